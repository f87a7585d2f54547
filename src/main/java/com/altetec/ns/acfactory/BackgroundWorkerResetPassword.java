package com.altetec.ns.acfactory;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a password reset link to the email and shows its answer.
 */
public class BackgroundWorkerResetPassword extends AsyncTask<String, Void, String> {
    Context context;

    BackgroundWorkerResetPassword(Context cxt) {
        context = cxt;
    }

    @Override
    protected String doInBackground(String... params) {
        return new ServiceHandler().post("resetpassword.php", new String[]{"email"}, params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        showMessage(context, result);
    }

    /**
     * Shows the "message" of a server answer, or that the server could not be reached.
     */
    static void showMessage(Context context, String result) {
        try {
            Toast.makeText(context, new JSONObject(result).getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
