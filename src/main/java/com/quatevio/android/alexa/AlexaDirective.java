/*
 * Takes a JSON message whose directive may be nested under a "directive" key and records the
 * header's namespace and name in lower case. A missing header, namespace or name throws
 * JSONException to the caller.
 */
package com.quatevio.android.alexa;

import org.json.JSONException;
import org.json.JSONObject;

public class AlexaDirective {
    public String namespace;
    public String name;
    public JSONObject jsonDirective;
    public AlexaAudioDirective audioDirective=null;

    public AlexaDirective(JSONObject j) throws JSONException {
        if (j.has("directive")) {
            jsonDirective = j.getJSONObject("directive");
        } else {
            jsonDirective = j;
        }

        namespace = jsonDirective.getJSONObject("header").getString("namespace").toLowerCase();
        name = jsonDirective.getJSONObject("header").getString("name").toLowerCase();
    }
}
