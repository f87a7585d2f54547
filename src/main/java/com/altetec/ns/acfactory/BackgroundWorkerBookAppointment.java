/*
 * Posts a service booking in the background. Once the server accepts it, BookingSuccessful opens
 * with the returned appoint_id. BackgroundWorkerInstallAndRemove subclasses it and reuses this
 * onPostExecute for a different request.
 */
package com.altetec.ns.acfactory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * "bookappoint", userid, ac_id, problem, date, timing: books a service and opens
 * BookingSuccessful with the booking id.
 */
public class BackgroundWorkerBookAppointment extends AsyncTask<String, Void, String> {
    Context context;

    BackgroundWorkerBookAppointment(Context cxt) {
        context = cxt;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] holds the request type and is not sent. params[1] to params[5] go out in order
        // as userid, acid, problem, date and timing.
        return new ServiceHandler().post("bookappoint.php",
                new String[]{"userid", "acid", "problem", "date", "timing"},
                params[1], params[2], params[3], params[4], params[5]);
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject answer = ServiceHandler.answer(context, result);
        if (answer != null) {
            Intent intent = new Intent(context, BookingSuccessful.class);
            intent.putExtra("appoint_id", answer.optString("appoint_id"));
            context.startActivity(intent);
        }
    }
}
