package com.altetec.ns.acfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends ScreenTestBase {

    @Test
    public void splashscreenOpensDashboardAfterItsPause() throws Exception {
        Splashscreen splash = start(Splashscreen.class);
        assertNull(next(splash));
        Intent intent = null;
        for (int i = 0; i < 60 && intent == null; i++) {
            Thread.sleep(100);
            intent = next(splash);
        }
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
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
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            open(intent);
        }
    }
}
