package com.altetec.ns.acfactory;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.AppFilesServer;

/**
 * Runs each test against a fresh server stand-in, with the app's AsyncTasks run in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    AppFilesServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; url() reports the one bound.
        server = new AppFilesServer(0);
        // Static, so it is reset for every test before a screen starts.
        ServiceHandler.SERVER = server.url();
        // Background work then runs inside execute(); results still go through the main looper, so
        // idle() is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle() {
        // Only what is due runs; delayed posts stay queued, as the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen with string extras given as name, value pairs. */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return open(intent);
    }

    /** Starts the screen that an intent names, as the app would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // An intent with no component throws NullPointerException here.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create through resume and makes the screen visible.
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Removes what it returns, so each started screen is seen once; null when none is left.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits up to ten seconds for a screen that another thread starts. */
    static Intent awaitNext(Activity activity) throws InterruptedException {
        Intent intent = next(activity);
        // 100 polls of 100 ms make the ten seconds; null if nothing starts.
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(100);
            intent = next(activity);
        }
        return intent;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    static void type(View root, int id, String value) {
        text(root, id).setText(value);
    }

    static void type(Activity activity, int id, String value) {
        text(activity, id).setText(value);
    }

    /**
     * Types the wrong values, then taps edit_button once a field: each tap flags the next field and
     * sends nothing, and that field then gets its right value (fields past the right values stay).
     */
    static void checkFieldsInOrder(View form, int[] fields, String[] wrong, String[] right) {
        for (int i = 0; i < wrong.length; i++)
            type(form, fields[i], wrong[i]);
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.edit_button);
            assertNotNull(text(form, fields[i]).getError());
            // ShadowToast keeps the latest toast of the whole test, so none may be shown before
            // this call.
            assertNull(ShadowToast.getLatestToast());
            // With three fields and two right values, the third tap still finds the third field
            // wrong.
            if (i < right.length)
                type(form, fields[i], right[i]);
        }
    }

    /** Taps a row of a list. */
    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Picks a day in the latest date picker: days from today. */
    static void pickDate(int days) {
        // The latest dialog must be a date picker, or the cast throws.
        DatePickerDialog picker = (DatePickerDialog) dialog();
        Calendar day = Calendar.getInstance();
        // add() rolls over months: 3 days from the 30th of a 31-day month gives the 2nd of the
        // next.
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps the AC that addAc saved in a list of ACs; returns the screen that this opens. */
    static Intent chooseAc(ViewAC acs, String acid) {
        // Row 0 must be the AC that addAc saved, named "Voltas Bedroom".
        pick((ListView) acs.findViewById(R.id.ac_list), 0);
        Intent intent = next(acs);
        assertEquals("Voltas Bedroom", intent.getStringExtra("ac_chosen"));
        assertEquals("4 Lake View, Sector 17, Vashi", intent.getStringExtra("ac_address"));
        assertEquals(acid, intent.getStringExtra("ac_id"));
        return intent;
    }

    /** Adds an address, registers an AC at it, and returns the screen that this opens. */
    static Intent registerAc(Activity register) {
        type(register, R.id.ac_address, "short address");
        click(register, R.id.btnAddNewCategory);
        assertNotNull(text(register, R.id.ac_address).getError());
        type(register, R.id.ac_address, "9 Gulmohar Society, Mulund East");
        click(register, R.id.btnAddNewCategory);
        Spinner saved = (Spinner) register.findViewById(R.id.my_spinner);
        assertEquals("9 Gulmohar Society, Mulund East", saved.getSelectedItem());
        type(register, R.id.ac_address, "9 Gulmohar Society, Mulund East");
        click(register, R.id.btnAddNewCategory);
        assertEquals("Address already exist", text(register, R.id.ac_address).getError().toString());

        type(register, R.id.ac_name, "L");
        click(register, R.id.register_ac);
        assertNotNull(text(register, R.id.ac_name).getError());
        type(register, R.id.ac_name, "LG Hall");
        click(register, R.id.register_ac);
        assertEquals("Please enter a date", ShadowToast.getTextOfLatestToast());
        // The date field gets a raw ACTION_DOWN touch, not a click, before the picker is used.
        register.findViewById(R.id.ac_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pickDate(0);
        click(register, R.id.register_ac);
        assertEquals("AC registered successfully", ShadowToast.getTextOfLatestToast());
        return next(register);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Signs up an account on the stand-in and stores its log-in as LoginActivity does. */
    String logIn(String email) throws Exception {
        ServiceHandler client = new ServiceHandler();
        client.post("register.php", new String[]{"name", "email", "mobile", "password", "address", "pincode"},
                "Asha Rao", email, "9876543210", "secret", "12 Palm Beach Road, Vashi", "400703");
        // getString throws JSONException when login fails, as an error reply has no userid.
        String userid = new JSONObject(client.post("login.php", new String[]{"email", "password"}, email, "secret"))
                .getString("userid");
        // commit() writes before returning, so the log-in is stored before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_status", 0).edit()
                .putString("userid", userid).putString("ic_action_key", "1").commit();
        return userid;
    }

    /** Saves an address and an AC for the user on the stand-in; returns the AC's id. */
    String addAc(String userid, String name) throws Exception {
        ServiceHandler client = new ServiceHandler();
        client.post("add_address.php", new String[]{"address", "userid"}, "4 Lake View, Sector 17, Vashi", userid);
        return new JSONObject(client.post("registerac.php",
                new String[]{"userid", "address", "acname", "date", "actype", "location"},
                userid, "4 Lake View, Sector 17, Vashi", name, "2024-3-5", "SPLIT", "Navi Mumbai")).getString("acid");
    }
}
