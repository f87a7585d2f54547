package com.altetec.ns.acfactory;

/**
 * The user's ACs, from the dashboard: a tapped AC opens its AMC services, the add button
 * ProfileRegisterActivity.
 */
public class ProfileViewAcActivity extends ViewAC {
    {
        // Set before onCreate, so the add button and list taps use these screens instead of the
        // booking ones.
        acScreen = AmcProblemActivity.class;
        addScreen = ProfileRegisterActivity.class;
    }
}
