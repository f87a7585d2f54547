/*
 * Shows a summary of the chosen service (AC, issue, address, date and time) from the intent
 * extras. The submit button sends the booking through BackgroundWorkerBookAppointment. Problem,
 * timing and date are also kept in backStackData, so pressing back reopens ViewAC with the same
 * values.
 */
package com.altetec.ns.acfactory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class summary extends AppCompatActivity {

    TextView t_address,t_time,t_ac,t_date,t_issue;
    Button submit;
    SharedPreferences sp;
    final String PREFERENCENAME = "login_status";
    /**
     * Holds the extras that ViewAC needs when the user navigates back.
     */
    Bundle backStackData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        // Back Arrow in action bar
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle1 = getIntent().getExtras();
        final String problem = bundle1.getString("problem");
        final String timing = bundle1.getString("timing");
        final String date = bundle1.getString("date");
        String ac = bundle1.getString("ac_chosen");
        String address = bundle1.getString("ac_address");

        // The AC id is not displayed; it is only sent with the booking.
        final String ac_id = bundle1.getString("ac_id");

        backStackData = new Bundle();
        backStackData.putString("timing",timing);
        backStackData.putString("problem",problem);
        backStackData.putString("date",date);

        submit = (Button)findViewById(R.id.summary_submit);
        t_ac = (TextView) findViewById(R.id.summary_ac_name);
        t_issue = (TextView) findViewById(R.id.summary_ac_issue);
        t_date = (TextView) findViewById(R.id.summary_ac_date);
        t_time = (TextView) findViewById(R.id.summary_ac_time);
        t_address = (TextView) findViewById(R.id.summary_ac_address);

        t_ac.setText(ac);
        t_issue.setText(problem);
        t_address.setText(address);
        t_time.setText(timing);
        // The date arrives as year-month-day text and is shown as day/month/year.
        t_date.setText(dateFormatter(date));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp = getSharedPreferences(PREFERENCENAME, MODE_PRIVATE);
                BackgroundWorkerBookAppointment backgroundWorkerBookAppointment
                                                = new BackgroundWorkerBookAppointment(summary.this);
                // Argument order after the action tag: user id (the text "null" if none is
                // stored), AC id, problem, date and timing.
                backgroundWorkerBookAppointment.execute("bookappoint",sp.getString("userid", "null"),ac_id,problem,date,timing);
            }
        });

        getSupportActionBar().setTitle("Service Details");
    }

    /**
     * Parses year-month-day text and formats it as dd/MM/yyyy. Unpadded input such as month 3 and
     * day 5 parses and comes out as 05/03 followed by the year.
     */
    public String dateFormatter(String date){
        DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(d);
    }

    /**
     * super finishes this activity, and the intent then starts ViewAC again with the saved
     * problem, timing and date.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,ViewAC.class);
        intent.putExtras(backStackData);
        startActivity(intent);
    }
}
