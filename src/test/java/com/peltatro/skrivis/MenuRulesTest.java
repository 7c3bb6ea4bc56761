/*
 * Checks menu rules with little or no screen. A bare OnSwipeGestureListener gets synthetic flings
 * to find its distance and speed thresholds. The menu is cycled through each difficulty to see
 * which categories open and which words they load. Both image-sizing screens must give the same
 * sizes for the same input.
 */
package com.peltatro.skrivis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The rules the menu and its screens rest on: swipes, locked categories and image resizing.
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
	private final List<String> swipes = new ArrayList<String>();
	/**
	 * Each direction hook records a name, so the order of recognised swipes can be compared.
	 */
	private final OnSwipeGestureListener listener = new OnSwipeGestureListener() {
		@Override
		protected void handleSwipeLeftToRight() {
			swipes.add("right");
		}

		@Override
		protected void handleSwipeRightToLeft() {
			swipes.add("left");
		}

		@Override
		protected void handleSwipeUpToDown() {
			swipes.add("down");
		}

		@Override
		protected void handleSwipeDownToUp() {
			swipes.add("up");
		}
	};

	/**
	 * A fling from 500,500 moved by dx and dy over 100 ms, with the velocities given separately;
	 * the result is whatever onFling returns.
	 */
	private boolean fling(float dx, float dy, float vx, float vy) {
		long now = SystemClock.uptimeMillis();
		return listener.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0),
				MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0), vx, vy);
	}

	@Test
	public void aSwipeNeedsDistanceAndSpeedAlongItsLongerAxis() {
		assertTrue(fling(300, 50, 900, 100));
		assertTrue(fling(-120, 0, -200, 0));
		assertTrue(fling(40, 300, 0, 900));
		assertTrue(fling(0, -300, 0, -900));
		assertEquals(Arrays.asList("right", "left", "down", "up"), swipes);

		// 119 px falls short of the 120 that passed above.
		assertFalse(fling(119, 0, 900, 0));
		// A speed of 199 falls short of the 200 that passed.
		assertFalse(fling(300, 0, 199, 0));
		// The movement is horizontal but all the speed is vertical, so it is refused.
		assertFalse(fling(300, 0, 0, 900));
		assertEquals(4, swipes.size());
		// A move of 300 against 299 counts as horizontal, because the longer axis decides.
		assertTrue(fling(300, 299, 900, 900));
		assertEquals("right", swipes.get(4));
	}

	@Test
	public void eachDifficultyOpensItsTwoCategoriesWithTheirWordsAndMovesTheCurrentOneThere() {
		ActivityController<MainActivity> menu = Host.startApp();
		String[][] open = { { "animals", "food" }, { "body", "clothes" }, { "toys", "transport" },
				{ "home", "nature" } };
		for (int difficulty = 0; difficulty < 4; difficulty++) {
			MainActivity.myDbHelper.difficulty = difficulty;
			// A full stop and restart lets the menu pick up the new difficulty and move the
			// current category.
			menu.pause().stop().restart().resume();
			assertEquals(open[difficulty][0], GlobalConstants.currentCategory);
			for (String category : MainActivity.myDbHelper.categories) {
				boolean isOpen = Arrays.asList(open[difficulty]).contains(category);
				// Open categories are fully opaque and locked ones are drawn at 0.2.
				assertEquals(category, isOpen ? 1f : 0.2f, GameTest.button(menu.get(), category).getAlpha(), 0);
				GameTest.button(menu.get(), category).performClick();
				if (!isOpen) {
					// Tapping a locked category starts nothing.
					assertNull(category, shadowOf(menu.get()).getNextStartedActivity());
					continue;
				}
				Activity game = Host.open(menu, ViewPagerFragmentActivity.class).get();
				List<String> sounds = new ArrayList<String>();
				for (Task task : MainActivity.tasks) {
					sounds.add(task.soundURL);
				}
				assertEquals(3, sounds.size());
				// The game's tasks follow the words table's order by id.
				assertEquals(Host.query("SELECT soundFile FROM words_swedish WHERE category = ? ORDER BY id", category), sounds);
				// Finished by hand so backTo accepts it and the next category can be tried.
				game.finish();
				Host.backTo(menu, game);
			}
		}
	}

	@Test
	public void imagesShrinkByTenthsUntilTheirLongerRatioFits() {
		Host.startApp();
		Difficulty_activity difficulty = Robolectric.buildActivity(Difficulty_activity.class).setup().get();
		Settings_activity settings = Robolectric.buildActivity(Settings_activity.class).setup().get();

		ResizeDimensions wide = difficulty.resizeImageSize(200, 100, 100, 100);
		ResizeDimensions tall = difficulty.resizeImageSize(150, 199, 100, 100);
		ResizeDimensions small = difficulty.resizeImageSize(60, 40, 100, 100);
		// Both screens must agree: 200x100 becomes 98x49 and 150x199 becomes 73x98, keeping
		// roughly their ratio, while 60x40 already fits and stays as it is.
		assertEquals(Arrays.asList(98, 49, 73, 98, 60, 40), Arrays.asList(wide.getWidth(), wide.getHeight(),
				tall.getWidth(), tall.getHeight(), small.getWidth(), small.getHeight()));

		wide = settings.resizeImageSize(200, 100, 100, 100);
		tall = settings.resizeImageSize(150, 199, 100, 100);
		small = settings.resizeImageSize(60, 40, 100, 100);
		assertEquals(Arrays.asList(98, 49, 73, 98, 60, 40), Arrays.asList(wide.getWidth(), wide.getHeight(),
				tall.getWidth(), tall.getHeight(), small.getWidth(), small.getHeight()));
	}
}
