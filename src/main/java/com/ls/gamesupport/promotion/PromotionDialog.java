/*
 * Shows a promotion as a dialog-style activity, using the promotion held by PromotionHelper. If
 * there is none it finishes at once. Otherwise it tints the buttons and button panel from
 * PromotionHelper's style, then fills in the message, the background image and the button labels.
 * The positive button opens the promotion URL in a browser and the negative button closes the
 * dialog. Flurry events record each display, a view when the URL opens, and a skip or close when
 * the dialog pauses without a view. Destroying the dialog also finishes the activity stored by
 * HomeActivity.
 */
package com.ls.gamesupport.promotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ls.home.HomeActivity;
import com.ls.shaper.R;
import com.ls.util.DataRetriever;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PromotionDialog extends Activity {
	
	private PromotionVO promotion;
	/**
	 * Becomes true only after the browser intent has started; onPause reads it to decide whether
	 * to log a skip or a close.
	 */
	private boolean promoitonViewed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.promotion_dialog);
		
		promoitonViewed = false;
		promotion = PromotionHelper.getPromotion();
		// Styling and content are applied only when a promotion exists, because every apply step
		// reads from it.
		if(promotion != null){
			applyStyleParameters();
			applyPromotion(promotion);
		}else{
			finish();
		}
	}

	private void applyPromotion(PromotionVO thePromotion){
		applyPromotionToPositiveButton(thePromotion);
		applyPromotionToNegativeButton(thePromotion);
		applyPromotionToMainLayout(thePromotion);
		applyPromotionToTextView(thePromotion);
	}

	private void applyPromotionToTextView(PromotionVO thePromotion) {
		TextView view = (TextView) findViewById(R.id.message_text_view);
		String promotionMessage = thePromotion.getMessage();
		if (promotionMessage != null) {
			// Html.fromHtml turns markup in the message into styled spans. A null message hides
			// the text view entirely instead.
			Spanned promoitonStyledMessage = Html.fromHtml(promotionMessage);
			view.setText(promoitonStyledMessage);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	private void applyPromotionToMainLayout(PromotionVO thePromotion) {
		// setBackgroundDrawable is the deprecated call, hence the suppression; the promotion image
		// becomes the whole layout's background.
		findViewById(R.id.main_layout).setBackgroundDrawable(thePromotion.getImage());
	}

	private void applyPromotionToPositiveButton(PromotionVO thePromotion) {
		Button positiveButton = (Button) findViewById(R.id.positive_button);
		final String promoitonURL = thePromotion.getUrl();
		// With no URL the positive button is hidden and left without a listener, so only the
		// negative button remains. onPause then logs CLOSING_DIALOG rather than
		// SKIPPING_PROMOTION.
		if (promoitonURL != null) {		
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doOpenURL(promoitonURL);
				}
			});
			positiveButton.setText(thePromotion.getPositiveButton());
		} else {
			positiveButton.setVisibility(View.GONE);
		}
	}

	private void applyPromotionToNegativeButton(PromotionVO thePromotion) {
		Button negativeButton = (Button) findViewById(R.id.negative_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		negativeButton.setText(thePromotion.getNegativeButton());
	}

	
	/**
	 * If startActivity throws (for example, no app can handle the URI), promoitonViewed stays
	 * false and a toast appears. The dialog finishes in both cases, so onPause logs a skip after a
	 * failed open.
	 */
	protected void doOpenURL(String promoitonURL) {
		try {		
			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(promoitonURL));
			startActivity(browserIntent);
			promoitonViewed = true;
			FlurryAgent.logEvent(Promotion.Flurry.VIEWING_PROMOTION, getFlurryInfo(promotion));

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.cant_show_promotion, Toast.LENGTH_LONG).show();			
		}	
		finish();
	}

	@Override
	protected void onPause() {
		// Runs on every pause, including after the negative button's finish(). A pause without a
		// view logs again each time, for example when the screen turns off and on.
		if(promoitonViewed == false){
			if(promotion.getUrl() != null){
				FlurryAgent.logEvent(Promotion.Flurry.SKIPPING_PROMOTION, getFlurryInfo(promotion));
			}else{
				FlurryAgent.logEvent(Promotion.Flurry.CLOSING_DIALOG, getFlurryInfo(promotion));			
			}	
		}
		super.onPause();
	}
	
	private void applyStyleParameters() {
		// Each style colour is applied with a MULTIPLY colour filter over the existing background.
		// A view with no background drawable keeps its look.
		PromotionStyle style = PromotionHelper.getPromoitonStyle();
		applyStyleToPositiveButton(style);
		applyStyleToNegativeButton(style);
		applyStyleButtonPanel(style);
	}
	
	private void applyStyleToPositiveButton(PromotionStyle style){
		Button button = (Button) findViewById(R.id.positive_button);
		button.setTextColor(style.getPositiveButtonTextColor());
		
		Drawable bg = button.getBackground();
		if (bg != null) {
			// MULTIPLY scales each channel of the drawable by the colour, so white areas take the
			// colour and dark areas stay dark; a 0xFF808080 filter roughly halves brightness.
			bg.setColorFilter(style.getPositioveButtonBGColor(), PorterDuff.Mode.MULTIPLY);
		}
	}

	private void applyStyleToNegativeButton(PromotionStyle style){
		Button button = (Button) findViewById(R.id.negative_button);
		button.setTextColor(style.getNegativeButtonTextColor());
		
		Drawable bg = button.getBackground();
		if (bg != null) {
			bg.setColorFilter(style.getNegativeButtonBGColor(), PorterDuff.Mode.MULTIPLY);
		}		
	}

	private void applyStyleButtonPanel(PromotionStyle style){
		View panel = findViewById(R.id.button_panel);
		Drawable bg = panel.getBackground();
		if (bg != null) {
			bg.setColorFilter(style.getButtonBGColor(), PorterDuff.Mode.MULTIPLY);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so returning from another app counts as another display.
		FlurryAgent.logEvent(Promotion.Flurry.DISPLAYING_PROMOTION, getFlurryInfo(promotion));
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.keyAnalytics));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Builds a new map for each event. It holds the package name, promotion id, default locale and
	 * DataRetriever device details; a default locale of en_US gives language "en" and country
	 * "US".
	 */
	private Map<String, String> getFlurryInfo(PromotionVO thePromotion) {
		Map<String, String> promotionData = new HashMap<String, String>();
		
		promotionData.put(Promotion.Flurry.APPLICATION_PACKAGE, this.getPackageName());
		promotionData.put(Promotion.Flurry.PROMOTION_ID, thePromotion.getId());
		Locale locale = Locale.getDefault();
		promotionData.put(Promotion.Flurry.LANGUAGE_ID, locale.getLanguage());
		promotionData.put(Promotion.Flurry.COUNTRY_ID, locale.getCountry());
		
		DataRetriever retriever = new DataRetriever(this);
		promotionData.put(Promotion.Flurry.DISPLAY_RESOLUTION_ID, retriever.getResolution());
		promotionData.put(Promotion.Flurry.MANUFACTURER_ID, retriever.getManufacturer());
		promotionData.put(Promotion.Flurry.MODEL_ID, retriever.getModel());
		promotionData.put(Promotion.Flurry.OS_KEY, retriever.getOsVersionCode());
		
		return promotionData;
	}
	
	@Override
	protected void onDestroy() {
		// Finishing the stored home activity here means closing the promotion also closes the home
		// screen, which is how HomeActivity's back press exits.
		HomeActivity.getActivityIstance().finish();
		super.onDestroy();
	}
}
