/*
 * Builds the playing board for one level. It inflates a layout holding a VocabularyPuzzle, loads
 * the level's outline and piece images into it as DragObjects, and starts a timed analytics event.
 * When the puzzle reports itself solved, the timed event is ended and the finished picture is
 * added over the board. An animation on that picture locks the activity's widgets when it starts
 * and hands the level to the FlipView when it ends. The vocabularyPuzzle field is shared by every
 * step until clearCache nulls it.
 */
package com.ls.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ls.draganddrop.DragObject;
import com.ls.draganddrop.VocabularyPuzzle;
import com.ls.dragganddrop.interfaces.OnPuzzleSolvedListener;
import com.ls.flippage.FlipView;
import com.ls.images.ImageVO;
import com.ls.language.LanguageDAO;
import com.ls.language.LanguageType;
import com.ls.levels.LevelDAO;
import com.ls.levels.LevelVO;
import com.ls.puzzle.PuzzleActivity;
import com.ls.puzzle.ScaleAdapter;
import com.ls.puzzle.Utils;
import com.ls.shaper.R;

import java.util.HashMap;
import java.util.Map;

public class PuzzleView extends RelativeLayout {

	private static final String TAG = "PuzzleView";
	private VocabularyPuzzle vocabularyPuzzle;
	private final LevelVO level;
	private final FlipView flipView;

	/**
	 * Order matters: initXML sets vocabularyPuzzle, which drawOutline and drawPuzzles both add to,
	 * and the solved listener is attached before any piece exists.
	 */
	public PuzzleView(Context context, LevelVO theLevelVO, FlipView theFlipView) {
		super(context);
		this.level = theLevelVO;
		this.flipView = theFlipView;
		initXML();
		drawOutline();
		drawPuzzles();
		startEventFlurry();
	}

