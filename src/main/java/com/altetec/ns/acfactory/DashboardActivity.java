/*
 * Gives each dashboard button a listener that starts its screen. The dashboard is not finished, so
 * going back returns here.
 */
package com.altetec.ns.acfactory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: service and repair, buying an AMC, the user's ACs and the booking history.
 */
public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        open(R.id.dashboard_service, Maintainence.class);
        open(R.id.dashboard_buy_amc, BuyAmc.class);
        open(R.id.dashboard_my_acs, ProfileViewAcActivity.class);
        open(R.id.dashboard_history, BookingHistoryActivity.class);
    }

    /**
     * The screen class is final so the anonymous listener can capture it. Each call builds its own
     * listener, bound to its own button and target.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, screen));
            }
        });
    }
}
