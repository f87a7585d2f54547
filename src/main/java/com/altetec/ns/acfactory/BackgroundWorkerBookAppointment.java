package com.altetec.ns.acfactory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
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
        return new ServiceHandler().post("bookappoint.php",
                new String[]{"userid", "acid", "problem", "date", "timing"},
                params[1], params[2], params[3], params[4], params[5]);
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("error")) {
                Toast.makeText(context, jsonObject.optString("message", "Booking failed. Please try again!"), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(context, BookingSuccessful.class);
            intent.putExtra("appoint_id", jsonObject.getString("appoint_id"));
            context.startActivity(intent);
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
