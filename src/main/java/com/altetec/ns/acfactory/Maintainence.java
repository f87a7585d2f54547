/*
 * Presents a service menu. Each repair tile opens BookDate directly when the stored login flag is
 * "1". Otherwise it opens login, passing the chosen problem and a "date" return tag, and closes
 * this screen. The installation/removal tile opens its own booking screen with no login check. On
 * creation, when a login flag other than "0" is stored, a nested background task posts the saved
 * user id to the server. It then parses the returned user record and hands its name, address,
 * pincode, mobile and email to the installation booking screen. The tiles and the task both read
 * the "login_status" preferences file.
 */
package com.altetec.ns.acfactory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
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

public class Maintainence extends AppCompatActivity {
Spinner typea,brand,tonnage,service;
    EditText namea,addressa, mobile;
    ArrayAdapter<String> adapter;
    SharedPreferences sp;
    Button button,update;
    ListView listView_options,listView_options1;
    FrameLayout installremove,wetservice,dryservice,nocooling,waterleakage,noisevibration,onlyfanworking,noresponse,others;
    String p_name,p_address,p_pin,p_phone,p_email;
    /**
     * Preferences file name shared with the login screen; "ic_action_key" and "userid" are read
     * from it.
     */
    final String PREFERENCENAME = "login_status";
    int counter=0;
    String problem ="";
    View pview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintainence);

        installremove = (FrameLayout)findViewById(R.id.installremove);
        wetservice = (FrameLayout)findViewById(R.id.wetservice);
        dryservice = (FrameLayout)findViewById(R.id.dryservice);
        nocooling =(FrameLayout)findViewById(R.id.nocooling);
        waterleakage = (FrameLayout)findViewById(R.id.waterleakage);
        noisevibration = (FrameLayout)findViewById(R.id.noisevibration);
        onlyfanworking = (FrameLayout)findViewById(R.id.onlyfanworking);
        noresponse = (FrameLayout)findViewById(R.id.noresponse);
        others = (FrameLayout)findViewById(R.id.others);

        sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
        // Prefetch the user's details when a login state is stored
        if (!sp.getString("ic_action_key","lose").equals("lose")&&!sp.getString("ic_action_key","lose").equals("0")) {
            // With no flag stored, the default "lose" also skips this, so a stored "1" prefetches
            // while "0" or an empty store does not.
            BackgroundWorkerFetchPersonalDetails backgroundWorkerFetchPersonalDetails = new BackgroundWorkerFetchPersonalDetails(this);
            backgroundWorkerFetchPersonalDetails.execute();
        }



        String ser[] = {"Installation/Removal","Wet Service","Dry Service","Water Leakage","No Cooling","No Response","Noise/Vibration","Only Fan Working","Other"};

        installremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation/removal needs no login check and closes this screen after opening
                // its booking screen.
                Intent intent = new Intent(getApplicationContext(), BookInstallandRemove.class);
                startActivity(intent);
                finish();
            }
        });

        wetservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);
                Bundle b = new Bundle();
                // BookDate receives "Wet Wash" here, while the login route below passes "Wet
                // Service"; the two labels are different strings.
                b.putString("problem","Wet Wash");
                intent.putExtras(b);
                // The flag is read at click time rather than once in onCreate, so the choice
                // reflects the current login state.
                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                // Only the exact value "1" counts as logged in; a missing key defaults to "0" and
                // leads to login.
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    // Not logged in: LoginActivity gets "previousact" = "date" and the problem
                    // label, and finish() removes this screen from the back stack.
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem","Wet Service");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });
        dryservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);

                Bundle b = new Bundle();
                // Dry service: "Blow Dry" goes to BookDate, but "Dry Service" goes to the login
                // route.
                b.putString("problem","Blow Dry");
                intent.putExtras(b);


                 sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem","Dry Service");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });

        nocooling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);

                Bundle b = new Bundle();
                // Same flow as the wet-service tile, with the label "No Cooling" identical on both
                // paths.
                b.putString("problem","No Cooling");
                intent.putExtras(b);


                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem","No Cooling");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });

        waterleakage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);
                Bundle b = new Bundle();
                // "Water Leakage" is used unchanged for both BookDate and the login route.
                b.putString("problem","Water Leakage");
                intent.putExtras(b);


                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem","Water Leakage");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });

        noisevibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);

                Bundle b = new Bundle();
                // "Noise/Vibration" is used unchanged on both paths.
                b.putString("problem","Noise/Vibration");
                intent.putExtras(b);


                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem","Noise/Vibration");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });

        onlyfanworking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);

                Bundle b = new Bundle();
                // "Only Fan Working" is used unchanged on both paths.
                b.putString("problem","Only Fan Working");
                intent.putExtras(b);


                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem","Only Fan Working");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });

        noresponse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);

                Bundle b = new Bundle();
                // "No Response" is used unchanged on both paths.
                b.putString("problem","No Response");
                intent.putExtras(b);


                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem",
                            "No Response");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BookDate.class);

                Bundle b = new Bundle();
                // "Other" is used unchanged on both paths.
                b.putString("problem","Other");
                intent.putExtras(b);


                sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
                if(sp.getString("ic_action_key","0").equals("1"))
                    startActivity(intent);
                else {
                    Intent intent11 = new Intent(getBaseContext(), LoginActivity.class);
                    Bundle bun = new Bundle();
                    bun.putString("previousact", "date");
                    bun.putString("problem","Other");
                    intent11.putExtras(bun);
                    startActivity(intent11);
                    finish();
                }
            }
        });
    }
    /**
     * Fetches the logged-in user's details off the main thread, then parses and forwards them in
     * onPostExecute on the main thread. The context passed in, here the menu activity, is used for
     * preferences and toasts.
     */
    public class BackgroundWorkerFetchPersonalDetails extends AsyncTask<String,Void,String> {
        Context context;
        SharedPreferences sp;
        final String PREFERENCENAME = "login_status";
        ProgressDialog progressDialog;
        BackgroundWorkerFetchPersonalDetails(Context cxt){
            context=cxt;
        }


        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                // The script name is appended to the base address held in ServiceHandler.SERVER.
                String userdata_url = ServiceHandler.SERVER + "usereditdata.php";
                URL url = new URL(userdata_url);
                sp = context.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The form body has a single field; with no stored "userid" the literal text
                // "null" is sent.
                String post_data = URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(sp.getString("userid", "null"), "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();

                // Response bytes are decoded as ISO-8859-1, and lines are joined without
                // separators, so line breaks in the reply are dropped.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                String line = "";
                StringBuilder result = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }

                bufferedReader.close();
                inputStream.close();
                // The finally block still disconnects after this return.
                return result.toString();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }


            // Reached only after a caught exception, so onPostExecute then receives null.
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // Each field stays empty unless parsing reaches it.
            String name="",address="",pincode="",number="",emailid="";

            try {
                JSONObject myObject =  new JSONObject(result) ;
                JSONArray jsonArray = myObject.optJSONArray("userdata");

                // With several records each one overwrites the previous, so the last wins; an
                // empty array leaves all five empty.
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws on a missing key but keeps fields already set, e.g. a
                    // record lacking "mobile" yields its name with empty mobile, email, pincode
                    // and address.
                    name = jsonObject.getString("name");
                    number = jsonObject.getString("mobile");
                    emailid = jsonObject.getString("email");
                    pincode = jsonObject.getString("pincode");
                    address= jsonObject.getString("address");
                }
            } catch (JSONException e) {
                Toast.makeText(context,"Something went wrong. Please try again later!",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            // A null result (no connection) or missing "userdata" array ends up here
            catch (NullPointerException e){

                Toast.makeText(context,"Please check your internet connection!",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }


            // Runs after either catch too, so the installation screen still receives five strings,
            // some possibly empty.
            BookInstallandRemove.acceptDataFromBackground(name,address,pincode,number,emailid);
        }
    }

}
