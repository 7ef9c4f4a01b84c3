/*
 * Sends one form-encoded POST per call and returns the reply as a single string. sendPostRequest
 * opens the connection, writes the body that getPostDataString builds as UTF-8, and reads the
 * reply only when the status is 200. Any other status returns "" without throwing, the same as an
 * exception does.
 */
package com.welvivan.khalitruck;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    // posts the fields form-encoded and returns the reply body, or "" when the request fails
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each wait at most 15 seconds, and a timeout throws, which
            // ends in the "" return.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            // The body is written and closed before the status is asked for, and getResponseCode
            // then waits for the server's answer.
            writer.close();
            os.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String response;
                // readLine drops line breaks, so a multi-line reply is joined with nothing between
                // lines: "a\nb" becomes "ab".
                while ((response = br.readLine()) != null) {
                    sb.append(response);
                }
            }
        } catch (Exception e) {
            Log.e("APP_TAG", Log.getStackTraceString(e));
            return "";
        }
        return sb.toString();
    }

    // a null value is sent as an empty field
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Every pair except the first gets a leading &. Pairs follow HashMap order, not
            // insertion order: {a=1, b=x y} gives a=1&b=x+y or the same two pairs reversed.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
