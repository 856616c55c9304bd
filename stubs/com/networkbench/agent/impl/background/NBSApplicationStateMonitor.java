/*
 * Stand-in for an APM agent's inserted calls (the agent is not served here): the tracing calls do
 * nothing; the Gson, JSONObject and BitmapFactory helpers make the plain call they wrap.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
