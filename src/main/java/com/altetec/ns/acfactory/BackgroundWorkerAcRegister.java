package com.altetec.ns.acfactory;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * "registerac", userid, address, name, date, type, location: registers an AC for the user and says
 * whether it was registered.
 */
public class BackgroundWorkerAcRegister extends AsyncTask<String, Void, String> {
    Context context;

    BackgroundWorkerAcRegister(Context cxt) {
        context = cxt;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is only the action name and is never sent, so the six field names line up with
        // params[1] to params[6].
        return new ServiceHandler().post("registerac.php",
                new String[]{"userid", "address", "acname", "date", "actype", "location"},
                params[1], params[2], params[3], params[4], params[5], params[6]);
    }

    @Override
    protected void onPostExecute(String result) {
        // A null answer has already shown its own toast, so only success is announced here.
        if (ServiceHandler.answer(context, result) != null)
            Toast.makeText(context, "AC registered successfully", Toast.LENGTH_LONG).show();
    }
}
