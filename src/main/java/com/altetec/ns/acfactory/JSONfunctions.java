package com.altetec.ns.acfactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

    /**
     * Fetches the URL with a GET and returns its body as a JSONObject, or null on failure.
     */
    public static JSONObject getJSONfromURL(String url) {
        // Both a failed request and a body that is not JSON give null, so callers cannot tell them
        // apart.
        String json = new ServiceHandler().makeServiceCall(url, ServiceHandler.GET, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
