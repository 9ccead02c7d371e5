/*
 * Volley string request that posts a GCM key to the given URL as form parameters, together with
 * the id stored in the MainActivity preferences.
 */
package org.valvilia.go.activities;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;
import org.valvilia.go.APP;

class GcmRegistrationRequest extends StringRequest
{
    final MainActivity mainActivity;
    final String gcmKey;

    GcmRegistrationRequest(MainActivity activity, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, String gcmKey) {
        super(method, url, listener, errorListener);

        this.mainActivity =  activity;
        this.gcmKey = gcmKey;
    }

    @Override
    protected Map<String,String> getParams()  {

        HashMap<String,String> params=new HashMap<>();

        params.put("gcm_key", gcmKey);
        // An empty stored id is sent as "unknown", so this parameter is always added; its key name
        // is taken from index 2 of APP._instance.adfad().
        params.put(APP._instance.adfad()[2], (mainActivity.prefs.getId().length()>0) ? mainActivity.prefs.getId() : "unknown" );

        return params;
    }
}
