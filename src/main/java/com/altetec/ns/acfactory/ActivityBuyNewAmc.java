/*
 * Shows a screen whose contact button opens a custom dialog offering three locations; each dialog
 * button starts the matching contact activity (NaviMumbaiContact, KalyanContact or MulundContact)
 * and then finishes this one. The dialog built on each tap is kept in a field so that onDestroy
 * can dismiss it if it is still showing.
 */
package com.altetec.ns.acfactory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class ActivityBuyNewAmc extends AppCompatActivity {
    Button yes,no,neu,button;
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);
        neu = (Button) findViewById(R.id.btn_neu);

        setContentView(R.layout.activity_activity_buy_new_amc);

        // Looked up after setContentView, because this id belongs to the layout set there.
        button = (Button) findViewById(R.id.buy_amc_contact_us_);
        //Defining dialog box
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Inflating dialog view
                View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
                // These locals are found in the inflated dialog view and hide the fields of the
                // same names, so the listeners below attach to the dialog's buttons.
                Button yes = (Button) view.findViewById(R.id.btn_yes);
                Button no = (Button) view.findViewById(R.id.btn_no);
                Button neu = (Button) view.findViewById(R.id.btn_neu);
                //Button click listener for positive button
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each of the three handlers starts its contact screen first and then
                        // calls finish, so Back from that screen does not return here.
                        Intent intent = new Intent(ActivityBuyNewAmc.this, NaviMumbaiContact.class);
                        startActivity(intent);          // Launch the new activity
                        finish();                       // Close this activity
                    }
                });

                //Button click listener for negative button
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityBuyNewAmc.this, KalyanContact.class);
                        startActivity(intent);          // Launch the new activity
                        finish();                       // Close this activity
                    }
                });

                //Button click listener for neutral or other button
                neu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityBuyNewAmc.this, MulundContact.class);
                        startActivity(intent);          // Launch the new activity
                        finish();                       // Close this activity
                    }
                });
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityBuyNewAmc.this);
                alertDialogBuilder.setView(view);
                // Every tap builds a fresh dialog and overwrites this field, so only the latest
                // one is reachable from onDestroy.
                alertDialog = alertDialogBuilder.create();
                // Lets the dialog window resize when the soft keyboard appears.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                alertDialog.show();
            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its activity's
        // window; clearing the field drops the reference.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
