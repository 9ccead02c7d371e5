package org.valvilia.go.classes;

import g.A;
import g.C;
import g.D;
import g.r;
import g.x;
import g.y;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;

/**
 * On failure each method returns the literal string "error" instead of throwing, so callers check
 * for that value.
 */
public class ApiClient {
    public String postJson(String url, JSONObject json) {
        try {
            x JSON = x.a_2.b("application/json; charset=utf-8");
            String postBody = json.toString();
            C formBody = C.a(JSON, postBody);
            A.a_2 builder = new A.a_2();
            builder.b(url);
            builder.a(formBody);
            builder.a("Accept", "application/json");
            builder.a("Content-Type", "application/json; charset=utf-8");
            final A request = builder.a();
            final y.a_2 clientBuilder = new y.a_2();
            clientBuilder.a(120L, TimeUnit.SECONDS);
            clientBuilder.c(120L, TimeUnit.SECONDS);
            clientBuilder.b(120L, TimeUnit.SECONDS);
            D response = new y(clientBuilder).a(request).execute();
            if (response.j()) {
                // A successful body is trimmed. A body returned from the branch below is not.
                String result = response.b().f().trim();
                return result;
            } else {
                try {
                    JSONObject responseJson = new JSONObject(response.b().f());
                    // The body is still returned when the field keyed by APP._instance.adfad()[34]
                    // is 200 or more. optInt gives 0 for a missing field, so such bodies end in
                    // "error".
                    if (responseJson.optInt(APP._instance.adfad()[34]) >= 200) {
                        String result = response.b().f();
                        AppUtils.splitIntoChunks("TAG response", response.b().f());
                        return result;
                    } else {
                        AppUtils.splitIntoChunks("TAG response", response.b().f());
                    }
                } catch (JSONException e) {
                    // A body that is not JSON falls through to "error".
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * Same request as postJson, with 500-second durations in place of 120.
     */
    public String postJsonLongTimeout(String url, JSONObject json) {
        try {
            x JSON = x.a_2.b("application/json; charset=utf-8");
            String postBody = json.toString();
            C formBody = C.a(JSON, postBody);
            A.a_2 builder = new A.a_2();
            builder.b(url);
            builder.a(formBody);
            builder.a("Accept", "application/json");
            builder.a("Content-Type", "application/json; charset=utf-8");
            final A request = builder.a();
            final y.a_2 clientBuilder = new y.a_2();
            clientBuilder.a(500L, TimeUnit.SECONDS);
            clientBuilder.c(500L, TimeUnit.SECONDS);
            clientBuilder.b(500L, TimeUnit.SECONDS);
            D response = new y(clientBuilder).a(request).execute();
            if (response.j()) {
                String result = response.b().f().trim();
                return result;
            } else {
                try {
                    JSONObject responseJson = new JSONObject(response.b().f());
                    if (responseJson.optInt(APP._instance.adfad()[34]) >= 200) {
                        String result = response.b().f();
                        AppUtils.splitIntoChunks("TAG response", response.b().f());
                        return result;
                    } else {
                        AppUtils.splitIntoChunks("TAG response", response.b().f());
                    }
                } catch (JSONException e) {
                    response.b().f();
                    e.printStackTrace();
                }
            }
            // Unlike postJson, this returns here directly. The result is the same.
            return "error";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * Mutates the given map in place. Replacing the value of an existing key is not a structural
     * change, so doing it during iteration does not throw ConcurrentModificationException.
     */
    private HashMap<String, String> fillEmptyValues(HashMap<String, String> data) {
        // Replace null values with empty strings
        for(Map.Entry<String,String> entry : data.entrySet()) {
            if(entry.getValue() == null){
                data.put(entry.getKey(), "");
                String item = entry.getKey();
            }
        }
        return data;
    }

    public String postForm(String url, HashMap<String, String> data) {
        String result = "error";
        // Must run before encoding, because URLEncoder.encode fails on a null value. The caller's
        // map is changed too.
        fillEmptyValues(data);
        try {
            final y.a_2 clientBuilder = new y.a_2();
            clientBuilder.a(180L, TimeUnit.SECONDS);
            clientBuilder.c(180L, TimeUnit.SECONDS);
            clientBuilder.b(180L, TimeUnit.SECONDS);
            r.a_2 formBuilder = new r.a_2();
            for(Map.Entry<String,String> entry : data.entrySet()) {
                    // Keys and values are percent-encoded here, before they are added to the form.
                    formBuilder.a(URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            r formBody = formBuilder.a();
            A.a_2 builder = new A.a_2();
            builder.b(url);
            builder.a(formBody);
            builder.a("Content-Type", "application/json");
            builder.a("cache-control", "no-cache");
            final A request = builder.a();
            D response = new y(clientBuilder).a(request).execute();
            if (response.j()) {
                result = response.b().f();
                result = result.trim();
            } else {
                // A non-success status leaves result as "error".
                response.b().f();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as postForm, with durations of 120, 40 and 80 seconds.
     */
    public String postFormLogged(String url, HashMap<String, String> data) {
        String result = "error";
        fillEmptyValues(data);
        final String TAG = "PostRequestData";
        StringBuilder logger = new StringBuilder("");
        logger.append(TAG);
        logger.append(" url=");
        logger.append(url);
        logger.append("\n");
        logger.append("formBody");
        logger.append(data);
        try {
            final y.a_2 clientBuilder = new y.a_2();
            clientBuilder.a(120L, TimeUnit.SECONDS);
            clientBuilder.c(40L, TimeUnit.SECONDS);
            clientBuilder.b(80L, TimeUnit.SECONDS);
            r.a_2 formBuilder = new r.a_2();
            for(Map.Entry<String,String> entry : data.entrySet()) {
                formBuilder.a(URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            r formBody = formBuilder.a();
            A.a_2 builder = new A.a_2();
            builder.b(url);
            builder.a(formBody);
            builder.a("Content-Type", "application/json");
            builder.a("cache-control", "no-cache");
            final A request = builder.a();
            D response = new y(clientBuilder).a(request).execute();
            if (response.j()) {
                result = response.b().f().trim();
            } else {
                response.b().f();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
