package com.altetec.ns.acfactory;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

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
        // Unlike the other workers, params[0] is the email itself, not an action name.
        return new ServiceHandler().post("resetpassword.php", new String[]{"email"}, params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject answer = ServiceHandler.answer(context, result);
        // Success text comes from the server. A missing "message" shows an empty toast.
        if (answer != null)
            Toast.makeText(context, answer.optString("message"), Toast.LENGTH_LONG).show();
    }
}
