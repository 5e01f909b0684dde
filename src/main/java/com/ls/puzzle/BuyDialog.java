/*
 * Shows a title-less purchase dialog over a transparent background with a buy and a no-buy button,
 * and hands both choices back to the owning PuzzleActivity. Either button hides the dialog and
 * then switches the activity to its free category.
 */
package com.ls.puzzle;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ls.gamesupport.ChildLockListener;
import com.ls.shaper.R;

public class BuyDialog extends Dialog {

	private static final String TAG = BuyDialog.class.getName();

	private Button buttonBuy;
	private Button buttonNoBuy;
	private final PuzzleActivity parentActivity;

	public BuyDialog(final PuzzleActivity activity) {
		super(activity);
		this.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent_drawable);
		// Window features must be requested before setContentView, which runs later in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentActivity = activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_dialog);
		buttonBuy = (Button) findViewById(R.id.buttonBuy);

		buttonBuy.setOnClickListener(new ChildLockListener() {
			
			@Override
			public void onUnlocked(View v) {
				// The purchase starts before the dialog hides; hide does not fire the activity's
				// cancel listener, so the free category is opened here directly.
				parentActivity.doPurchase();
				BuyDialog.this.hide();
				parentActivity.openFreeCategory();
			}
		});
		buttonNoBuy = (Button) findViewById(R.id.buttonNoBuy);

		buttonNoBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				hide();
				parentActivity.openFreeCategory();
			}
		});
	}


}
