/*
 * Runs a log-in or sign-up request off the UI thread, choosing by params[0], then handles the
 * answer on the UI thread. doInBackground keeps type, previousact and problem in fields, because
 * onPostExecute runs after it and branches on them. A successful log-in writes the userid to the
 * login_status preferences, where ViewAC reads it.
 */
package com.altetec.ns.acfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * "login", email, password, previousact, problem: logs in and, for previousact "date", goes on to
 * BookDate with the problem. "register", name, email, mobile, password, address, pincode: signs up.
 * Either closes its screen on success.
 */
public class BackgroundWorkerLogin extends AsyncTask<String, Void, String> {
    Context context;
    String type, previousact, problem;
    final String PREFERENCENAME = "login_status";

    BackgroundWorkerLogin(Context cxt) {
        context = cxt;
    }

    @Override
    protected String doInBackground(String... params) {
        type = params[0];
        // Any type other than "login" is handled as a sign-up, so params must then follow the
        // register layout.
        if (type.equals("login")) {
            previousact = params[3];
            problem = params[4];
            return new ServiceHandler().post("login.php", new String[]{"email", "password"}, params[1], params[2]);
        }
        return new ServiceHandler().post("register.php",
                new String[]{"name", "email", "mobile", "password", "address", "pincode"},
                params[1], params[2], params[3], params[4], params[5], params[6]);
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject answer = ServiceHandler.answer(context, result);
        // On a refusal or a lost connection, ServiceHandler.answer has already shown a toast.
        // Returning here leaves the screen open for another try.
        if (answer == null)
            return;
        if (type.equals("login")) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE).edit();
            editor.putString("userid", answer.optString("userid"));
            editor.putString("ic_action_key", "1");
            editor.apply();
            // The constant goes first so a null previousact is simply not "date"; log-ins from
            // elsewhere only close the screen.
            if ("date".equals(previousact)) {
                Intent intent = new Intent(context, BookDate.class);
                intent.putExtra("problem", problem);
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, "Registered successfully. Please log in.", Toast.LENGTH_LONG).show();
        }
        ((Activity) context).finish();
    }
}
