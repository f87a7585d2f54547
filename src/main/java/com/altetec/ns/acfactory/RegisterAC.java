/*
 * Collects the details for registering an air conditioner and then hands off to ViewAC. On create
 * it shows an address prompt and starts DownloadJSON, which loads the user's saved addresses into
 * mySpinner. The user can upload a new address through AddNewCategory, which reloads the list when
 * it finishes. The user also picks a date and an AC type. The register button validates the
 * inputs, starts BackgroundWorkerAcRegister and opens ViewAC. The tasks share pDialog, flag, sp
 * and addressList with the activity, and mySpinner stays null until the first download finishes.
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

public class RegisterAC extends AppCompatActivity {

    private Spinner spinner,spinner1;
    ProgressDialog pDialog;
    Spinner mySpinner;
    ArrayList<WorldPopulation> world;
    /**
     * Addresses from the latest download; used both as the spinner's data and for the duplicate
     * check when adding.
     */
    ArrayList<String> addressList;
    JSONArray jsonarray;
    Spinner ac_type;
    JSONObject jsonobject;
    /**
     * Preferences file that holds the logged-in "userid" read by every request here.
     */
    final String PREFERENCENAME = "login_status";
    String name,date,address,date1,timing,problem;
    EditText ac_date,ac_name,ac_address;
    Button ac_register;
    /**
     * Seeded with today's date for the picker and overwritten by each date the user picks.
     */
    int m_year, m_month, m_date;
    final Calendar calendar = Calendar.getInstance();
    static final int DIALOG_ID = 1;
    SharedPreferences sp;
    ProgressDialog mProgressDialog;
    /**
     * Set true only when the last address download returned a JSON object; onPostExecute shows the
     * connection toast when it is false.
     */
    boolean flag = false;
    BackgroundWorkerAcRegister backgroundWorkerAcRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_register_ac);
        spinner=(Spinner)findViewById(R.id.location_spinner);
        final Button add=(Button)findViewById(R.id.btnAddNewCategory);

        // The dialog is not cancelable, so the user must press OK to dismiss it; it appears on
        // every create.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterAC.this);
        alertDialogBuilder.setMessage("Add a new Address or Choose from your saved Addresses!");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        add.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ac_address = (EditText)findViewById(R.id.ac_address);
                String newAddress = ac_address.getText().toString();

                // EditText length is the text length, so an address must be 20 to 200 characters
                // inclusive to be uploaded.
                if(ac_address.length()>=20 && ac_address.length()<=200) {
                    // Address already exists
                    if (addressList.contains(newAddress)) {
                        ac_address.requestFocus();
                        ac_address.setError("Address already exist");
                    } else {
                        // The field is cleared before the upload, so the typed text is kept only
                        // in newAddress.
                        ac_address.getText().clear();

                        // upload the new address
                        new AddNewCategory().execute(newAddress);
                    }
                }
                else {
                    ac_address.requestFocus();
                    ac_address.setError("Please enter a valid address");
                }
            }
        });

        // The download runs in the background while the rest of onCreate wires up the views;
        // mySpinner is assigned only when it completes.
        new DownloadJSON().execute();
        Bundle b = getIntent().getExtras();
        // These three extras are not used on this screen; they are only passed on to ViewAC after
        // registering.
        problem = b.getString("problem");
        timing = b.getString("timing");
        date1 = b.getString("date");

        ac_date = (EditText)findViewById(R.id.ac_date);
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_date = calendar.get(Calendar.DATE);
        ac_type = (Spinner) findViewById(R.id.spinner);
        String type[] = {"SPLIT","WINDOW"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterAC.this,R.layout.support_simple_spinner_dropdown_item,type);
        ac_type.setAdapter(adapter);

        // Any touch on the date field opens the managed date dialog; returning false lets the
        // EditText handle the touch as usual.
        ac_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(DIALOG_ID);
                return false;
            }
        });

        ac_register = (Button)findViewById(R.id.register_ac);
        ac_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The views are looked up again on each click, and the values are read before
                // validate(), which depends on name and address being current.
                ac_name = (EditText)findViewById(R.id.ac_name);
                ac_address = (EditText)findViewById(R.id.ac_address);
                name = ac_name.getText().toString();
                date = ac_date.getText().toString();
                address = ac_address.getText().toString();

                boolean bol = validate();
                if(bol)
                {
                    // If no userid is stored, the literal "failed" is sent instead.
                    sp = getSharedPreferences(PREFERENCENAME, MODE_PRIVATE);
                    backgroundWorkerAcRegister = new BackgroundWorkerAcRegister(RegisterAC.this);
                    // Argument order after the action tag: user id, the selected saved address,
                    // name, date, AC type, then the location spinner's item.
                    backgroundWorkerAcRegister.execute("registerac",
                            sp.getString("userid", "failed"),
                            mySpinner.getSelectedItem().toString(),
                            name,
                            date,
                            ac_type.getSelectedItem().toString(),
                            spinner.getSelectedItem().toString()
                            );
                    // ViewAC is started right away without waiting for the background registration
                    // to finish.
                    Intent intent = new Intent(getBaseContext(),ViewAC.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("problem", problem);
                    bundle.putString("timing", timing);
                    bundle.putString("date",date1);
                    intent.putExtras(bundle);

                    finishActivity(1);
                    finish();
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. First the name needs at least 2
     * characters. If the address list is loaded but empty, the user gets either an address-length
     * error or a prompt to add an address. If an address is selected, the date text must contain
     * "-", which picker output always does. A null mySpinner (list not loaded yet) falls to the
     * final toast. Only the date branch can return true.
     */
    private boolean validate(){
        boolean bol=false;

        //Validation Check For Spinners
        if(name.length()<2)
            {  ac_name.requestFocus();
                ac_name.setError("Please enter a valid company name"); }
        else if(mySpinner != null && mySpinner.getSelectedItem()==null)
            {
                if(address.length()<20 || address.length()>200)
                    ac_address.setError("Please enter a valid address");
                else
                    Toast.makeText(this, "Please add an address to proceed", Toast.LENGTH_SHORT).show();
        }
            else if(mySpinner != null && mySpinner.getSelectedItem()!=null){
                if(ac_date.getText().toString().contains("-"))
                    {bol=true;}
                else
                    {Toast.makeText(getBaseContext(),"Please enter a date",Toast.LENGTH_SHORT).show();}
            }
        else
            { Toast.makeText(this, "Please add an address to proceed", Toast.LENGTH_SHORT).show();}


        return bol;
    }

    /**
     * Fetches the user's saved addresses and rebinds mySpinner to them; run once on create and
     * again after each address upload.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        //Progress Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(RegisterAC.this);
            pDialog.setMessage("Fetching Addresses..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Create an array
            world = new ArrayList<WorldPopulation>();
            // The lists are recreated on every run, so a refresh replaces the spinner contents
            // instead of appending duplicates.
            addressList = new ArrayList<String>();

            sp = getSharedPreferences(PREFERENCENAME, MODE_PRIVATE);

            // With no stored userid, string concatenation puts the text "null" into the query.
            jsonobject = JSONfunctions.getJSONfromURL(ServiceHandler.SERVER + "get_addresses.php?userid="+sp.getString("userid",null));

            try{
                if(jsonobject!=null)
                {
                    Log.i("TAG","doInBackground: Not NPE");
                    flag = true;

                }
                else
                {
                    Log.i("TAG","doInBackground: NPE");
                    flag=false;
                }
            }
            catch (NullPointerException e){e.printStackTrace();}

            // A null response or a missing "adressdata" key throws here and is caught below,
            // leaving addressList empty or only partly filled.
            try {
                jsonarray = jsonobject.getJSONArray("adressdata");

                for (int i = 0; i < jsonarray.length(); i++) {
                    // jsonobject is reused for each array element, so after the loop it no longer
                    // holds the full response.
                    jsonobject = jsonarray.getJSONObject(i);
                    // Populate spinner with saved addresses

                    addressList.add(jsonobject.optString("address"));

                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread. Only the dismiss is guarded by isShowing(); the toast check and
         * the spinner binding below always run.
         */
        @Override
        protected void onPostExecute(Void args) {

            //Dismiss Progress Dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
                if (!flag)
                    Toast.makeText(RegisterAC.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
                // An empty addressList leaves the spinner with no selected item, which validate()
                // reports as needing an address.
                mySpinner = (Spinner) findViewById(R.id.my_spinner);

                // Spinner adapter
                mySpinner.setAdapter(new ArrayAdapter<String>(RegisterAC.this, R.layout.spinner_item, addressList));

                // Spinner on item click listener
                mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }

    }

    /**
     * DatePicker months are 0-based, so 1 is added for display. The text is not zero-padded:
     * picking the third month's 5th day stores month 2 + 1 = 3 and shows year-3-5.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            m_year = year;
            m_month = monthOfYear + 1;
            m_date = dayOfMonth;

            String temp_date = m_year + "-" + m_month + "-" + m_date;
            ac_date.setText(temp_date);

        }
    };

    /**
     * Legacy managed-dialog hook called by showDialog(DIALOG_ID); any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        if (id == DIALOG_ID) {
            dialog = new DatePickerDialog(RegisterAC.this, datePickerListener,m_year,m_month,m_date);
            dialog.setCanceledOnTouchOutside(false);
            ((DatePickerDialog) dialog).getDatePicker().setMaxDate(System.currentTimeMillis() - 1000 + (1000 * 60 * 60 * 12));
        }

        return dialog;
    }

    //Uploading new address to server
    private class AddNewCategory extends AsyncTask<String, Void, String> {
        /**
         * Per-task result flag, set in the background and read in onPostExecute; doInBackground
         * itself always returns null.
         */
        boolean isNewAddressCreated = false;
        // Show Progress bar before uploading the address
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress Dialog Message
            pDialog = new ProgressDialog(RegisterAC.this);
            pDialog.setMessage("Adding Address..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg) {
            String newAddress = arg[0];
            sp = getSharedPreferences(PREFERENCENAME, MODE_PRIVATE);

            // Preparing post params
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("address", newAddress));
            params.add(new BasicNameValuePair("userid", sp.getString("userid",null)));

            // Sends "address" and "userid" as POST parameters; a null reply means no data came
            // back from the server.
            String json = new ServiceHandler().makeServiceCall(ServiceHandler.SERVER + "add_address.php"
                                                    , ServiceHandler.POST, params);

            Log.d("Create Response: ", "> " + json);

            if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // The server signals success with "error" false; a reply without that key
                        // throws JSONException and leaves isNewAddressCreated false.
                        boolean error = jsonObj.getBoolean("error");
                        if (!error) {
                            // the address was added
                            isNewAddressCreated = true;
                                } else {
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

        /**
         * Whether or not the upload succeeded, flag is reset and a fresh DownloadJSON is started,
         * so the spinner always reflects the server's list.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(isNewAddressCreated) {
                Toast.makeText(RegisterAC.this, "Successful", Toast.LENGTH_SHORT).show();
                flag = false;
            }
            else {
                Toast.makeText(RegisterAC.this, "Error Occurred. Please try again!", Toast.LENGTH_SHORT).show();
                flag = false;
            }

            // dismiss the dialog once done
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (isNewAddressCreated) {
                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
            // fetching latest addresses saved on the server
            new DownloadJSON().execute();
        }
    }

}
