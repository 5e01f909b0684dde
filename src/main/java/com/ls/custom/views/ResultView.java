/*
 * Shows a solved figure with its name in the chosen language, plus a bar of language buttons that
 * switch the name and play the spoken word. Construction inflates the layout and wires the name's
 * gradient, the result image and the language views. Depending on the Preferences mode, it then
 * either shows everything at once or first flies a ResultAnimationView from the level's end point
 * into the laid-out image's spot. When that flight ends, a static ImageView takes the animation
 * view's place, the text and bar become visible, the word plays and the activity's widgets are
 * unlocked. Taps on the image and on language views all go through onClick.
 */
package com.ls.custom.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.gamesupport.ApplicationData;
import com.ls.language.LanguageDAO;
import com.ls.language.LanguageVO;
import com.ls.levels.LevelDAO;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleActivity;
import com.ls.puzzle.ScaleAdapter;
import com.ls.puzzle.Utils;
import com.ls.shaper.R;
import com.ls.soundgame.SoundEffects;

import java.util.LinkedList;
import java.util.List;

public class ResultView extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = ResultView.class.getName();
	private ImageView resultImage;
	private final int level;
	private LinearLayout languagesBar;
	private TextView nameObject;
	private static final int TOP_COLOR_NAME = Color.parseColor("#ff6a6b");
	private static final int BOTTOM_COLOR_NAME = Color.parseColor("#ff9b29");
	/**
	 * Filled in initWidgets with fourteen language views and then reordered; onClick scans it to
	 * find the active language.
	 */
	private final List<LanguageView> listLanguageItems = new LinkedList<LanguageView>();
	private final int category;
	private final SoundEffects soundEffects = new SoundEffects();

	/**
	 * In learning mode the widgets show at once, and the word is auto-played after 200 ms if the
	 * category is available. In any other mode the result flies in from the puzzle position first.
	 */
	public ResultView(Context context, int level, int category) {
		super(context);
		Log.v(TAG, "[ResultView]");
		this.level = level;
		this.category = category;
		initXML();
		initWidgets();
		if (Preferences.getMode() == Preferences.MODE_LEARNING) {
			showWidgets();
			if (ApplicationData.isFullVersion(context)
					|| ApplicationData.isFreeCategory(category)) {
				postDelayed(new Runnable() {

					@Override
					public void run() {
						onClick(resultImage);
					}
				}, 200);
			}
		}else{
			initAnimation();
		}

	}

	/**
	 * The flying image starts at the level's end point scaled by ScaleAdapter and is drawn by a
	 * view covering the whole layout. The inflated resultImage serves only as the landing target
	 * whose rect is read before the first draw.
	 */
	private void initAnimation() {
		ScaleAdapter scale = new ScaleAdapter(this.getContext());
		int xRezult = scale.scalePoint(LevelDAO.getEndX(level, category));
		int yRezult = scale.scalePoint(LevelDAO.getEndY(level, category));
		Drawable drawable = LevelDAO.getResultImage(this.getContext(), level,
				category);
		final ResultAnimationView resultAnimationView = new ResultAnimationView(
				this.getContext(), drawable, new Point(xRezult, yRezult));

		
		resultAnimationView.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Replaces the animation view with a static ImageView at the final rect. The
				// resultImage field is reassigned here, so later onClick identity checks match
				// this new view, not the inflated one.
				RelativeLayout.LayoutParams layoutParamsForImageResult = new RelativeLayout.LayoutParams(
						resultAnimationView.getImageRect().width(),
						resultAnimationView.getImageRect().height());
				layoutParamsForImageResult.leftMargin = resultAnimationView
						.getImageRect().left;					
				layoutParamsForImageResult.topMargin = resultAnimationView
						.getImageRect().top;

				resultImage = new ImageView(getContext());
				resultImage.setImageDrawable(resultAnimationView
						.getImage());

				addView(resultImage, layoutParamsForImageResult);
				resultImage.setOnClickListener(ResultView.this);

				removeView(resultAnimationView);
				nameObject.setVisibility(View.VISIBLE);
				languagesBar.setVisibility(View.VISIBLE);
				LanguageVO languageVO = LanguageDAO.getLanguage(level,
						category, Preferences.getLanguage());
				// Plays the word for the stored language; the ComleteSound listener releases the
				// player when the sound finishes.
				soundEffects.playSound(languageVO.getPathForSound(),
						new ComleteSound());
				// Pairs with the lockWidgets call that PuzzleView makes when its result fade
				// starts.
				PuzzleActivity.getActiveActivity().unlockWidgets();
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(resultAnimationView, layoutParams);

		ViewTreeObserver obs = this.getViewTreeObserver();
		// The target rect comes from the laid-out resultImage, so it is read before the first
		// draw. The flag makes the animation start only once, the listener then removes itself,
		// and returning true lets every draw proceed.
		obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean animate = true;

			@Override
			public boolean onPreDraw() {
				if (animate) {
					int[] loc = new int[2];
					// The location is taken in window coordinates, so the target rect is relative
					// to the window rather than to this layout.
					resultImage.getLocationInWindow(loc);
					int x = loc[0];
					int y = loc[1];
					Rect rectView = new Rect(x, y, x
							+ resultImage.getWidth(), y
							+ resultImage.getHeight());


					resultAnimationView
							.startAnimation(rectView);
					animate = false;
					getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});
	}

	private void showWidgets() {
		nameObject.setVisibility(View.VISIBLE);
		languagesBar.setVisibility(View.VISIBLE);
		resultImage.setVisibility(View.VISIBLE);

	}

	private void initWidgets() {
		nameObject = (TextView) findViewById(R.id.textViewNameObject);

		// The gradient runs vertically from y 0 to the text size, so a 30 px text blends from the
		// top colour to the bottom colour over its first 30 px. CLAMP holds the end colours beyond
		// that range.
		Shader textShader = new LinearGradient(0, 0, 0, nameObject.getTextSize(),
				new int[] { TOP_COLOR_NAME, BOTTOM_COLOR_NAME }, new float[] { 0, 1 },
				Shader.TileMode.CLAMP);
		Log.v(TAG, "nameObject.getTextSize():" + nameObject.getTextSize());
		nameObject.getPaint().setShader(textShader);

		resultImage = (ImageView) findViewById(R.id.imageViewResultImage);
		Drawable drawable = LevelDAO.getResultImage(this.getContext(), level,
				category);
		resultImage.setImageDrawable(drawable);
		resultImage.setOnClickListener(this);

		languagesBar = (LinearLayout) findViewById(R.id.tableLayoutLanguagesBar);

		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutRussianLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutUkranianLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutGermanyLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutFrenchLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutItalianLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutPolishLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutHollandLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutSpanishLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutEnglishLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutDanishLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutSwedishLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutNorwegianLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutFinnishLanguage));
		listLanguageItems
				.add((LanguageView) findViewById(R.id.layoutCzechLanguage));

		Utils.sortList2(listLanguageItems);
		invalidate();

		String currentLaguage = Preferences.getLanguage();

		// Activates the view that matches the stored language and shows that language's name; all
		// other views are made inactive. If none matches, nameObject keeps its layout text. Every
		// language view sends its taps to onClick.
		for (LanguageView languageView : listLanguageItems) {
			Log.v(TAG, "s.language:" + Preferences.getLanguage() + ".");
			if (languageView.equelsLanguage(currentLaguage)) {
				languageView.active();
				LanguageVO languageVO = LanguageDAO.getLanguage(level,
						category, languageView.getLanguage());
				nameObject.setText(languageVO.getName());
			} else {
				languageView.inactive();
			}
			languageView.setOnClickListener(this);
		}
	}

	private void initXML() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.result_view, this, true);
	}

	private void showPulseAnimation() {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.pulse);
		resultImage.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		// Any tap first closes the activity's menu.
		PuzzleActivity.getActiveActivity().closeMenu();
		if (v == resultImage) {
			// Plays the word of the first active language found, then returns. With no active
			// language, the tap does nothing beyond closing the menu.
			for (LanguageView languageView : listLanguageItems) {
				if (languageView.isActive()) {
					showPulseAnimation();
					LanguageVO languageVO = LanguageDAO.getLanguage(level,
							category, languageView.getLanguage());
					soundEffects.playSound(languageVO.getPathForSound(),
							new ComleteSound());
					Log.v(TAG, "[resultImage.onClick]: "
							+ languageVO.getPathForSound());
					return;
				}
			}

			return;
		}

		// Any view other than resultImage that reaches this point must be a LanguageView, or the
		// cast throws a ClassCastException.
		LanguageView languageView = (LanguageView) v;
		LanguageVO languageVO = LanguageDAO.getLanguage(level, category,
				languageView.getLanguage());
		nameObject.setText(languageVO.getName());
		// The pulse is restarted on each pass of the loop. Only the view whose language matches
		// the tapped one plays its sound and becomes active.
		for (LanguageView languageViewCurr : listLanguageItems) {
			showPulseAnimation();
			if (languageViewCurr.equelsLanguage(languageVO.getLanguage())) {
				soundEffects.playSound(languageVO.getPathForSound(),
						new ComleteSound());
				languageViewCurr.active();
			} else {
				languageViewCurr.inactive();
			}
		}
	}

	/**
	 * A new listener goes with each playback and releases that MediaPlayer once its sound
	 * completes.
	 */
	private class ComleteSound implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	}
}
