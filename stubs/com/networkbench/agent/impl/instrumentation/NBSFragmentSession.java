/*
 * Stand-in for an APM agent's inserted calls (the agent is not served here): the tracing calls do
 * nothing; the Gson, JSONObject and BitmapFactory helpers make the plain call they wrap.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSFragmentSession {
    public static void fragmentSessionResumeEnd(String name, String className) {
    }
}
