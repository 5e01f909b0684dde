/*
 * Runs the game's home screen. On creation it stores itself in a static field, initialises the
 * database facade, goes fullscreen, sets up promotions and wires the buttons and the language and
 * mode spinners. The sound buttons show and apply the stored sound preferences. More-games, share,
 * Facebook and Twitter are wired through ChildLockListener, whose onUnlocked bodies open the
 * target and log a Flurry event. Back shows the promotion dialog when PromotionHelper supplies
 * one, and that dialog finishes this activity when it is destroyed.
 */
package com.ls.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.ls.database.DatabaseFacade;
import com.ls.gamesupport.ChildLockListener;
import com.ls.gamesupport.MarketLinksAssistant;
import com.ls.gamesupport.SharingAssistant;
import com.ls.gamesupport.apprater.AppiraterResolver;
import com.ls.gamesupport.inappbilling.InappPurchaseActivity;
import com.ls.gamesupport.otherapps.OtherAppsActivity;
import com.ls.gamesupport.promotion.PromotionHelper;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleActivity;
import com.ls.puzzle.Utils;
import com.ls.puzzle.Utils.DisplayType;
import com.ls.shaper.R;

import java.util.List;

public class HomeActivity extends InappPurchaseActivity implements View.OnClickListener {

	private Button buttonPlayAndLearn;
	private Button buttonEffectSound;
	private Button buttonBackgroundSound;
	private Button buttonMoreGames;
	private Button buttonShare;
	private Button buttonFacebook;
	private Button buttonTwitter;
	private Spinner spinnerLanguages;
	private Spinner spinnerGameMode;
	private static final String TAG = HomeActivity.class.getName();

