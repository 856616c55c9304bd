/*
 * Stand-in for an APM agent's inserted calls (the agent is not served here): the tracing calls do
 * nothing; the Gson, JSONObject and BitmapFactory helpers make the plain call they wrap.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(Object view, Object target) {
    }

    public static void onClickEventExit() {
    }

    public static void onKeyDownAction(int keyCode, String name) {
    }

    public static void onPageSelectedEnter(int position, Object target) {
    }

    public static void onPageSelectedExit() {
    }
}
