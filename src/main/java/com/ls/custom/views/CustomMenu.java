/*
 * A horizontal menu of six category buttons, inflated from a layout, with clicks that change the
 * current game category. Each click restarts the drawer's auto-close timer. Choosing a different
 * category resets the level state through Preferences and LevelDAO, reinitializes the active
 * PuzzleActivity and flips the page view forward or back. It may then show the purchase dialog,
 * and it redraws every button. Buttons are all reached through the items list, which lock and
 * unlock also walk.
 */
package com.ls.custom.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ls.flippage.FlipView;
import com.ls.gamesupport.ApplicationData;
import com.ls.levels.LevelDAO;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleActivity;
import com.ls.shaper.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Класс, который обеспечивает кнопки меню, его логику и работу с ним.
 * 
 */
public class CustomMenu extends LinearLayout {

	private static final String TAG = CustomMenu.class.getName();

	/**
	 * Filled once in initWidgets. Every later method loops over it, so it must exist before any
	 * redraw or lock call.
	 */
	private List<CategoryItem> items;

	public CustomMenu(Context context) {
		super(context);
		initialization(context);
	}

	public CustomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization(context);
	}

	/**
	 * The layout must be inflated into this view before initWidgets, because findViewById only
	 * finds the buttons after they are attached as children.
	 */
	private void initialization(Context theContext) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.categories_menu, this, true);
		initWidgets(getContext());
	}

	private void initWidgets(Context context) {
		items = new LinkedList<CategoryItem>();

		// Each cast needs the layout to declare these IDs as CategoryItem views. A missing ID
		// would make setCategotyID fail on null.
		CategoryItem categoryAnimalsItem = (CategoryItem) findViewById(R.id.btn_category_animals);
		categoryAnimalsItem.setCategotyID(Preferences.CATEGORY_ANIMALS);
		items.add(categoryAnimalsItem);

		CategoryItem categoryVegetablesItem = (CategoryItem) findViewById(R.id.btn_category_vegetables);
		categoryVegetablesItem.setCategotyID(Preferences.CATEGORY_VEGETABLES);
		items.add(categoryVegetablesItem);

		CategoryItem categoryNumbersItem = (CategoryItem) findViewById(R.id.btn_category_numbers);
		categoryNumbersItem.setCategotyID(Preferences.CATEGORY_NUMBERS);
		items.add(categoryNumbersItem);

		CategoryItem categoryTransportItem = (CategoryItem) findViewById(R.id.btn_category_transport);
		categoryTransportItem.setCategotyID(Preferences.CATEGORY_TRANSPORT);
		items.add(categoryTransportItem);

		CategoryItem categoryGeometrickItem = (CategoryItem) findViewById(R.id.btn_category_geometric);
		categoryGeometrickItem.setCategotyID(Preferences.CATEGORY_GEOMETRIC);
		items.add(categoryGeometrickItem);

		CategoryItem categoryFruitItem = (CategoryItem) findViewById(R.id.btn_category_fruits);
		categoryFruitItem.setCategotyID(Preferences.CATEGORY_FRUITS);
		items.add(categoryFruitItem);

		// Дальше нужно установить значение для фонового кадра.
		reloadBackgroundgButton();

		// The loop variable is final so that each listener keeps its own item and reports that
		// item's category.
		for (final CategoryItem categoryItem : items) {
			categoryItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCategory(getContext(), categoryItem.getCategotyID());
				}

			});
		}
	}

	/**
	 * При выборе новой категории, отобразится меню со сложностью уровней
	 * выбранной категории.
	 * 
	 * @param context
	 *            текущий контекст приложения.
	 * @param theCategory
	 *            выбранная категория.
	 */
	private void changeCategory(Context context, int theCategory) {
		// Read before setCategory so the old value can be compared with the new one, both for the
		// change check and for the flip direction.
		long categoryId = Preferences.getCategory();

		SlidingDrawerMultyDir slider = (SlidingDrawerMultyDir) PuzzleActivity
				.getActiveActivity().findViewById(R.id.drawer);
		// Runs on every click, even when the same category is chosen again.
		slider.startAutomationCloseTimer();

		if (categoryId != theCategory) {
			Preferences.setCategory(theCategory);
			// A new category always starts at level 1, with the maximum level count taken from
			// LevelDAO for that category.
			Preferences.setLevel(1);
			Preferences.setMaxLevelCount(LevelDAO.getCountLevels(theCategory));
			PuzzleActivity.getActiveActivity().initLevel();

			FlipView flipView = (FlipView) ((Activity)context).findViewById(R.id.flipPageView);
			// Direction follows the numeric order of the category constants: a higher ID flips
			// NEXT and a lower one flips BACK.
			if (theCategory > categoryId) {
				// In learning mode the page is opened with the last argument false; in every other
				// mode it is true.
				if (Preferences.getMode() == Preferences.MODE_LEARNING)
					flipView.openPage(FlipView.Direction.NEXT, 1,
							Preferences.getCategory(), false);
				else
					flipView.openPage(FlipView.Direction.NEXT, 1,
							Preferences.getCategory(), true);
			} else {
				if (Preferences.getMode() == Preferences.MODE_LEARNING)
					flipView.openPage(FlipView.Direction.BACK, 1,
							Preferences.getCategory(), false);
				else
					flipView.openPage(FlipView.Direction.BACK, 1,
							Preferences.getCategory(), true);
			}

			// Если приложение не куплено и выбранная категория не бесплатная,
			// то откроем окно покупки.
			if (!ApplicationData.isFullVersion(getContext())
					&& !ApplicationData.isFreeCategory(theCategory)) {
				// Shown after the page has already flipped, so a locked category is still selected
				// and displayed behind the dialog.
				PuzzleActivity.getActiveActivity().showPurchaseDialog();
			}

			// Redraws after setCategory, so the new selection gets the active image and the old
			// one is dimmed.
			reloadBackgroundgButton();
		}
	}

	/**
	 * Перезагрузить фоновые изображение кнопок меню.
	 */
	public void reloadBackgroundgButton() {
		for (CategoryItem categoryItem : items)
			categoryItem.reloadBackGround();
	}

	/**
	 * Заблокировать кнопочное меню от доступа.
	 */
	public void lock() {
		// Disabling each button stops its click listener from firing, so no category change can
		// start until unlock.
		for (CategoryItem item : items) {
			item.setEnabled(false);
		}
	}

	/**
	 * Разблогировать кнопочное меню от доступа.
	 */
	public void unlock() {
		for (CategoryItem item : items) {
			item.setEnabled(true);
		}
	}
}
