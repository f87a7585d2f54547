package com.altetec.ns.acfactory;

import android.content.Context;

/**
 * "booty", name, mobile, address, date, brand, tonnage, service, time, location, actype: requests
 * an installation or removal and, like a service booking, opens BookingSuccessful with its id.
 */
public class BackgroundWorkerInstallAndRemove extends BackgroundWorkerBookAppointment {

    BackgroundWorkerInstallAndRemove(Context cxt) {
        super(cxt);
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the request differs from a service booking. onPostExecute is inherited and expects
        // "appoint_id" in the answer.
        return new ServiceHandler().post("installremove.php",
                new String[]{"name", "mobile", "address", "date", "brand", "tonnage", "service", "time", "location", "actype"},
                params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10]);
    }
}
