/*
 * Tests the AMC flows: the profile's AC list, choosing a service with its remaining count, picking
 * a date and slot through the summary to a booking, the prefilled AMC inquiry, and the three
 * branch contact screens.
 */
package com.altetec.ns.acfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AmcTest extends ScreenTestBase {

    static final String[] AC = {"ac_chosen", "Voltas Bedroom", "ac_address", "4 Lake View, Sector 17, Vashi"};

    @Test
    public void myAcsLeadToAmcServicesOrAddingAnAc() throws Exception {
        // logIn returns the user's id. addAc registers an AC for that user and returns its id,
        // which chooseAc uses to find the row.
        String acid = addAc(logIn("asha@example.com"), "Voltas Bedroom");
        ProfileViewAcActivity myAcs = start(ProfileViewAcActivity.class);
        Intent intent = chooseAc(myAcs, acid);
        // ProfileViewAcActivity sets acScreen to AmcProblemActivity, so a tap opens the AMC
        // services instead of the summary. A newly added AC has "0" left of each service.
        assertOpens(AmcProblemActivity.class, intent);
        assertEquals("0", intent.getStringExtra("wet_count"));
        assertEquals("0", intent.getStringExtra("dry_count"));
        open(intent);

        // Choosing an AC finished the list, so a fresh one is started to test the add button.
        myAcs = start(ProfileViewAcActivity.class);
        click(myAcs, R.id.ac_list_add);
        assertOpens(ProfileRegisterActivity.class, next(myAcs));
    }

    @Test
    public void anAcAddedFromTheProfileIsListed() throws Exception {
        logIn("asha@example.com");
        // Registering from the profile returns to the profile's AC list. The new AC shows as its
        // first row, name then address.
        Intent intent = registerAc(start(ProfileRegisterActivity.class));
        assertOpens(ProfileViewAcActivity.class, intent);
        ListView acs = (ListView) open(intent).findViewById(R.id.ac_list);
        assertEquals("LG Hall\n9 Gulmohar Society, Mulund East", acs.getAdapter().getItem(0));
    }

    @Test
    public void amcServicesConfirmTheChargeOnceNoneAreLeft() {
        // Wet has 0 left and dry has 2, and each button label shows its count.
        AmcProblemActivity services = start(AmcProblemActivity.class, "ac_chosen", "Voltas Bedroom",
                "ac_address", "4 Lake View, Sector 17, Vashi", "ac_id", "3", "wet_count", "0", "dry_count", "2");
        assertEquals("Wet Service 0", text(services, R.id.amc_problem_wet_button).getText().toString());
        assertEquals("Dry Service 2", text(services, R.id.amc_problem_dry_button).getText().toString());

        // With no wet service left, the tap opens nothing and asks to confirm a charge. Confirming
        // opens AmcBookDate with the problem "Wet Service(Extra)" and the same ac_id.
        click(services, R.id.amc_problem_wet_button);
        assertNull(next(services));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = next(services);
        assertOpens(AmcBookDate.class, intent);
        assertEquals("Wet Service(Extra)", intent.getStringExtra("problem"));
        assertEquals("3", intent.getStringExtra("ac_id"));

        // Dry still has 2 left, so the tap goes straight to AmcBookDate with plain "Dry Service"
        // and no dialog.
        click(services, R.id.amc_problem_dry_button);
        intent = next(services);
        assertOpens(AmcBookDate.class, intent);
        assertEquals("Dry Service", intent.getStringExtra("problem"));
    }

    @Test
    public void amcDateAndSlotGoOnToTheSummaryAndBooking() throws Exception {
        String acid = addAc(logIn("asha@example.com"), "Voltas Bedroom");
        AmcBookDate bookDate = start(AmcBookDate.class, "problem", "Dry Service", "ac_chosen", "Voltas Bedroom",
                "ac_address", "4 Lake View, Sector 17, Vashi", "ac_id", acid);
        // Picks the day three days ahead, which fills the list with that day's slots.
        pickDate(3);
        ListView slots = (ListView) bookDate.findViewById(R.id.listView_time_amc);
        // There are eight slots; index 7, the last, is "5:00-6:00".
        assertEquals(8, slots.getAdapter().getCount());
        pick(slots, 7);
        Intent intent = next(bookDate);
        assertOpens(summary.class, intent);
        assertEquals("5:00-6:00", intent.getStringExtra("timing"));
        assertEquals("Dry Service", intent.getStringExtra("problem"));
        assertEquals(acid, intent.getStringExtra("ac_id"));
        summary summary = open(intent);
        assertEquals("Voltas Bedroom", text(summary, R.id.summary_ac_name).getText().toString());
        click(summary, R.id.summary_submit);
        // The test server numbers bookings from 1, so this first booking gets appoint_id "1".
        assertEquals("1", next(summary).getStringExtra("appoint_id"));
    }

    @Test
    public void buyAmcSendsACheckedPrefilledInquiry() throws Exception {
        // The inquiry form is prefilled from the logged-in account's name and address.
        logIn("asha@example.com");
        BuyAmc buyAmc = start(BuyAmc.class);
        click(buyAmc, R.id.contact_us_button);
        View form = dialog().getWindow().getDecorView();
        assertEquals("Asha Rao", text(form, R.id.edit_name).getText().toString());
        assertEquals("12 Palm Beach Road, Vashi", text(form, R.id.edit_address).getText().toString());

        // Each field is paired with a wrong and a right value, e.g. the 5-digit "98765" against
        // the 10-digit "9876543210" for mobile.
        int[] fields = {R.id.edit_name, R.id.edit_address, R.id.edit_mobile_number};
        String[] wrong = {"A", "Vashi", "98765"};
        String[] right = {"Asha", "12 Palm Beach Road, Vashi", "9876543210"};
        checkFieldsInOrder(form, fields, wrong, right);
        click(form, R.id.edit_button);
        // The toast is built from the name as typed, the branch and the mobile number.
        assertEquals("Thank you Asha, our Navi Mumbai branch will contact you on 9876543210",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyNewAmcOpensEachBranchContact() {
        // Index i links a dialog button to a branch screen and its title. For example, btn_neu at
        // index 2 opens MulundContact titled "Mulund".
        int[] buttons = {R.id.btn_yes, R.id.btn_no, R.id.btn_neu};
        Class<?>[] screens = {NaviMumbaiContact.class, KalyanContact.class, MulundContact.class};
        String[] branches = {"Navi Mumbai", "Kalyan", "Mulund"};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh screen is started on each pass, because choosing a branch finishes the
            // current one.
            ActivityBuyNewAmc buyNew = start(ActivityBuyNewAmc.class);
            click(buyNew, R.id.buy_amc_contact_us_);
            Dialog contacts = dialog();
            click(contacts.getWindow().getDecorView(), buttons[i]);
            Intent intent = next(buyNew);
            assertOpens(screens[i], intent);
            assertTrue(buyNew.isFinishing());
            // All three screens can be held as NaviMumbaiContact, since the other two extend it
            // and only change the title and text resources.
            NaviMumbaiContact contact = open(intent);
            assertEquals(branches[i], contact.getSupportActionBar().getTitle());
            assertTrue(text(contact, R.id.contact_text).getText().toString().contains(branches[i]));
        }
    }
}
