/*
 * Sends HTTP POST requests with OkHttp and returns the response body as a string, or the literal
 * "error" when the call does not succeed. Two methods post a JSON object and differ only in their
 * timeouts; two post a URL-encoded form after null values in the map are replaced with empty
 * strings. Each call builds a fresh OkHttpClient with its own timeouts and runs it with execute(),
 * which blocks the calling thread until the response arrives or a timeout expires.
 */
package org.valvilia.go.classes;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

public class ApiClient {
    /**
     * Posts json as an application/json body with 120-second connect, write and read timeouts. A
     * 2xx response returns its trimmed body. A non-2xx response whose JSON body holds an integer
     * of at least 200 under the key APP._instance.adfad()[34] returns that body untrimmed. Every
     * other outcome, including an I/O failure, a timeout or an error body that is not JSON,
     * returns "error".
     */
    public String postJson(String url, JSONObject json) {
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String postBody = json.toString();
            RequestBody formBody = RequestBody.create(JSON, postBody);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(formBody);
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Content-Type", "application/json; charset=utf-8");
            final Request request = builder.build();
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(120L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(120L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(120L, TimeUnit.SECONDS);
            // A timeout or connection failure surfaces here as IOException, is printed, and ends
            // in "error".
            Response response = clientBuilder.build().newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string().trim();
            } else {
                try {
                    // A response body can be read only once, so it is kept in a local and reused
                    // both for parsing and for splitIntoChunks.
                    String body = response.body().string();
                    JSONObject responseJson = new JSONObject(body);
                    // optInt returns 0 when the key is missing or its value is not numeric, so
                    // such bodies fall through to "error".
                    if (responseJson.optInt(APP._instance.adfad()[34]) >= 200) {
                        String result = body;
                        AppUtils.splitIntoChunks("TAG response", body);
                        return result;
                    } else {
                        AppUtils.splitIntoChunks("TAG response", body);
                    }
                } catch (JSONException e) {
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
     * Follows the same request and result rules as postJson, with every timeout raised to 500
     * seconds.
     */
    public String postJsonLongTimeout(String url, JSONObject json) {
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String postBody = json.toString();
            RequestBody formBody = RequestBody.create(JSON, postBody);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(formBody);
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Content-Type", "application/json; charset=utf-8");
            final Request request = builder.build();
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(500L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(500L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(500L, TimeUnit.SECONDS);
            Response response = clientBuilder.build().newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string().trim();
            } else {
                try {
                    String body = response.body().string();
                    JSONObject responseJson = new JSONObject(body);
                    if (responseJson.optInt(APP._instance.adfad()[34]) >= 200) {
                        String result = body;
                        AppUtils.splitIntoChunks("TAG response", body);
                        return result;
                    } else {
                        AppUtils.splitIntoChunks("TAG response", body);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when a non-2xx body does not pass the integer check; the result matches
            // postJson, which reaches "error" after the try instead.
            return "error";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "error";
    }

    /**
     * Mutates the caller's map in place, replacing each null value with an empty string, and
     * returns that same map; this keeps URLEncoder.encode in the form methods from receiving null.
     */
    private HashMap<String, String> fillEmptyValues(HashMap<String, String> data) {
        // Replace null values with empty strings
        for(Map.Entry<String,String> entry : data.entrySet()) {
            if(entry.getValue() == null){
                // Putting a new value under a key that already exists is not a structural change,
                // so it does not disturb the running entrySet iteration.
                data.put(entry.getKey(), "");
                String item = entry.getKey();
            }
        }
        return data;
    }

    /**
     * Posts data as a form body with 180-second timeouts and returns the trimmed body on a 2xx
     * response, otherwise "error". The caller's map is changed first, because null values become
     * empty strings.
     */
    public String postForm(String url, HashMap<String, String> data) {
        String result = "error";
        fillEmptyValues(data);
        try {
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(180L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(180L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(180L, TimeUnit.SECONDS);
            FormBody.Builder formBuilder = new FormBody.Builder();
            for(Map.Entry<String,String> entry : data.entrySet()) {
                    // Keys and values are URL-encoded here with UTF-8 and added with addEncoded,
                    // so OkHttp does not encode them a second time; for example the pair "a b" and
                    // "x&y" is sent as a+b=x%26y.
                    formBuilder.addEncoded(URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            FormBody formBody = formBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(formBody);
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("cache-control", "no-cache");
            final Request request = builder.build();
            Response response = clientBuilder.build().newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                result = result.trim();
            } else {
                // The error body is read and dropped, so result keeps its initial "error".
                response.body().string();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the same request and returns the same results as postForm, but with a 120-second
     * connect, 40-second write and 80-second read timeout. It also gathers the URL and the map,
     * after null replacement, into logger under the PostRequestData tag.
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
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(120L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(40L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(80L, TimeUnit.SECONDS);
            FormBody.Builder formBuilder = new FormBody.Builder();
            for(Map.Entry<String,String> entry : data.entrySet()) {
                formBuilder.addEncoded(URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            FormBody formBody = formBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(formBody);
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("cache-control", "no-cache");
            final Request request = builder.build();
            Response response = clientBuilder.build().newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string().trim();
            } else {
                response.body().string();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
