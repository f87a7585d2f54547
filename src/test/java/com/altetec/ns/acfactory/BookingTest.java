/*
 * Tests the repair-booking path: from the maintenance menu through log-in or the date and slot
 * screen, then choosing or registering an AC, the summary and the confirmation. It also covers the
 * install/remove form and booking history. server.stop() is used to make requests fail and check
 * each screen's offline message.
 */
package com.altetec.ns.acfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends ScreenTestBase {

    /**
     * The extras a booking carries into ViewAC, as key-value pairs: the problem, the chosen slot
     * and a date in yyyy-MM-dd form.
     */
    static final String[] BOOKING = {"problem", "No Cooling", "timing", "12:00-1:00", "date", "2026-12-20"};

    /**
     * Logged out, a service opens LoginActivity with previousact "date" so log-in continues to
     * BookDate. Logged in, the same kind of tap goes straight to BookDate with the problem, and
     * install/remove opens its own form.
     */
    @Test
    public void maintenanceMenuLeadsToLogInOrBookDate() throws Exception {
        Maintainence menu = start(Maintainence.class);
        click(menu, R.id.wetservice);
        Intent intent = next(menu);
        assertOpens(LoginActivity.class, intent);
        assertEquals("date", intent.getStringExtra("previousact"));
        assertEquals("Wet Service", intent.getStringExtra("problem"));

        logIn("asha@example.com");
        menu = start(Maintainence.class);
        click(menu, R.id.nocooling);
        intent = next(menu);
        assertOpens(BookDate.class, intent);
        assertEquals("No Cooling", intent.getStringExtra("problem"));
        click(menu, R.id.installremove);
        assertOpens(BookInstallandRemove.class, next(menu));
    }

    @Test
    public void bookDateListsTheSlotsOfAPickedDay() {
        BookDate bookDate = start(BookDate.class, "problem", "Water Leakage");
        // Picks the day two days ahead. The expected date is worked out the same way, as today
        // plus two days in yyyy-MM-dd, so the check holds on any run date.
        pickDate(2);
        ListView slots = (ListView) bookDate.findViewById(R.id.listView_time);
        assertEquals(8, slots.getAdapter().getCount());
        // Slot index 2, the third of eight, is "12:00-1:00". Picking it opens ViewAC with the
        // date, timing and problem.
        pick(slots, 2);
        Intent intent = next(bookDate);
        assertOpens(ViewAC.class, intent);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), intent.getStringExtra("date"));
        assertEquals("12:00-1:00", intent.getStringExtra("timing"));
        assertEquals("Water Leakage", intent.getStringExtra("problem"));

        // Cancelling the date picker instead returns to the maintenance menu.
        bookDate = start(BookDate.class, "problem", "Water Leakage");
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertOpens(Maintainence.class, next(bookDate));
    }

    @Test
    public void viewAcChoosesAnAcForTheSummaryOrAddsOne() throws Exception {
        String acid = addAc(logIn("asha@example.com"), "Voltas Bedroom");
        // ViewAC copies its incoming extras onto the next intent, so the summary still gets the
        // timing chosen earlier.
        ViewAC viewAc = start(ViewAC.class, BOOKING);
        Intent intent = chooseAc(viewAc, acid);
        assertOpens(summary.class, intent);
        assertEquals("12:00-1:00", intent.getStringExtra("timing"));

        // The list finished after the tap, so a new one is started.
        viewAc = start(ViewAC.class, BOOKING);
        click(viewAc, R.id.ac_list_add);
        intent = next(viewAc);
        assertOpens(RegisterAC.class, intent);
        // The add button passes the booking extras on too, so RegisterAC can return to ViewAC with
        // them.
        assertEquals("2026-12-20", intent.getStringExtra("date"));

        // The second user has no ACs, so the list shows its empty message.
        logIn("ravi@example.com");
        viewAc = start(ViewAC.class, BOOKING);
        assertEquals("No AC registered yet. Please add an AC.", text(viewAc, R.id.ac_list_empty).getText().toString());
        // With the server stopped, the fetch returns null and the list shows the connection
        // message instead.
        server.stop();
        viewAc = start(ViewAC.class, BOOKING);
        assertEquals("Please check your internet connection!", text(viewAc, R.id.ac_list_empty).getText().toString());
    }

    @Test
    public void registerAcWhileBookingReturnsToViewAc() throws Exception {
        logIn("asha@example.com");
        RegisterAC register = start(RegisterAC.class, BOOKING);
        Intent intent = registerAc(register);
        // While booking, a successful registration finishes RegisterAC and returns to ViewAC with
        // the booking extras. The fresh list then shows the new AC.
        assertTrue(register.isFinishing());
        assertOpens(ViewAC.class, intent);
        assertEquals("No Cooling", intent.getStringExtra("problem"));
        ListView acs = (ListView) open(intent).findViewById(R.id.ac_list);
        assertEquals("LG Hall\n9 Gulmohar Society, Mulund East", acs.getAdapter().getItem(0));
    }

    @Test
    public void registerAcSaysWhenAnAddressIsNotSaved() throws Exception {
        logIn("asha@example.com");
        RegisterAC register = start(RegisterAC.class, BOOKING);
        // The server is stopped before submitting, so the save fails. The error toast shows and
        // the success toast never does.
        server.stop();
        type(register, R.id.ac_address, "9 Gulmohar Society, Mulund East");
        click(register, R.id.btnAddNewCategory);
        assertTrue(ShadowToast.showedToast("Error Occurred. Please try again!"));
        assertFalse(ShadowToast.showedToast("Successful"));
    }

    @Test
    public void summaryShowsTheDetailsAndBooks() throws Exception {
        String acid = addAc(logIn("asha@example.com"), "Voltas Bedroom");
        summary summary = start(summary.class, "problem", "No Cooling", "timing", "12:00-1:00", "date", "2026-12-20",
                "ac_chosen", "Voltas Bedroom", "ac_address", "4 Lake View, Sector 17, Vashi", "ac_id", acid);
        // The summary shows the yyyy-MM-dd date extra as dd/MM/yyyy, e.g. year, month and day
        // reversed with slashes.
        assertEquals("20/12/2026", text(summary, R.id.summary_ac_date).getText().toString());
        assertEquals("Voltas Bedroom", text(summary, R.id.summary_ac_name).getText().toString());
        click(summary, R.id.summary_submit);
        Intent intent = next(summary);
        assertOpens(BookingSuccessful.class, intent);
        assertEquals("1", intent.getStringExtra("appoint_id"));
    }

    @Test
    public void confirmationShowsTheIdAndLeadsOn() {
        // The confirmation text ends with "Booking ID:" followed by the id it was given.
        BookingSuccessful done = start(BookingSuccessful.class, "appoint_id", "14");
        assertTrue(text(done, R.id.book_success_show_id).getText().toString().endsWith("Booking ID:14"));
        click(done, R.id.book_success_ads);
        assertOpens(ActivityBuyNewAmc.class, next(done));
        // Back opens the dashboard with FLAG_ACTIVITY_CLEAR_TASK, so the booking screens are
        // cleared from the task.
        done.onBackPressed();
        Intent intent = next(done);
        assertOpens(DashboardActivity.class, intent);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The dashboard button also opens the dashboard, and it finishes the confirmation screen.
        click(done, R.id.book_success_dashboard);
        assertOpens(DashboardActivity.class, next(done));
        assertTrue(done.isFinishing());
    }

    @Test
    public void installationRequestIsPrefilledCheckedAndSent() throws Exception {
        logIn("asha@example.com");
        Maintainence menu = start(Maintainence.class);
        click(menu, R.id.installremove);
        BookInstallandRemove form = open(next(menu));
        // The install form is prefilled with the logged-in account's name and mobile.
        assertEquals("Asha Rao", text(form, R.id.edit_namea).getText().toString());
        assertEquals("9876543210", text(form, R.id.edit_mobile_number).getText().toString());

        // Four fields are listed but only three wrong/right pairs are given. The date field is
        // then set through the picker to the next day.
        int[] fields = {R.id.edit_namea, R.id.edit_addressa, R.id.edit_mobile_number, R.id.edit_date1};
        String[] wrong = {"A", "Vashi", "98765"};
        String[] right = {"Asha", "12 Palm Beach Road, Vashi", "9876543210"};
        checkFieldsInOrder(form.getWindow().getDecorView(), fields, wrong, right);
        click(form, R.id.edit_date1);
        pickDate(1);
        click(form, R.id.edit_button);
        // Submitting runs BackgroundWorkerInstallAndRemove, which reuses the booking worker's
        // success path. So it opens BookingSuccessful, here with appoint_id "1".
        Intent intent = next(form);
        assertOpens(BookingSuccessful.class, intent);
        assertEquals("1", intent.getStringExtra("appoint_id"));
    }

    @Test
    public void bookingHistoryShowsCardsOrItsEmptyStates() throws Exception {
        String userid = logIn("asha@example.com");
        // Posts a booking straight through ServiceHandler with the same form names the booking
        // worker sends. The history therefore starts with exactly one card.
        new ServiceHandler().post("bookappoint.php", new String[]{"userid", "acid", "problem", "date", "timing"},
                userid, addAc(userid, "Voltas Bedroom"), "No Cooling", "2026-12-20", "12:00-1:00");
        BookingHistoryActivity history = start(BookingHistoryActivity.class);
        RecyclerView cards = (RecyclerView) history.findViewById(R.id.my_recycler_view);
        // Creates and binds the first card by hand so its texts can be read.
        RecyclerView.ViewHolder card = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(card, 0);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Appointment ID: 1", text(card.itemView, R.id.tv_name).getText().toString());
        assertTrue(text(card.itemView, R.id.tv_date).getText().toString().startsWith("Status: Booked\nAc: Voltas Bedroom"));
        // The card shows the date as dd/MM/yyyy, then time and problem, with "Receipt No. Not
        // generated" when the booking has no receipt.
        assertEquals("Date: 20/12/2026\nTime: 12:00-1:00\nProblem: No Cooling\nReceipt No. Not generated",
                text(card.itemView, R.id.tv_address).getText().toString());
        // A second booking with an empty date checks that the card still shows "Date: " with
        // nothing after it.
        new ServiceHandler().post("bookappoint.php", new String[]{"userid", "acid", "problem", "date", "timing"},
                userid, "1", "Gas Leakage", "", "1:00-2:00");
        cards = (RecyclerView) start(BookingHistoryActivity.class).findViewById(R.id.my_recycler_view);
        // Reuses the holder from before to bind position 1 of the new screen's adapter.
        cards.getAdapter().bindViewHolder(card, 1);
        assertTrue(text(card.itemView, R.id.tv_address).getText().toString().startsWith("Date: \nTime: 1:00-2:00"));

        // The second user has no bookings, so the empty-state text is made visible.
        logIn("ravi@example.com");
        history = start(BookingHistoryActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.ac_emptyState).getVisibility());
        assertEquals("No previous booking's", text(history, R.id.ac_emptyState).getText().toString());

        // With the server stopped and no active network, the history screen reports the problem in
        // a snackbar instead of listing cards.
        server.stop();
        shadowOf((ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        history = start(BookingHistoryActivity.class);
        assertEquals("Please check your internet connection",
                text(history, android.support.design.R.id.snackbar_text).getText().toString());
    }
}