	/**
	 * Opens a timed event carrying the category name and the figure's upper-cased English name.
	 * Passing true keeps the event open until sendAnalytics ends the event of the same name.
	 */
	private void startEventFlurry() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Category", Utils.categoryIdToString(level.getCategoryId()));
		params.put(
				"Figure",
				LanguageDAO
						.getLanguage(level.getLevel(), level.getCategoryId(),
								LanguageType.ENGLISH).getName().toUpperCase());
		FlurryAgent.logEvent(getContext().getString(R.string.puzzleSolved),
				params, true);
	}

	private void drawOutline() {
		ScaleAdapter scaleAdapter = new ScaleAdapter(getContext());
		Bitmap tempBitmap = ((BitmapDrawable) level.getOutLineImage())
				.getBitmap();
		int imageHeight = tempBitmap.getHeight();
		int imageWidth = tempBitmap.getWidth();

		DragObject outlineObject = new DragObject(level.getOutLineImage(),
				level.getOutLineImage(), 0, null);

		// Location is the result point plus half the display-scaled image size, and the cast comes
		// before the halving. With resultX 100, width 200 and coefficient 1.5, x is 100 + 300 / 2
		// = 250. The destination below uses the unscaled bitmap size.
		outlineObject
				.setLocation(
						level.getResultX()
								+ (int) (imageWidth * scaleAdapter
										.getCoefficientDiplaySize()) / 2,
						level.getResultY()
								+ (int) (imageHeight * scaleAdapter
										.getCoefficientDiplaySize()) / 2);
		outlineObject.setDestination(level.getResultX(), level.getResultY(),
				level.getResultX() + imageWidth, level.getResultY()
						+ imageHeight);
		vocabularyPuzzle.addDraggable(outlineObject);
		outlineObject.setOutlineRect();

		// The middle outline layer is optional. When the level has none, only the single outline
		// object is added; otherwise a second one gets the same location and destination.
		Drawable outlineMiddle = level.getOutLineMiddleDrawable();
		if (outlineMiddle != null) {
			DragObject outlineObjectMiddle = new DragObject(outlineMiddle,
					outlineMiddle, 0, null);
			outlineObjectMiddle.setLocation(level.getResultX()
					+ (int) (imageWidth * scaleAdapter
							.getCoefficientDiplaySize()) / 2, level
					.getResultY()
					+ (int) (imageHeight * scaleAdapter
							.getCoefficientDiplaySize()) / 2);
			outlineObjectMiddle.setDestination(level.getResultX(),
					level.getResultY(), level.getResultX() + imageWidth,
					level.getResultY() + imageHeight);
			vocabularyPuzzle.addDraggable(outlineObjectMiddle);
			outlineObjectMiddle.setOutlineRect();

		}
	}

	private void drawPuzzles() {
		// Each piece starts at its start coordinates, and its destination rect is the end point
		// widened by the bitmap's raw pixel size. Its id and tip image go to the DragObject, where
		// the outline objects pass 0 and null instead.
		for (ImageVO imageVO : level.getPuzzleImages()) {
			Drawable image = imageVO.getImage();
			int endX = imageVO.getxEnd();
			int endY = imageVO.getyEnd();
			int startX = imageVO.getxStart();
			int startY = imageVO.getyStart();
			Bitmap tempBitmap = ((BitmapDrawable) image).getBitmap();
			int imageHeight = tempBitmap.getHeight();
			int imageWidth = tempBitmap.getWidth();
			DragObject drag = new DragObject(image, null, imageVO.getId(),
					imageVO.getTipImage());
			drag.setLocation(startX, startY);
			drag.setDestination(endX, endY, imageWidth + endX, imageHeight
					+ endY);
			vocabularyPuzzle.addDraggable(drag);
		}
		// These two calls run once, after every piece has been added, so they see the full set.
		vocabularyPuzzle.validateObjectLocations();
		vocabularyPuzzle.setStartPositionDragObjects();
	}

	private void initXML() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.puzzle_view, this, true);
		vocabularyPuzzle = (VocabularyPuzzle) findViewById(R.id.vocabularyPuzzle1);
		vocabularyPuzzle
				.setOnSolvedListener(new OnPuzzleSolvedListener() {

					// The analytics timer is ended before the result picture is built.
					public void onSolved(VocabularyPuzzle puzzle) {
						sendAnalytics();
						PuzzleView.this.showResult();
					}

				});

	}

	/**
	 * Saves level progress through LevelDAO, then overlays the result image sized by the display
	 * coefficient, with its top-left corner at the result point.
	 */
	private void showResult() {
		ScaleAdapter scaleAdapter = new ScaleAdapter(getContext());
		LevelDAO.updateData(level.getLevel(), level.getCategoryId());
		Bitmap tempBitmap = ((BitmapDrawable) level.getResultImage())
				.getBitmap();
		int imageHeight = (int) (tempBitmap.getHeight() * scaleAdapter
				.getCoefficientDiplaySize());
		int imageWidth = (int) (tempBitmap.getWidth() * scaleAdapter
				.getCoefficientDiplaySize());
		ImageView resultImageView = new ImageView(getContext());
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(imageWidth,
				imageHeight);
		layoutParams.leftMargin = level.getResultX();
		layoutParams.topMargin = level.getResultY();
		resultImageView.setImageDrawable(level.getResultImage());

		AlphaAnimation animation = new AlphaAnimation();

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(android.view.animation.Animation animation) {
				PuzzleActivity.getActiveActivity().lockWidgets();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			// The level is passed to the FlipView only when the animation ends; the widgets locked
			// at its start are not unlocked in this class.
			@Override
			public void onAnimationEnd(Animation animation) {
				flipView.levelCompleted(level);
			}
		});

		resultImageView.setAnimation(animation);

		addView(resultImageView, layoutParams);
	}

	private void sendAnalytics() {
		FlurryAgent.endTimedEvent(getContext().getString(R.string.puzzleSolved));
	}

	public VocabularyPuzzle getCanvasForPuzzles() {
		return vocabularyPuzzle;
	}

	/**
	 * After this call, vocabularyPuzzle is null, so getCanvasForPuzzles returns null and a second
	 * clearCache would throw a NullPointerException.
	 */
	public void clearCache(){
		vocabularyPuzzle.clearCache();
		vocabularyPuzzle = null;
	}
	
}
