/*
 * Shows a screen whose button opens a sales inquiry form in a dialog. When the ic_action_key
 * preference holds anything other than its missing-value default lose or 0, onCreate starts a
 * background fetch of the user's details from usereditdata.php. acceptDataFromBackground stores
 * the fetched details in the p_ fields, and each time the form opens they prefill name, address
 * and mobile under the same preference check. The form's button runs validate, which either marks
 * the first bad field or hands all entries to BackgroundWorkerSalesInquiry.
 */
package com.altetec.ns.acfactory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyAmc extends AppCompatActivity {

    Button buy;
    SharedPreferences sp;         //shared preference object
    SharedPreferences.Editor editor;

    final String PREFERENCENAME = "login_status";
    /**
     * Set by acceptDataFromBackground when the fetch finishes. They are null until then and hold
     * empty strings after a failed fetch.
     */
    String p_name, p_email, p_address, p_phone, p_pin;
    /**
     * Reassigned from a freshly inflated sales_inquiry view on every button press, so validate
     * always reads the most recently opened dialog.
     */
    EditText name, mobile, address;
    Spinner brand, price_range, region, tonnage, type;

    Button update;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_amc);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
        // A missing key reads as lose, so both an absent key and the stored text 0 skip the fetch.
        if (sp.getString("ic_action_key", "lose").equals("lose") || sp.getString("ic_action_key", "lose").equals("0")) {

        } else {
            BackgroundWorkerFetchPersonalDetails backgroundWorkerFetchPersonalDetails = new BackgroundWorkerFetchPersonalDetails(BuyAmc.this);
            backgroundWorkerFetchPersonalDetails.execute();
        }

        buy = (Button) findViewById(R.id.contact_us_button);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                    // Inflated with a null parent because the view is handed to the dialog builder
                    // below rather than attached here.
                    View alertView = getLayoutInflater().inflate(R.layout.sales_inquiry, null);
                    name = (EditText) alertView.findViewById(R.id.edit_name);
                    address = (EditText) alertView.findViewById(R.id.edit_address);
                    mobile = (EditText) alertView.findViewById(R.id.edit_mobile_number);
                    brand = (Spinner) alertView.findViewById(R.id.edit_brand);
                    update = (Button) alertView.findViewById(R.id.edit_button);
                    tonnage = (Spinner) alertView.findViewById(R.id.edit_tonnage);
                    type = (Spinner) alertView.findViewById(R.id.edit_type);
                    price_range = (Spinner) alertView.findViewById(R.id.edit_price_range);
                    region = (Spinner) alertView.findViewById(R.id.location_spinner);


                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                // Repeats onCreate's check, so prefill happens only when a fetch was started. If
                // that fetch has not finished yet, the p_ fields are still null.
                if (sp.getString("ic_action_key", "lose").equals("lose") || sp.getString("ic_action_key", "lose").equals("0")) {

                }
                else{
                    name.setText(p_name);
                    address.setText(p_address);
                    mobile.setText(p_phone);
                }

                // The form button does not close the dialog. validate only marks errors or starts
                // the inquiry task.
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validate();
                    }
                });

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BuyAmc.this);


                alertDialogBuilder.setView(alertView);
                alertDialogBuilder.setCancelable(true);
                AlertDialog alertDialog = alertDialogBuilder.create();
                // ADJUST_RESIZE lets the dialog shrink for the keyboard, and STATE_ALWAYS_HIDDEN
                // keeps the keyboard closed when the dialog opens.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alertDialog.show();


            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, focusing that field and setting
     * its error. The name needs at least 2 characters, the address at least 20 and the mobile
     * exactly 10. For example, a 9-character mobile with a valid name and address fails only the
     * third check. Lengths count any characters, so digits are not checked here.
     */
    private void validate(){
        if(name.getText().toString().length()<=1){
            name.requestFocus();
            name.setError("please enter a valid name");
        }
        else if(address.getText().toString().length()<20){
            address.requestFocus();
            address.setError("Please enter a valid address");
        }
        else if(mobile.getText().toString().length()!=10){
            mobile.requestFocus();
            mobile.setError("Please enter a valid mobile number");
        }
        else{

            // The arguments reach the task's params array in this order: the inquiry tag, then
            // name, mobile, address and the five spinner choices.
            BackgroundWorkerSalesInquiry back=new BackgroundWorkerSalesInquiry(BuyAmc.this);
            back.execute("inquiry",
                    name.getText().toString(),
                    mobile.getText().toString(),
                    address.getText().toString(),
                    brand.getSelectedItem().toString(),
                    tonnage.getSelectedItem().toString(),
                    price_range.getSelectedItem().toString(),
                    type.getSelectedItem().toString(),
                    region.getSelectedItem().toString()

            );
        }
    }
    /**
     * Loads the user's stored details with the same POST-and-read pattern as the history task. No
     * dialog is shown, since onPreExecute does nothing.
     */
    public class BackgroundWorkerFetchPersonalDetails extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progressDialog;
        SharedPreferences sp;         //shared preference object
        final String PREFERENCENAME = "login_status";


        BackgroundWorkerFetchPersonalDetails(Context cxt) {
            context = cxt;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                String userdata_url = ServiceHandler.SERVER + "usereditdata.php";

                URL url = new URL(userdata_url);

                sp = context.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                String post_data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(sp.getString("userid", "null"), "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                //fetching the response from the server
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));

                StringBuilder result = new StringBuilder();
                String line;  //variable to hold a line in the buffer
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
                inputStream.close();
                return result.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onPostExecute(String result) {


            String name = "", mobile_number = "", email = "", pincode = "", address = "";
            try {

                JSONArray jsonArray = null;
                JSONObject jsonObject = new JSONObject(result);
                jsonArray = jsonObject.optJSONArray("userdata");
                // Each pass overwrites the five values, so with several entries the last one wins
                // and an empty array leaves them all empty.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject userObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException for a missing key. A partly read entry can
                    // therefore leave earlier fields set and later ones at their previous values.
                    name = userObject.getString("name");
                    mobile_number = userObject.getString("mobile");
                    email = userObject.getString("email");
                    pincode = userObject.getString("pincode");
                    address = userObject.getString("address");

                }

            } catch (JSONException e) {
                Toast.makeText(context, "Something went wrong. Please try again later!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            catch(NullPointerException e){
                // Reached for a null result from a failed request, and also for an answer without
                // a userdata array, whose length() call throws. Both show the connection message.
                Toast.makeText(context, "Please check your internet connection!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

            // The arguments follow the parameter order (name, address, pincode, phone, email), not
            // the order the values were read in.
            acceptDataFromBackground(name, address, pincode, mobile_number, email);

        }
    }
    /**
     * Called from onPostExecute on the main thread. The p_ fields are therefore written on the
     * same thread whose click handler reads them.
     */
    public void acceptDataFromBackground(String t_name, String t_address, String t_pincode, String t_phone, String t_email) {
        p_name = t_name;
        p_address = t_address;
        p_pin = t_pincode;
        p_phone = t_phone;
        p_email = t_email;

    }
}
