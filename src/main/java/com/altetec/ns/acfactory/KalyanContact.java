package com.altetec.ns.acfactory;

/**
 * Contact screen of the Kalyan branch.
 */
public class KalyanContact extends NaviMumbaiContact {
    {
        // Instance initializers run before onCreate and replace the parent's Navi Mumbai values.
        branch = R.string.kalyan;
        contact = R.string.kalyan_contact;
    }
}
