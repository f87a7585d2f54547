/*
 * Checks the entry path: Splashscreen starts DashboardActivity only after a pause and then
 * finishes, and each dashboard button starts its own screen, which must also open.
 */
package com.altetec.ns.acfactory;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends ScreenTestBase {

    @Test
    public void splashscreenOpensDashboardAfterItsPause() throws Exception {
        Splashscreen splash = start(Splashscreen.class);
        // Null right after setup shows the dashboard is started later, which awaitNext then waits
        // for.
        assertNull(next(splash));
        assertOpens(DashboardActivity.class, awaitNext(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dashboardOpensItsFourScreens() {
        DashboardActivity dashboard = start(DashboardActivity.class);
        int[] buttons = {R.id.dashboard_service, R.id.dashboard_buy_amc, R.id.dashboard_my_acs, R.id.dashboard_history};
        Class<?>[] screens = {Maintainence.class, BuyAmc.class, ProfileViewAcActivity.class, BookingHistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(dashboard, buttons[i]);
            Intent intent = next(dashboard);
            assertOpens(screens[i], intent);
            // Opening each started screen checks that it builds too; buttons and screens are
            // paired by index.
            open(intent);
        }
    }
}
