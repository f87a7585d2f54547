/*
 * Confirms a booking by showing the appoint_id extra from the launching intent. It offers a button
 * back to the dashboard and an image that opens the ActivityBuyNewAmc screen.
 */
package com.altetec.ns.acfactory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BookingSuccessful extends AppCompatActivity {

    ImageView imageView;
    TextView appoint_id_text;
    Button dashboard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_successful);

        Bundle bundle=getIntent().getExtras();

        appoint_id_text = (TextView) findViewById(R.id.book_success_show_id);

        appoint_id_text.setText("Congrats! Your booking was successful.\n\nBooking ID:" + bundle.getString("appoint_id"));
        dashboard = (Button) findViewById(R.id.book_success_dashboard);


        dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(),DashboardActivity.class);
                startActivity(intent);

                // finish removes this confirmation from the back stack once the dashboard has
                // started.
                finish();
            }
        });


        imageView = (ImageView) findViewById(R.id.book_success_ads);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The purchase screen opens on top of this one, and this activity stays, so back
                // returns here.
                Intent intent=new Intent(getBaseContext(),ActivityBuyNewAmc.class);
                startActivity(intent);

            }
        });
        getSupportActionBar().setTitle("Booking Confirmation");
    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(getBaseContext(), DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
}
