/*
 * Stand-in for an APM agent's inserted calls (the agent is not served here): the tracing calls do
 * nothing; the Gson, JSONObject and BitmapFactory helpers make the plain call they wrap.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
