/*
 * Offers a wet and a dry service for the chosen AC, showing the remaining count of each on its
 * button, and passes the choice on to AmcBookDate. The AC details and both counts arrive as
 * strings from the launching intent. When the count for the tapped service parses below 1, a
 * confirmation dialog warns that extra services are charged and the problem is tagged "(Extra)".
 * Otherwise the booking screen opens directly.
 */
package com.altetec.ns.acfactory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AmcProblemActivity extends AppCompatActivity {
    Button wet_service;
    Button dry_service;
    /**
     * The counts stay strings and are parsed only on a tap, so a value that is not a whole number
     * throws NumberFormatException there rather than here.
     */
    String ac,wet_count,dry_count,address,final_date,ac_id;
    TextView t1,t2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_problem);
        Bundle bundle = getIntent().getExtras();
        ac = bundle.getString("ac_chosen");
        address = bundle.getString("ac_address");
        ac_id = bundle.getString("ac_id");
        wet_count = bundle.getString("wet_count");
        dry_count = bundle.getString("dry_count");
        wet_service = (Button) findViewById(R.id.amc_problem_wet_button);
        dry_service = (Button) findViewById(R.id.amc_problem_dry_button);
        // Labels are built from the layout text plus the count: if the layout text is "Wet" and
        // wet_count is "2", the button reads "Wet 2"; a missing count appends "null".
        String wet = wet_service.getText().toString();
        String dry= dry_service.getText().toString();
        wet+=" "+wet_count;
        dry+=" "+dry_count;
        wet_service.setText(wet);
        dry_service.setText(dry);
        wet_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of "0" or below opens the confirmation and "1" or more books directly;
                // this screen never changes the counts, they only decide which path a tap takes.
                if(Integer.parseInt(wet_count)<1)
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AmcProblemActivity.this);
                    alertDialogBuilder.setTitle("Additional Services will be charged");
                    alertDialogBuilder.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // These keys are the ones AmcBookDate reads in onCreate.
                            Intent intent = new Intent(getBaseContext(), AmcBookDate.class);
                            Bundle b1 = new Bundle();
                            // The "(Extra)" suffix is how the booking carries the fact that the
                            // user confirmed a charged service.
                            b1.putString("problem","Wet Service(Extra)");
                            b1.putString("ac_chosen",ac);
                            b1.putString("ac_address",address);
                            b1.putString("ac_id",ac_id);
                            intent.putExtras(b1);
                            startActivity(intent);
                        }
                    });
                    // Cancel only closes the dialog; nothing is booked.
                    alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }else
                {
                    // Within the count, the plain problem name is sent with no prompt.
                    Intent intent = new Intent(getBaseContext(), AmcBookDate.class);
                    Bundle b1 = new Bundle();
                    b1.putString("problem","Wet Service");
                    b1.putString("ac_chosen",ac);
                    b1.putString("ac_address",address);
                    b1.putString("ac_id",ac_id);
                    intent.putExtras(b1);
                    startActivity(intent);
                }
            }
        });
        // Dry service follows the same rule against dry_count, with its own problem strings.
        dry_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Integer.parseInt(dry_count)<1)
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AmcProblemActivity.this);
                    alertDialogBuilder.setTitle("Additional Services will be charged");
                    alertDialogBuilder.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getBaseContext(), AmcBookDate.class);
                            Bundle b1 = new Bundle();
                            b1.putString("problem","Dry Service(Extra)");
                            b1.putString("ac_chosen",ac);
                            b1.putString("ac_address",address);
                            b1.putString("ac_id",ac_id);
                            intent.putExtras(b1);
                            startActivity(intent);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }else
                {
                    Intent intent = new Intent(getBaseContext(), AmcBookDate.class);
                    Bundle b1 = new Bundle();
                    b1.putString("problem","Dry Service");
                    b1.putString("ac_chosen",ac);
                    b1.putString("ac_address",address);
                    b1.putString("ac_id",ac_id);
                    intent.putExtras(b1);
                    startActivity(intent);
                }
            }
        });

    }
}
