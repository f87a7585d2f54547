/*
 * Collects an installation or removal booking: name, address and mobile number as text, a date
 * from a picker, and brand, tonnage, service, time, location and AC type from spinners. When the
 * stored "ic_action_key" preference exists and is not "0", the text fields are prefilled from
 * static fields that acceptDataFromBackground fills, so that call must come before onCreate for
 * the values to appear. The Update button runs validate, which checks the fields in order and
 * hands every value to BackgroundWorkerInstallAndRemove only when all checks pass. Back returns to
 * Maintainence.
 */
package com.altetec.ns.acfactory;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;

public class BookInstallandRemove extends AppCompatActivity {
    EditText namea,date1;
    EditText addressa,mobilea;
    Spinner brand,tonnage,service,time,spinner;
    Spinner ac_type;
    Button update;
    SharedPreferences sp;
    /**
     * These are static, so they are shared by every instance and keep their values between screens
     * within the process. acceptDataFromBackground writes them and onCreate reads them.
     */
    static String p_name,p_address,p_pin,p_phone,p_email;
    SharedPreferences.Editor editor;
    /**
     * Name of the private preference file in which onCreate looks up "ic_action_key".
     */
    final String PREFERENCENAME = "login_status";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sp = getSharedPreferences(PREFERENCENAME,MODE_PRIVATE);
        setContentView(R.layout.install_remove);
        getSupportActionBar().setTitle("Installation/Removal");
        namea = (EditText)findViewById(R.id.edit_namea);
        addressa = (EditText)findViewById(R.id.edit_addressa);
        mobilea = (EditText)findViewById(R.id.edit_mobile_number);
        brand = (Spinner)findViewById(R.id.edit_brand);
        tonnage = (Spinner)findViewById(R.id.edit_tonnage);
        service = (Spinner)findViewById(R.id.edit_service);
        ac_type = (Spinner)findViewById(R.id.edit_typea);
        spinner = (Spinner)findViewById(R.id.location_spinner);
        update = (Button)findViewById(R.id.edit_button);
        date1 = (EditText)findViewById(R.id.edit_date1);
        time = (Spinner)findViewById(R.id.edit_time);
        // TYPE_NULL stops the keyboard from opening for this field, so its text comes only from
        // the picker below.
        date1.setInputType(InputType.TYPE_NULL);
        // prefill the form for a logged-in user
        if(!sp.getString("ic_action_key","lose").equals("lose")&& !sp.getString("ic_action_key","lose").equals("0"))
        {
            namea.setText(p_name);
            addressa.setText(p_address);
            mobilea.setText(p_phone);
         }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate=Calendar.getInstance();
                int mYear=mcurrentDate.get(Calendar.YEAR);
                int mMonth=mcurrentDate.get(Calendar.MONTH);
                int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);

                final DatePickerDialog mDatePicker = new DatePickerDialog(BookInstallandRemove.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // The month is made one-based but not padded, so the 5th day of the 3rd
                        // month becomes "<year>-3-5". Clearing the error removes any message that
                        // validate set earlier.
                        date1.setText(selectedyear+"-"+(selectedmonth+1)+"-"+selectedday);
                        date1.setError(null);
                        }
                    }, mYear, mMonth, mDay);
                // selectable range: from tomorrow to about 30 days ahead
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis()+1000*60*60*24);
                // 30 days in ms is 2,592,000,000, which is beyond int range, so the 30L keeps the
                // arithmetic in long. Subtracting 12 hours keeps the last selectable day just
                // under 30 days away.
                long maxDate =System.currentTimeMillis()+30L*1000*60*60*24 - 1000*60*60*12;
                mDatePicker.getDatePicker().setMaxDate(maxDate);
                mDatePicker.show();
                }
        });
    }
    /**
     * The checks run in the order name, address, mobile, date. The first one that fails focuses
     * its field and shows an error, and nothing is sent; a 9-digit mobile number, for example,
     * stops at the third check.
     */
    private void validate() {
        if(namea.getText().toString().length()>1) {
            if(addressa.getText().toString().length()>=20) {
                if (mobilea.getText().toString().length()==10) {
                    // Any picker output passes, since a 4-digit year plus two dashes and two
                    // fields is at least 8 characters.
                    if(date1.getText().toString().length()>5) {
                        BackgroundWorkerInstallAndRemove back = new BackgroundWorkerInstallAndRemove
                                (this);
                        // The first argument is a fixed string, followed by ten form values in
                        // this order. Each getSelectedItem call needs its spinner to have a
                        // selected item.
                        back.execute("booty", namea.getText().toString(), mobilea.getText().toString(),
                                addressa.getText().toString(), date1.getText().toString(), brand.getSelectedItem().toString(),
                                tonnage.getSelectedItem().toString(), service.getSelectedItem().toString(),
                                time.getSelectedItem().toString(), spinner.getSelectedItem().toString(), ac_type.getSelectedItem().toString());
                    }
                    else
                    {
                        date1.requestFocus();
                        date1.setError("Please enter a valid date");
                    }
                }
                else {
                    mobilea.requestFocus();
                    mobilea.setError("Please enter a valid mobile number");
                }
            }
          else {
                addressa.requestFocus();
                addressa.setError("Please enter a valid address");
            }
        }
       else {
           namea.requestFocus();
           namea.setError("please enter a valid name");
        }
    }
    /**
     * Only name, address and phone are read back, by onCreate, to prefill the form.
     */
    public static void acceptDataFromBackground(String t_name,String t_address,String t_pincode,String t_phone,String t_email)
    {

        p_name=t_name;
        p_address=t_address;
        p_pin=t_pincode;
        p_phone=t_phone;
        p_email=t_email;
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and Maintainence is then started as a new
        // screen.
        super.onBackPressed();
        Intent i = new Intent(BookInstallandRemove.this,Maintainence.class);
        startActivity(i);
    }
}
