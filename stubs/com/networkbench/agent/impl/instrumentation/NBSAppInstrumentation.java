/*
 * Stand-in for an APM agent's inserted calls (the agent is not served here): the tracing calls do
 * nothing; the Gson, JSONObject and BitmapFactory helpers make the plain call they wrap.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {
    public static void activityCreateEndIns() {
    }

    public static void activityRestartBeginIns(String name) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String name) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStartEndIns() {
    }
}
