/*
 * Posts a sales inquiry in the background and toasts the server's message on success. Refusals and
 * connection failures are toasted by ServiceHandler.answer instead.
 */
package com.altetec.ns.acfactory;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * "inquiry", name, mobile, address, brand, tonnage, price range, type, region: sends a sales
 * inquiry and shows the server's answer.
 */
public class BackgroundWorkerSalesInquiry extends AsyncTask<String, Void, String> {
    Context context;

    BackgroundWorkerSalesInquiry(Context cxt) {
        context = cxt;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] holds the request type and is skipped. params[1] to params[8] map in order to
        // the eight form names.
        return new ServiceHandler().post("salesinquiry.php",
                new String[]{"name", "mobile", "address", "brand", "tonnage", "price_range", "type", "region"},
                params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]);
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject answer = ServiceHandler.answer(context, result);
        if (answer != null)
            Toast.makeText(context, answer.optString("message"), Toast.LENGTH_LONG).show();
    }
}
