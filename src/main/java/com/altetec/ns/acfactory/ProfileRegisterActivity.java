/*
 * Registers an air conditioner for the logged-in user from a form with a name, a date picked in a
 * dialog, a type (SPLIT or WINDOW) and one of the user's saved addresses. On creation it shows an
 * info dialog and starts DownloadJSON, which fetches the user's addresses into addressList and
 * binds them to mySpinner. The add button checks a typed address and posts it through
 * AddNewCategory, which reruns DownloadJSON when it finishes so the list picks up the change.
 * Register runs validate, then hands the fields to BackgroundWorkerAcRegister and opens
 * ProfileViewAcActivity. Each step reads the user id from the "login_status" preferences when it
 * needs it.
 */
package com.altetec.ns.acfactory;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRegisterActivity extends AppCompatActivity {
    ArrayList<WorldPopulation> world;
    /**
     * Addresses from the latest DownloadJSON run. Each run replaces the list, and the add button
     * checks new addresses against it for duplicates.
     */
    ArrayList<String> addressList;
    JSONArray jsonarray;
    JSONObject jsonobject;
    Spinner spinner;
    ProgressDialog pDialog;
    /**
     * Stays null until DownloadJSON's onPostExecute first binds it, which is why validate checks
     * it for null.
     */
    Spinner mySpinner;
    /**
     * Name of the preferences file that holds the user id under the key "userid".
     */
    final String PREFERENCENAME = "login_status";
    SharedPreferences sp;
    BackgroundWorkerAcRegister backgroundWorkerAcRegister;
    EditText ac_name, ac_date, ac_address;
    Button ac_register;
    final Calendar calendar = Calendar.getInstance();
    /**
     * Start as today's date for the picker's first display; after a pick, m_month holds the
     * 1-based month.
     */
    int m_year, m_month, m_date;
    static final int DIALOG_ID = 1;
    Spinner ac_type;
    String name, date, address;
    /**
     * DownloadJSON sets this to true when the server returned a JSON object, and its onPostExecute
     * shows a connection toast when it is false.
     */
    boolean flag=false;
    ProgressDialog mProgressDialog;
    private String LOG_TAG = ProfileRegisterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_register);
        getSupportActionBar().setTitle("Add Ac's");
        Button add;

        // Locate the Spinner
        spinner = (Spinner) findViewById(R.id.location_spinner);

        add=(Button)findViewById(R.id.btnAddNewCategory);

        // Shown on every creation; setCancelable(false) means only OK closes it, not back or an
        // outside touch.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder
                .setMessage("Add a new Address or Choose from your saved Addresses!")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        dialog.cancel();
                        dialog.dismiss();

                    }
                });

           // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

           // show it
        alertDialog.show();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_address = (EditText) findViewById(R.id.ac_address);
                String newAddress = ac_address.getText().toString();
                // Length limits are inclusive on both ends: a 19-character address is rejected,
                // while 20 or 200 characters pass.
                if(ac_address.length()<20 || ac_address.length()>200)
                {
                    ac_address.requestFocus();
                    ac_address.setError("Please enter a valid address");
                }

                else if (addressList.contains(newAddress)) {
                    ac_address.requestFocus();
                    ac_address.setError("Address already exist");
                } else {

                    // Clearing is safe here because the text is already held in newAddress for the
                    // task.
                    ac_address.getText().clear();
                    // send the new address to the server
                    new AddNewCategory().execute(newAddress);
                }
            }
        });

        //FETCHES THE ADDRESSES AND ADD THEM IN THE SPINNER
        new DownloadJSON().execute();

        ac_date = (EditText) findViewById(R.id.ac_date);
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_date = calendar.get(Calendar.DATE);


        // Array as datasource of our Spinner
        ac_type = (Spinner) findViewById(R.id.spinner);
        String type[] = {"SPLIT", "WINDOW"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, type);
        ac_type.setAdapter(adapter);

        // onTouch runs for each touch event, such as down and up. showDialog with the same id
        // reuses the dialog that Activity built through onCreateDialog the first time. Returning
        // false lets the EditText handle the touch as usual.
        ac_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DIALOG_ID);
                return false;
            }
        });

        ac_register = (Button) findViewById(R.id.register_ac);
        ac_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_name = (EditText) findViewById(R.id.ac_name);
                ac_address = (EditText) findViewById(R.id.ac_address);
                name = ac_name.getText().toString();
                date = ac_date.getText().toString();
                address = ac_address.getText().toString();
                boolean bol = validate();
                if (bol) {
                    sp = getSharedPreferences(PREFERENCENAME, MODE_PRIVATE);
                    backgroundWorkerAcRegister = new BackgroundWorkerAcRegister(ProfileRegisterActivity.this);
                    // Argument order: action "registerac", user id ("failed" if none is stored),
                    // selected saved address, name, date, AC type, then the location spinner's
                    // item.
                    backgroundWorkerAcRegister.execute("registerac", sp.getString("userid", "failed"), mySpinner.getSelectedItem().toString(), name, date, ac_type.getSelectedItem().toString(), spinner.getSelectedItem().toString());
                    // Opened straight after execute, without waiting for the registration task to
                    // finish.
                    Intent intent = new Intent(getBaseContext(), ProfileViewAcActivity.class);
                    startActivity(intent);
                }
            }           });
    }

    /**
     * Checks run in order and report only the first failure. A name under 2 characters marks the
     * name field. If the address spinner exists but has nothing selected, an out-of-range typed
     * address gets an error; otherwise a toast asks the user to add it first. A selected address
     * with a date containing "-" makes the form valid. If the spinner has not been bound yet, a
     * toast is shown.
     */
    private boolean validate() {
        boolean flag = false;

        if (name.length() < 2) {
            ac_name.requestFocus();
            ac_name.setError("Please enter a valid company name");
        }
        else if(mySpinner!=null && mySpinner.getSelectedItem()==null)
        {
            if(address.length()<20 || address.length()>200)
            {
                ac_address.setError("Please enter a valid address");
            }
            else
                Toast.makeText(this,"Please add an address to proceed",Toast.LENGTH_SHORT).show();
        }

        else if (mySpinner != null && mySpinner.getSelectedItem() != null) {
            // The field is only filled by the picker as year-month-day joined with hyphens, so a
            // "-" means a date was picked.
            if(ac_date.getText().toString().contains("-"))
            {

                flag = true;
            }
            else
            {
                Toast.makeText(getBaseContext(),"Please enter a date",Toast.LENGTH_SHORT).show();

            }



        } else {
            Toast.makeText(this,"Please add an address to proceed",Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        if (id == DIALOG_ID) {
            dialog = new DatePickerDialog(ProfileRegisterActivity.this, datePickerListener, m_year, m_month, m_date);

            dialog.setCanceledOnTouchOutside(false);
            // The latest pickable moment is now plus 12 hours minus one second (12*60*60*1000 =
            // 43,200,000 ms, less 1,000), so later days cannot be chosen.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000 + (12 * 60 * 60 * 1000));

        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            m_year = year;
            // DatePicker months are 0-based, so +1 turns 0 into 1 for January. Parts are not
            // zero-padded: month 3, day 5 gives "...-3-5".
            m_month = monthOfYear + 1;
            m_date = dayOfMonth;
            String temp_date = m_year + "-" + m_month + "-" + m_date;
            ac_date.setText(temp_date);
        }
    };




    /**
     * Runs once at startup and again after each add attempt, rebuilding the address list from the
     * server.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pDialog = new ProgressDialog(ProfileRegisterActivity.this);
            // Set progressdialog message
            pDialog.setMessage("Fetching Addresses..");
            // progressdialog not cancelable
            pDialog.setCancelable(false);
            // Show progressdialog
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create the lists
            world = new ArrayList<WorldPopulation>();
            addressList = new ArrayList<String>();
            sp = getSharedPreferences(PREFERENCENAME, MODE_PRIVATE);
            // Retrieve JSON Objects from the given URL address
            jsonobject = JSONfunctions.getJSONfromURL(ServiceHandler.SERVER + "get_addresses.php?userid=" + sp.getString("userid", null));
            try {


                // Records whether any JSON came back; onPostExecute reads flag on the UI thread to
                // decide on the connection toast.
                if(jsonobject != null) {
                    Log.i("TAG","doInBackground: Not NPE");
                    flag =true;
                }
                else{
                    Log.i("TAG","doInBackground: NPE");
                    flag  =false;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Log.i("TAG", "doInBackground: "+jsonobject);

            try {
                // Locate the array name in JSON
                jsonarray = jsonobject.getJSONArray("adressdata");

                for (int i = 0; i < jsonarray.length(); i++) {
                    // Reuses the jsonobject field for each element, so after the loop it holds the
                    // last element rather than the response.
                    jsonobject = jsonarray.getJSONObject(i);
                    addressList.add(jsonobject.optString("address"));

                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Close the progressdialog
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            if(!flag)
                Toast.makeText(ProfileRegisterActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            // Locate the spinner
            mySpinner = (Spinner) findViewById(R.id.my_spinner);

            // Spinner adapter
            mySpinner.setAdapter(new ArrayAdapter<>(ProfileRegisterActivity.this,
                    R.layout.spinner_item,
                    addressList));
            // Spinner on item click listener
            mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }
    /**
     * Posts a typed address to the server. The outcome travels to onPostExecute through
     * isNewAddressCreated, not through the return value.
     */
    private class AddNewCategory extends AsyncTask<String, Void, String> {
        boolean isNewAddressCreated = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is shared with DownloadJSON; each task replaces it with its own dialog and
            // dismisses it when done.
            pDialog=new ProgressDialog(ProfileRegisterActivity.this);
            pDialog.setMessage("Adding Address..");
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... arg) {
            String newAddress = arg[0];
            sp = getSharedPreferences(PREFERENCENAME, MODE_PRIVATE);

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("address",newAddress));
            params.add(new BasicNameValuePair("userid", sp.getString("userid", null)));

            // Creating service handler class instance
            ServiceHandler serviceClient = new ServiceHandler();
            // POSTs the address and user id as form pairs to add_address.php.
            String json = serviceClient.makeServiceCall(ServiceHandler.SERVER + "add_address.php",
                    ServiceHandler.POST, params);
            Log.d("Create Response: ", "> " + json);
            if (json != null) {
                try {

                    JSONObject jsonObj = new JSONObject(json);
                    // getBoolean throws JSONException if "error" is missing or not a boolean,
                    // which leaves isNewAddressCreated false.
                    boolean error = jsonObj.getBoolean("error");

                    if (!error) {
                        isNewAddressCreated = true;
                    } else {
                        // Error while creating address
                        Log.e("Create Category Error: ", "> " + jsonObj.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(isNewAddressCreated){
                Toast.makeText(ProfileRegisterActivity.this, "Successful", Toast.LENGTH_SHORT)
                        .show();
                // Reset in both branches; the DownloadJSON run started below sets it again from
                // its own response.
                flag=false;
            }
            else{
                Toast.makeText(ProfileRegisterActivity.this,"Error Occurred. Please try again!",Toast.LENGTH_SHORT).show();
                flag=false;
            }
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }

            // Refetches the list so the spinner and the duplicate check include the new address.
            new DownloadJSON().execute();
        }


    }


}
