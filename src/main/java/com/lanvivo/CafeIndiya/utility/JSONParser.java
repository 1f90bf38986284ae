package com.lanvivo.CafeIndiya.utility;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts to a URL (its parameters in the query) and parses the answer as one JSON object.
 */
public class JSONParser {

    /**
     * Returns the answer's JSON object, or null when the request or the parsing fails.
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

            return new JSONObject(json);
        } catch (Exception e) {
            Log.e("JSON Parser", "Error for " + url + ": " + e.toString());
        }
        return null;
    }
}
