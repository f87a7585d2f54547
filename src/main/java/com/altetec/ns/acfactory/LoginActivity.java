/*
 * Shows the login screen: it checks the entered email and password locally and, when both pass,
 * hands them to a background login worker along with the "previousact" and "problem" extras of the
 * intent that opened this screen. A forgot-password link opens a dialog, and its email check runs
 * in validate before a reset worker starts. A signup button opens the signup screen. The login
 * path reads the starting intent's extras only when the user submits.
 */
package com.altetec.ns.acfactory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

public class LoginActivity extends AppCompatActivity {
    Button login,signup;
    EditText id,pass,reset_id;
    TextView forgot_pass;
    CheckBox showPasswd;
    Bundle bundle;
    ScrollView my_scroll;
    String temp1,temp2;
    int status =0;
    SharedPreferences sp;
    /**
     * Uses the same "login_status" preferences file that the service menu reads its
     * "ic_action_key" flag from.
     */
    final String PREFERENCENAME = "login_status";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);

        setContentView(R.layout.activity_login);

        my_scroll = (ScrollView)findViewById(R.id.my_scroll);
        my_scroll.fullScroll(ScrollView.FOCUS_DOWN);
        // Keeps the soft keyboard hidden when the screen opens, even if a field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        login = (Button)findViewById(R.id.login_button);
        signup = (Button)findViewById(R.id.login_signup_button);
        id =(EditText)findViewById(R.id.login_id);
        pass = (EditText)findViewById(R.id.login_password);
        showPasswd = (CheckBox)findViewById(R.id.showPasswd_checkbox);
        // Extras of the starting intent, kept so the login click can read "previousact" and
        // "problem" from them.
        bundle = getIntent().getExtras();

        showPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the field as a password; checked switches to the
                // visible-password variation so typed characters show. Both keep TYPE_CLASS_TEXT.
                if(!isChecked)
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else {
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower-cased and trimmed only for the format check; empty text fails before the
                // pattern is tried.
                String email = id.getText().toString().toLowerCase().trim();
                if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                    id.requestFocus();
                    id.setError("Please enter a valid email address");
                }
                else if(pass.getText().toString().length()<5){
                    pass.requestFocus();
                    pass.setError("Password cannot be less than 5 characters");
                }

                else
                {

                    BackgroundWorkerLogin backgroundWorker = new BackgroundWorkerLogin(LoginActivity.this);

                    String p_activity = bundle.getString("previousact");
                    String problem = bundle.getString("problem");

                    // Worker arguments in order: action name, email text, password,
                    // previous-screen tag and problem label, the last two passed on as received.
                    backgroundWorker.execute("login",id.getText().toString(),pass.getText().toString(),p_activity,problem);
                }
            }
        });

        forgot_pass = (TextView)findViewById(R.id.login_forgot_password);
        forgot_pass.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.reset_password_dialog,null);
                reset_id = (EditText)view.findViewById(R.id.reset_pass_id);
                AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                alerDialogBuilder.setTitle("Reset password ?");
                alerDialogBuilder.setView(view);
                // The listener is empty because the positive button's click handling is swapped
                // after show(); passing it here only makes the button appear.
                alerDialogBuilder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // No extra work; the dialog's default button handling closes it.
                alerDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog alertDialog = alerDialogBuilder.create();

                alertDialog.show();
                // Replaced after show() so the dialog stays open until the input is validated
                Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        validate(alertDialog);
                    }
                });
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(),SignupActivity.class);
                startActivity(intent);
            }
        });


    }
    void validate(AlertDialog alertDialog){

        String email = reset_id.getText().toString().toLowerCase().trim();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            reset_id.requestFocus();
            reset_id.setError("Please enter a valid email address");
            return;
        }

        alertDialog.dismiss();

        BackgroundWorkerResetPassword backworker = new BackgroundWorkerResetPassword(LoginActivity.this);
        backworker.execute(email);
    }
}
