/*
 * Robolectric tests for log-in, password reset and sign-up. They drive the screens through
 * ScreenTestBase helpers against a test server, and the assertions spell out the server's answers.
 * Each test starts the log-in screen the way the booking flow does, so a successful log-in is
 * expected to continue to BookDate.
 */
package com.altetec.ns.acfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenTestBase {

    /**
     * Starts log-in with previousact "date" and problem "No Cooling". A successful log-in then
     * opens BookDate carrying that problem.
     */
    static LoginActivity loginScreen() {
        return start(LoginActivity.class, "previousact", "date", "problem", "No Cooling");
    }

    /**
     * Fills both fields and presses the button. Whether a request is sent depends on the screen's
     * own checks.
     */
    static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.login_id, email);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
    }

    @Test
    public void logInChecksTheFormThenGoesOnToBookDate() throws Exception {
        logIn("asha@example.com");
        LoginActivity login = loginScreen();
        // "asha@" fails the email pattern, and then "abc" fails the password length. No toast
        // afterwards shows that neither attempt reached the server.
        logIn(login, "asha@", "secret");
        assertNotNull(text(login, R.id.login_id).getError());
        logIn(login, "asha@example.com", "abc");
        assertNotNull(text(login, R.id.login_password).getError());
        assertNull(ShadowToast.getLatestToast());

        // A well-formed but wrong password does reach the server. Its refusal is toasted, the
        // screen stays open and nothing else starts.
        logIn(login, "asha@example.com", "wrong-password");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(next(login));

        // Clearing the preferences first proves that this log-in itself writes the userid and
        // flag.
        login.getSharedPreferences("login_status", 0).edit().clear().commit();
        logIn(login, "asha@example.com", "secret");
        SharedPreferences sp = login.getSharedPreferences("login_status", 0);
        // The server answers userid "1" for this account. The worker writes ic_action_key "1" on
        // every successful log-in.
        assertEquals("1", sp.getString("userid", null));
        assertEquals("1", sp.getString("ic_action_key", null));
        Intent intent = next(login);
        assertEquals(BookDate.class.getName(), intent.getComponent().getClassName());
        assertEquals("No Cooling", intent.getStringExtra("problem"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordChecksTheEmailAndShowsTheServersAnswer() throws Exception {
        logIn("asha@example.com");
        LoginActivity login = loginScreen();
        // Order matters here. The invalid email keeps the dialog open with an error, so it is
        // dismissed by hand. The unknown email then gets the server's refusal, and the known one
        // gets the success message checked after the loop.
        for (String email : new String[]{"not-an-email", "ravi@example.com", "asha@example.com"}) {
            click(login, R.id.login_forgot_password);
            Dialog dialog = dialog();
            type(dialog.getWindow().getDecorView(), R.id.reset_pass_id, email);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (email.equals("not-an-email")) {
                assertTrue(dialog.isShowing());
                assertNotNull(text(dialog.getWindow().getDecorView(), R.id.reset_pass_id).getError());
                dialog.dismiss();
            } else {
                assertFalse(dialog.isShowing());
            }
            if (email.equals("ravi@example.com"))
                assertEquals("No account uses this email", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("A password reset link was sent to asha@example.com", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens sign-up from the log-in screen with a valid mobile, address, pincode and password, so
     * only name and email vary. The 28-character address clears the 20-character minimum.
     */
    static SignupActivity signUp(LoginActivity login, String name, String email) {
        click(login, R.id.login_signup_button);
        SignupActivity signup = open(next(login));
        type(signup, R.id.signup_name, name);
        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_mobile, "9820012345");
        type(signup, R.id.signup_address, "21 Station Road, Kalyan West");
        type(signup, R.id.signup_pincode, "421301");
        type(signup, R.id.signup_password, "kalyan1");
        click(signup, R.id.signup_button);
        return signup;
    }

    @Test
    public void signUpMakesAnAccountThatCanLogIn() {
        LoginActivity login = loginScreen();
        // "R" is one character, so the name check fails, nothing is sent and the form stays open.
        SignupActivity refused = signUp(login, "R", "ravi@example.com");
        assertNotNull(text(refused, R.id.signup_name).getError());
        assertFalse(refused.isFinishing());

        SignupActivity signup = signUp(login, "Ravi Patil", "ravi@example.com");
        assertTrue(signup.isFinishing());
        // The same email a second time is refused by the server. The toast shows its message and
        // the form stays open.
        SignupActivity again = signUp(login, "Ravi Patil", "ravi@example.com");
        assertEquals("An account with this email already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // The new account logs in with the password signUp typed. Since the log-in screen carries
        // previousact "date", it goes on to BookDate.
        logIn(login, "ravi@example.com", "kalyan1");
        assertEquals(BookDate.class.getName(), next(login).getComponent().getClassName());
    }
}