	private static final String FACEBOOK_URL = "http://www.facebook.com/examplestudio";
	private static final String TWITTER_URL = "http://twitter.com/#!/examplestudio";
	/**
	 * Holds the most recently created instance, read through getActivityIstance by PromotionDialog
	 * to close the home screen.
	 */
	private static Activity thisActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		thisActivity = this;
		DatabaseFacade.instance(this);

		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);
		PromotionHelper.initPromotion(this);
		initWidgets();
		initSounds();

	}

	/**
	 * Picks normal or large icons from the display type and applies the background-sound state
	 * through enableSound or disableSound. The effects setting only changes its icon here. onClick
	 * calls this method again after each toggle to refresh both buttons.
	 */
	private void initSounds() {
		if (Preferences.isEnabledSoundBackground()) {
			if(Utils.getDisplayType(this) ==  DisplayType.NORMAL){
				buttonBackgroundSound.setBackgroundResource(R.drawable.music_on);
			}else{
				buttonBackgroundSound.setBackgroundResource(R.drawable.music_on_large);
			}			
			enableSound();
		} else {
			if(Utils.getDisplayType(this) ==  DisplayType.NORMAL){
				buttonBackgroundSound.setBackgroundResource(R.drawable.music_off);
			}else{
				buttonBackgroundSound.setBackgroundResource(R.drawable.music_off_large);
			}			
			disableSound();
		}
		if (Preferences.isEnabledSoundEffects()) {
			if(Utils.getDisplayType(this) ==  DisplayType.NORMAL){
				buttonEffectSound.setBackgroundResource(R.drawable.sounds_on);
			}else{
				buttonEffectSound.setBackgroundResource(R.drawable.sounds_on_large);
			}
		} else {
			if(Utils.getDisplayType(this) ==  DisplayType.NORMAL){
				buttonEffectSound.setBackgroundResource(R.drawable.sounds_off);
			}else{
				buttonEffectSound.setBackgroundResource(R.drawable.sounds_off_large);
			}			
		}
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onStart() {

		// The rating check runs before the Flurry session starts and before super.onStart.
		new AppiraterResolver().checkAppirater(this);
		FlurryAgent.onStartSession(this, getString(R.string.keyAnalytics));
		super.onStart();
	}

	private void initWidgets() {
		buttonPlayAndLearn = (Button) findViewById(R.id.buttonPlayAndLearn);
		buttonPlayAndLearn.setOnClickListener(this);

		buttonEffectSound = (Button) findViewById(R.id.buttonEffectsSound);
		buttonEffectSound.setOnClickListener(this);

		buttonBackgroundSound = (Button) findViewById(R.id.buttonBackgroundSound);
		buttonBackgroundSound.setOnClickListener(this);

		buttonMoreGames = (Button) findViewById(R.id.buttonMoreGames);
		// setOnClickListener replaces the activity as this button's listener, so the action lives
		// in onUnlocked here.
		buttonMoreGames.setOnClickListener(new ChildLockListener() {

			public void onUnlocked(View v) {
				Intent intent = new Intent(HomeActivity.this,
						OtherAppsActivity.class);
				startActivity(intent);

				FlurryAgent
						.logEvent(HomeActivity.this
								.getString(R.string.moreAppsClickAnalytics));
			}
		});

		buttonShare = (Button) findViewById(R.id.buttonShareApp);
		buttonShare.setOnClickListener(new ChildLockListener() {

			public void onUnlocked(View v) {
				SharingAssistant.doShareMessage(HomeActivity.this,
						HomeActivity.this.getString(R.string.app_name),
						MarketLinksAssistant.getHTTPMarketURL(HomeActivity.this));

				FlurryAgent
						.logEvent(HomeActivity.this
								.getString(R.string.shareClickAnalytics));
			}
		});

		buttonFacebook = (Button) findViewById(R.id.buttonFacebook);
		buttonFacebook.setOnClickListener(new ChildLockListener() {

			public void onUnlocked(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(FACEBOOK_URL));
				startActivity(browserIntent);

				FlurryAgent
						.logEvent(HomeActivity.this
								.getString(R.string.facebookClickAnalytics));
			}
		});

		buttonTwitter = (Button) findViewById(R.id.buttonTwitter);
		buttonTwitter.setOnClickListener(new ChildLockListener() {

			public void onUnlocked(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(TWITTER_URL));
				startActivity(browserIntent);

				FlurryAgent
						.logEvent(HomeActivity.this
								.getString(R.string.twitterClickAnalytics));
			}
		});

		spinnerLanguages = (Spinner) findViewById(R.id.spinnerLanguage);
		List<LanguageVO> languages = SpinnerDataFactory.getLanguages(this);
		LanguageSelectorAdapter languageSelectorAdapter = new LanguageSelectorAdapter(this, languages);
		spinnerLanguages.setAdapter(languageSelectorAdapter);
		String currentLanguage = Preferences.getLanguage();
		// Selects the spinner row whose name equals the stored language; if none matches, the
		// spinner keeps its default position.
		for (int i = 0; i < languages.size(); i++) {
			if (currentLanguage.equals(languages.get(i).getName())) {
				spinnerLanguages.setSelection(i);
				break;
			}
		}
		// The listener is attached after the initial selection is set.
		spinnerLanguages.setOnItemSelectedListener(languageSelectorAdapter);

		spinnerGameMode = (Spinner) findViewById(R.id.spinnerModeGame);
		List<ModeVO> modes = SpinnerDataFactory.getModes(this);
		GameModeSelectorAdapter gameModeSelectorAdapter = new GameModeSelectorAdapter(this, modes);
		spinnerGameMode.setAdapter(gameModeSelectorAdapter);
		int currentMode = Preferences.getMode();
		// The stored mode is used directly as the spinner position, matching what
		// GameModeSelectorAdapter saves.
		spinnerGameMode.setSelection(currentMode);
		spinnerGameMode.setOnItemSelectedListener(gameModeSelectorAdapter);

	}

	/**
	 * With no promotion intent the default back behaviour runs. Otherwise the dialog starts and
	 * this activity stays open until the dialog's onDestroy finishes it.
	 */
	public void onBackPressed() {
		Intent intent = PromotionHelper.getPromotionIntent(this, null);
		if (intent != null) {
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		if (v == buttonPlayAndLearn) {
			Intent intent = new Intent(this, PuzzleActivity.class);
			startActivity(intent);
		} else if (v == buttonEffectSound) {
			// Flips the stored preference, then initSounds redraws the icons and applies the new
			// background-sound state.
			Preferences.changeSoundEffects();
			initSounds();
		} else if (v == buttonBackgroundSound) {
			Preferences.changeSoundBackground();
			initSounds();
		} else if (v == buttonShare) {
			// sharing is handled by the button's own listener
		} else if (v == buttonMoreGames) {
			Intent intent = new Intent(this, OtherAppsActivity.class);
			startActivity(intent);
		} else if (v == buttonTwitter) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(TWITTER_URL));
			startActivity(browserIntent);
		} else if (v == buttonFacebook) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(FACEBOOK_URL));
			startActivity(browserIntent);
		}
	}

	/**
	 * The purchase callbacks are overridden with empty bodies, so purchase results change nothing
	 * on this screen.
	 */
	@Override
	protected void onPurchased() {
	}

	@Override
	protected void onPurchaseRefunded() {
	}

	@Override
	protected void onPurchaseCanceled() {
	}

	/**
	 * Returns null until a HomeActivity has been created.
	 */
	public static Activity getActivityIstance() {
		return thisActivity;
	}

}
