/*
 * Fetches the logged-in user's ACs from get_acs.php on a background thread and fills the list, or
 * explains why it is empty. Subclasses set acScreen and addScreen in instance initializers, which
 * run before onCreate, to reuse this list in other flows. Whatever screen it opens also gets the
 * extras this screen was started with, so booking values pass through.
 */
package com.altetec.ns.acfactory;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the logged-in user's ACs. While booking it carries "problem", "timing" and "date": a tapped
 * AC goes on to the summary and the add button to RegisterAC.
 */
public class ViewAC extends AppCompatActivity {
    /**
     * The same preferences file that the log-in worker writes the userid to.
     */
    final String PREFERENCENAME = "login_status";
    /**
     * These defaults serve the booking flow. ProfileViewAcActivity overwrites both before onCreate
     * uses them.
     */
    Class<?> acScreen = summary.class;
    Class<?> addScreen = RegisterAC.class;
    TextView emptyState;
    ListView acList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_ac);
        emptyState = (TextView) findViewById(R.id.ac_list_empty);
        acList = (ListView) findViewById(R.id.ac_list);
        findViewById(R.id.ac_list_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(ViewAC.this, addScreen));
            }
        });
        // With no stored userid, the string "null" is sent as the id.
        new FetchAcs().execute(getSharedPreferences(PREFERENCENAME, MODE_PRIVATE).getString("userid", "null"));
    }

    /**
     * Opens the next screen with the booking values this one was given, and closes this one.
     */
    void open(Intent intent) {
        // Incoming extras are added after the tapped AC's own extras, so a key present in both
        // takes the incoming value.
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        // Finishing here means going back from the next screen skips this list.
        finish();
    }

    private class FetchAcs extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // The userid goes in the query string of a GET. A null result covers both a failed
            // request and a body that is not a JSON object.
            return JSONfunctions.getJSONfromURL(ServiceHandler.SERVER + "get_acs.php?userid=" + params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result == null) {
                emptyState.setText("Please check your internet connection!");
                return;
            }
            final JSONArray acs = result.optJSONArray("acdata");
            // A missing "acdata" key and an empty array both get the same empty message.
            if (acs == null || acs.length() == 0) {
                emptyState.setText("No AC registered yet. Please add an AC.");
                return;
            }
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < acs.length(); i++) {
                // Each row is name, newline, address, e.g. "LG Hall\n9 Gulmohar Society, Mulund
                // East".
                rows.add(acs.optJSONObject(i).optString("acname") + "\n" + acs.optJSONObject(i).optString("address"));
            }
            acList.setAdapter(new ArrayAdapter<>(ViewAC.this, R.layout.spinner_item, rows));
            acList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows were built in array order, so the tapped position also indexes acs.
                    // That is why acs is final and captured by the listener.
                    JSONObject ac = acs.optJSONObject(position);
                    Intent intent = new Intent(ViewAC.this, acScreen);
                    intent.putExtra("ac_chosen", ac.optString("acname"));
                    intent.putExtra("ac_address", ac.optString("address"));
                    intent.putExtra("ac_id", ac.optString("acid"));
                    // The remaining service counts are passed as strings; a new AC gives "0" for
                    // both.
                    intent.putExtra("wet_count", ac.optString("wet_count"));
                    intent.putExtra("dry_count", ac.optString("dry_count"));
                    open(intent);
                }
            });
        }
    }
}
