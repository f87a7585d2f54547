/*
 * Builds the sign-up form and checks it only when the button is pressed. The first failing field
 * gets focus and an error, so each press shows at most one error.
 */
package com.altetec.ns.acfactory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

/**
 * Sign-up form opened from the log-in screen. It checks the fields as the other forms do and
 * hands them to BackgroundWorkerLogin.
 */
public class SignupActivity extends AppCompatActivity {
    EditText name, email, mobile, address, pincode, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        name = (EditText) findViewById(R.id.signup_name);
        email = (EditText) findViewById(R.id.signup_email);
        mobile = (EditText) findViewById(R.id.signup_mobile);
        address = (EditText) findViewById(R.id.signup_address);
        pincode = (EditText) findViewById(R.id.signup_pincode);
        password = (EditText) findViewById(R.id.signup_password);
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    /**
     * Checks stop at the first failure. For example, the name "R" fails the length <= 1 test and
     * no later field is looked at. Pincode is never checked and is sent as typed.
     */
    private void validate() {
        String mail = email.getText().toString().toLowerCase().trim();
        if (name.getText().toString().length() <= 1) {
            name.requestFocus();
            name.setError("please enter a valid name");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            email.requestFocus();
            email.setError("Please enter a valid email address");
        } else if (mobile.getText().toString().length() != 10) {
            // Mobile must be exactly 10 characters long; this code does not check whether they are
            // digits.
            mobile.requestFocus();
            mobile.setError("Please enter a valid mobile number");
        } else if (address.getText().toString().length() < 20) {
            address.requestFocus();
            address.setError("Please enter a valid address");
        } else if (password.getText().toString().length() < 5) {
            password.requestFocus();
            password.setError("Password cannot be less than 5 characters");
        } else {
            // Arguments follow the worker's register order: name, email, mobile, password,
            // address, pincode. Only the email is trimmed.
            new BackgroundWorkerLogin(this).execute("register", name.getText().toString(), mail,
                    mobile.getText().toString(), password.getText().toString(),
                    address.getText().toString(), pincode.getText().toString());
        }
    }
}
