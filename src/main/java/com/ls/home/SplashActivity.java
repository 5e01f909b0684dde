/*
 * Shows a full-screen splash with a gradient title and moves on to HomeActivity once a
 * three-second countdown has finished and, on the first splash in the process, the database has
 * been opened on a worker thread. Two flags record the two events and each completion checks both,
 * so the next screen opens after whichever comes last.
 */
package com.ls.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ls.database.DatabaseFacade;
import com.ls.shaper.R;

public class SplashActivity  extends Activity {
	/**
	 *  See {@link Log}
	 */
	private static final String TAG = SplashActivity.class.getName();
	
	private static final int GREN_TOP = Color.parseColor("#0097a5");
	private static final int GREN_BOT = Color.parseColor("#00a826");
	
	private static final int YELLOW_TOP = Color.parseColor("#ff8586"); 
	private static final int YELLOW_BOT = Color.parseColor("#ffa849"); 
	/**
	 * Time to display splash screen
	 */
	private static final int DISPLAY_SHPASH_TIME = 3000;
	/**
	 * Static, so it lasts for the process: only the first splash opens the database, and later
	 * ones are gated by the timer alone.
	 */
	private static boolean firsTime = true;
	private boolean timerFinish = false;
	private boolean threadFinish  = false;
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		// The title feature has to be removed before setContentView, which comes after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  

	    setContentView(R.layout.splash);
	    initWigets();
	    initData();

		 // Counts down 3000 ms with 100 ms ticks; the ticks do nothing and only onFinish matters.
		 MyTimer timer = new MyTimer(DISPLAY_SHPASH_TIME, 100);
		 timer.start();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	private void initData() {
		if(firsTime) {
			firsTime = false;
			// Opening the database runs off the UI thread. Its end is handed to the UI thread, where
			// the timer's callback also runs, so only one of them sees both flags set.
			new Thread(new Runnable() {
				public void run() {
					DatabaseFacade.instance(SplashActivity.this);
					runOnUiThread(new Runnable() {
						public void run() {
							threadFinish = true;
							if(timerFinish && threadFinish) {
								showNextScreen();
							}
						}
					});
				}
			}).start();
		} else {
			threadFinish = true;
		}
	}

	private class MyTimer extends CountDownTimer {

		public MyTimer(final long millisInFuture, final long countDownInterval) { 
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			timerFinish = true;
			if(timerFinish && threadFinish) {
				showNextScreen();
			}
		}
		public void onTick(final long millisUntilFinished) { }
	}
	private void initWigets() {
		Log.v(TAG, "[initWigets]");
        TextView title = (TextView) findViewById(R.id.textViewTitleSplash); 
        // The gradient runs vertically from y 0 to the text size, so one line of text shades from
        // YELLOW_TOP to YELLOW_BOT, and CLAMP repeats the end colours beyond that span.
        Shader textShader=new LinearGradient(0, 0, 0, title.getTextSize(),
        new int[]{YELLOW_TOP, YELLOW_BOT}, new float[]{0, 1}, Shader.TileMode.CLAMP); 
        title.getPaint().setShader(textShader); 
	}
	private void showNextScreen() {
		Log.v(TAG, "[showNextScreen]");
		// Finishing the splash keeps it off the back stack, so Back from HomeActivity does not
		// return here.
		this.finish();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}
}
