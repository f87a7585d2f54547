package com.altetec.ns.acfactory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Contact screen of the Navi Mumbai branch; the other branches' screens extend it.
 */
public class NaviMumbaiContact extends AppCompatActivity {
    /**
     * Subclasses overwrite these string ids in instance initializers. Those run after these field
     * initializers and before onCreate.
     */
    int branch = R.string.navi_mumbai;
    int contact = R.string.navi_mumbai_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // This needs a theme with an action bar; otherwise getSupportActionBar returns null here.
        getSupportActionBar().setTitle(branch);
        ((TextView) findViewById(R.id.contact_text)).setText(contact);
    }
}
