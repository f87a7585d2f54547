package com.altetec.ns.acfactory;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the web server. Every URL of the app starts with SERVER.
 */
public class ServiceHandler {

    /**
     * Not final, so it can be repointed at run time. Every URL is SERVER plus a file name, so it
     * must end with '/'.
     */
    public static String SERVER = "https://service-host.example/admin/appfiles/";
    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * Sends a GET, or with POST the params as a form, and returns the body, or null on failure.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        HttpURLConnection httpURLConnection = null;
        try {
            // openConnection does not send anything yet. For a GET, getInputStream below sends the
            // request.
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                StringBuilder post_data = new StringBuilder();
                // params must be non-null when method is POST. Pairs are joined with '&', e.g.
                // "email=a%40b.com&password=x".
                for (NameValuePair pair : params) {
                    if (post_data.length() > 0)
                        post_data.append('&');
                    // Names and values are URL-encoded, so a space becomes '+'. A null value is
                    // sent as the text "null" through String.valueOf.
                    post_data.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
                }
                // The method and output mode must be set before getOutputStream opens the body.
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));
                bufferedWriter.write(post_data.toString());
                // Closing the writer flushes the body before the response is read.
                bufferedWriter.close();
            }
            // getInputStream throws an IOException for an HTTP error status, so such bodies also
            // end in null.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body is joined into one line; JSON
                // still parses.
                result.append(line);
            }
            bufferedReader.close();
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so no connection is left open.
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return null;
    }

    /**
     * Posts values[i] under names[i] to the given file on SERVER.
     */
    public String post(String file, String[] names, String... values) {
        // values must have at least names.length entries. Extra values are ignored; fewer throw
        // ArrayIndexOutOfBoundsException.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < names.length; i++) {
            params.add(new BasicNameValuePair(names[i], values[i]));
        }
        return makeServiceCall(SERVER + file, POST, params);
    }

    /**
     * The server's JSON answer, or null after showing why there is none: the server's message
     * for a refusal, or that the server could not be reached.
     */
    static JSONObject answer(Context context, String result) {
        try {
            // A null result from a failed request throws here and gets the same connection toast
            // as a body that is not JSON.
            JSONObject jsonObject = new JSONObject(result);
            // A missing "error" counts as success, because optBoolean defaults to false.
            if (!jsonObject.optBoolean("error"))
                return jsonObject;
            // An error with no "message" makes getString throw, which shows the connection toast
            // instead.
            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return null;
    }
}
