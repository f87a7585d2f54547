/*
 * Shows a splash screen with two animations for about two seconds, then opens DashboardActivity
 * and finishes. A background thread does the waiting, and onDestroy interrupts it. Both the normal
 * and the interrupted path set "my_first_time" to true in the MyPushService preferences.
 */
package com.altetec.ns.acfactory;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Splashscreen extends Activity {
	Thread splashTread;

	SharedPreferences sp_editor;
	final String PUSH_TRIGGER = "MyPushService";

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Sets the window to a 32-bit RGBA format once it is attached.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splashscreen);
		StartAnimations();
	}

	/**
	 * Fades the layout with one animation and moves the image with another, then starts the delay
	 * thread.
	 */
	private void StartAnimations() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.reset();
		LinearLayout l=(LinearLayout) findViewById(R.id.lin_lay);
		l.clearAnimation();
		l.startAnimation(anim);
		
		anim = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		ImageView iv = (ImageView) findViewById(R.id.splash);
		iv.clearAnimation();
		iv.startAnimation(anim);
		
		splashTread =  new Thread() {
			@Override
			public void run() {
				try {
					// Twenty 100 ms sleeps add up to the 2000 ms pause, so an interrupt ends the
					// wait within one step.
					int waited = 0;
					// Splash screen pause time
					while (waited < 2000) {
						sleep(100);
						waited += 100;
					}

					Intent intent = new Intent(Splashscreen.this,
							DashboardActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
					SharedPreferences prefs = Splashscreen.this
							.getSharedPreferences(PUSH_TRIGGER, MODE_PRIVATE);
					prefs.edit().putBoolean("my_first_time", true).apply();
				} catch (InterruptedException e) {
					// do nothing
				} finally {

					// The finally block runs on both paths, so an interrupted thread still
					// finishes the activity and writes the flag, but does not open the dashboard.
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
					SharedPreferences prefs = Splashscreen.this
							.getSharedPreferences(PUSH_TRIGGER, MODE_PRIVATE);
					prefs.edit().putBoolean("my_first_time", true).apply();

				}
			}
		};

		splashTread.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting the thread cuts the sleep short so that it does not outlive the activity.
		splashTread.interrupt();
	}
}
