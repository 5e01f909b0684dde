/*
 * Hosts the game screen: a flip-page view showing the current level, back and next buttons that
 * step through the levels of the current category, and a sliding drawer holding the categories
 * menu. The current level and category live in Preferences and are re-read before each step, with
 * selectedLevel as a static working copy. showPurchaseDialog opens a purchase dialog, and both its
 * buttons and cancelling it end in openFreeCategory, which resets to level 1 of the free category.
 * The instance is also published statically through getActiveActivity.
 */
package com.ls.puzzle;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.ls.custom.views.CustomMenu;
import com.ls.custom.views.SlidingDrawerMultyDir;
import com.ls.flippage.FlipView;
import com.ls.gamesupport.ApplicationData;
import com.ls.gamesupport.inappbilling.InappPurchaseActivity;
import com.ls.levels.LevelDAO;
import com.ls.shaper.R;

public class PuzzleActivity extends InappPurchaseActivity {

	public static final String TAG = PuzzleActivity.class.getSimpleName();
	private CustomMenu categoriesMenu;

	private FlipView flipPageView;
	private SlidingDrawerMultyDir slidingDrawerMultyDir;
	private static PuzzleActivity thisActivity;
	private BuyDialog buyDialog;

	private static int selectedLevel;

	/**
	 * sets up the activity record.
	 * 
	 * @param savedInstanceState
	 *            - last saved instance state of the activity (or null)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Overwritten by every onCreate, so getActiveActivity returns the most recently created
		// instance.
		thisActivity = this;
		Log.v(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The max level count for the stored category is refreshed before the layout is built, so
		// back and next wrap at the right level.
		Preferences.setMaxLevelCount(LevelDAO.getCountLevels(Preferences
				.getCategory()));
		setContentView(R.layout.main);
		initLevel();
		initWidgets();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static PuzzleActivity getActiveActivity() {
		return thisActivity;
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "[onResume]");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "[onStart]");
		FlurryAgent.onStartSession(this, getString(R.string.keyAnalytics));
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	public void initLevel() {
		selectedLevel = Preferences.getLevel();
		flipPageView = (FlipView) findViewById(R.id.flipPageView);
	}

	private void initWidgets() {
		slidingDrawerMultyDir = (SlidingDrawerMultyDir) findViewById(R.id.drawer);

		categoriesMenu = (CustomMenu) slidingDrawerMultyDir.getContent();
		final ImageButton back = (ImageButton) findViewById(R.id.back);
		final ImageButton next = (ImageButton) findViewById(R.id.next);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				closeMenu();
				// Re-reads the stored level first, so a reset made elsewhere, such as
				// openFreeCategory setting level 1, replaces the static copy.
				selectedLevel = Preferences.getLevel();
				goBack(back, next);
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				closeMenu();
				selectedLevel = Preferences.getLevel();
				goNext(back, next);
			}
		});
	}

	private void goBack(final ImageButton back, final ImageButton next) {
		// Wraps below level 1 to the last level, e.g. with 5 levels back from 1 goes to 5; the
		// result is stored before the page opens.
		selectedLevel--;
		if (selectedLevel <= 0) {
			selectedLevel = Preferences.getMaxLevelCount();
		}
		Preferences.setLevel(selectedLevel);
		// Learning mode passes false as the last openPage argument; every other mode passes true.
		if (Preferences.getMode() == Preferences.MODE_LEARNING) {
			flipPageView
					.openPage(FlipView.Direction.BACK, selectedLevel,
							Preferences.getCategory(), false);
		} else {
			flipPageView
					.openPage(FlipView.Direction.BACK, selectedLevel,
							Preferences.getCategory(), true);
		}
	}

	public void closeMenu() {
		if (slidingDrawerMultyDir != null && slidingDrawerMultyDir.isOpened()) {
			slidingDrawerMultyDir.close();
		}
	}

	private void goNext(final ImageButton back, final ImageButton next) {
		selectedLevel++;
		// Wraps past the last level to 1, e.g. next from 5 of 5 goes to 1.
		if (selectedLevel > Preferences.getMaxLevelCount()) {
			selectedLevel = 1;
		}
		Preferences.setLevel(selectedLevel);
		if (Preferences.getMode() == Preferences.MODE_LEARNING) {
			flipPageView.openPage(FlipView.Direction.NEXT, selectedLevel,
					Preferences.getCategory(), false);
		} else {
			flipPageView.openPage(FlipView.Direction.NEXT, selectedLevel,
					Preferences.getCategory(), true);
		}

	}

	public void lockWidgets() {
		// Views are looked up through the static instance, so the locks apply to the most recently
		// created activity's layout.
		final ImageButton back = (ImageButton) thisActivity
				.findViewById(R.id.back);
		final ImageButton next = (ImageButton) thisActivity
				.findViewById(R.id.next);

		final CustomMenu customMenu = (CustomMenu) thisActivity
				.findViewById(R.id.locker_content);
		back.setEnabled(false);
		next.setEnabled(false);
		customMenu.lock();
	}

	public void unlockWidgets() {
		final ImageButton back = (ImageButton) thisActivity
				.findViewById(R.id.back);
		final ImageButton next = (ImageButton) thisActivity
				.findViewById(R.id.next);

		final CustomMenu customMenu = (CustomMenu) thisActivity
				.findViewById(R.id.locker_content);
		back.setEnabled(true);
		next.setEnabled(true);
		customMenu.unlock();
	}

	@Override
	protected void onPurchased() {
		categoriesMenu.reloadBackgroundgButton();
	}

	@Override
	protected void onPurchaseCanceled() {

	}

	@Override
	protected void onPurchaseRefunded() {

	}

	public void openFreeCategory() {
		// The category and its level count are stored before the level is reset and the page
		// opened, so initLevel reads level 1.
		final int freeCategoryId = ApplicationData.getFreeCategory();
		Preferences.setCategory(freeCategoryId);
		Preferences.setMaxLevelCount(LevelDAO
				.getCountLevels(freeCategoryId));
		Preferences.setLevel(1);
		initLevel();
		if (Preferences.getMode() == Preferences.MODE_LEARNING) {
			flipPageView.openPage(FlipView.Direction.BACK, 1, freeCategoryId,
					false);
		} else {
			flipPageView.openPage(FlipView.Direction.BACK, 1, freeCategoryId,
					true);
		}

		// Restores the drawer's automatic closing that showPurchaseDialog switched off.
		slidingDrawerMultyDir.enableAutomationClose();
		categoriesMenu.reloadBackgroundgButton();
	}

	public void showPurchaseDialog() {
		// A new dialog replaces any earlier reference each time; drawer auto-close stays off until
		// openFreeCategory runs.
		this.buyDialog = new BuyDialog(this);
		buyDialog.show();
		slidingDrawerMultyDir.disableAutomationClose();
		// Cancelling, such as with the back button, also lands on the free category.
		buyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				openFreeCategory();
				
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing key reads as false, so the dialog is rebuilt only when it was showing at save
		// time.
		final boolean dialogStatus = savedInstanceState
				.getBoolean("BuyDialogStatus");
		if (dialogStatus) {
			showPurchaseDialog();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (buyDialog != null) {
			// A hidden dialog reports not showing, so after either button the saved flag is false.
			outState.putBoolean("BuyDialogStatus", buyDialog.isShowing());
		} else {
			outState.putBoolean("BuyDialogStatus", false);
		}
		super.onSaveInstanceState(outState);
	}
}
