package com.altetec.ns.acfactory;

/**
 * Contact screen of the Mulund branch.
 */
public class MulundContact extends NaviMumbaiContact {
    {
        // Runs before onCreate and replaces the parent's Navi Mumbai title and text.
        branch = R.string.mulund;
        contact = R.string.mulund_contact;
    }
}
