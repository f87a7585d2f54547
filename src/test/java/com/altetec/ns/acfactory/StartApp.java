/*
 * Runs Splashscreen under Robolectric against the in-memory server from ScreenTestBase, then waits
 * for the screen it starts, opens it and prints the text of each direct child of that screen's
 * layout.
 */
package com.altetec.ns.acfactory;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: Splashscreen in Robolectric with the server stand-in up, then the
 * screen it opens, printed.
 */
public class StartApp extends ScreenTestBase {

    @Test
    public void run() throws Exception {
        Splashscreen splash = start(Splashscreen.class);
        System.out.println("Started Splashscreen; server stand-in at " + ServiceHandler.SERVER);
        Intent intent = awaitNext(splash);
        // The content frame holds the layout the screen inflated as its first child, so only that
        // layout's direct children are printed, not deeper views.
        ViewGroup screen = (ViewGroup) ((ViewGroup) open(intent).findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Opened " + intent.getComponent().getShortClassName() + ":");
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            System.out.println("  [" + ((TextView) child).getText() + "]");
        }
    }
}
