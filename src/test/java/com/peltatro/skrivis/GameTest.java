/*
 * Plays the whole app the way a user would: menu, settings, game screen, trophy. Host starts the
 * app, opens each screen the menu launches and carries results back. The test reads what a player
 * would see and hear: key texts and colours, the word's text and colour, thumbnails, the pager
 * page, and the sound paths Host recorded. Most tests run at the default level 2, and the others
 * first pick a level through Settings. Buttons are found by their tags, and the word display is
 * the screen's first NewResizeText.
 */
package com.peltatro.skrivis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatro.skrivis.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The ids of the fourteen key buttons; keys() keeps only the visible ones, so its size shows
	 * how many keys a level uses.
	 */
	private static final int[] KEYS = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12,
			R.id.button13, R.id.button14 };
	private static final int RED = 0xFFD83A3A, GREEN = 0xFF2E9E5B;

	private ActivityController<MainActivity> menu;
	private Activity game;

	@Before
	public void startApp() {
		menu = Host.startApp();
	}

	/**
	 * equals lets a String tag such as a category name and an Integer tag such as a level both
	 * match; it fails loudly when nothing does.
	 */
	static View button(Activity screen, Object tag) {
		for (ImageButton button : Host.views(screen.findViewById(android.R.id.content), ImageButton.class)) {
			if (tag.equals(button.getTag())) {
				return button;
			}
		}
		throw new AssertionError("no button " + tag);
	}

	static void chooseLevel(ActivityController<MainActivity> menu, int level) {
		button(menu.get(), "SETTINGS").performClick();
		Activity settings = Host.open(menu, Settings_activity.class).get();
		// The level number is boxed to an Integer and matched against the settings buttons' tags.
		button(settings, level).performClick();
		// backTo requires settings to be finishing, so tapping a level must close it.
		Host.backTo(menu, settings);
	}

	// Taps a category on the menu and opens the game it starts.
	static Activity play(ActivityController<MainActivity> menu, String category) {
		button(menu.get(), category).performClick();
		// Fails if the tap did not start the game screen.
		return Host.open(menu, ViewPagerFragmentActivity.class).get();
	}

	private void play(String category) {
		game = play(menu, category);
	}

	private List<Button> keys() {
		List<Button> keys = new ArrayList<Button>();
		for (int id : KEYS) {
			Button key = (Button) game.findViewById(id);
			if (key.getVisibility() == View.VISIBLE) {
				keys.add(key);
			}
		}
		return keys;
	}

	private Button key(String text) {
		for (Button key : keys()) {
			if (key.getText().toString().equals(text)) {
				return key;
			}
		}
		throw new AssertionError("no key " + text);
	}

	private List<String> keyTexts() {
		List<String> texts = new ArrayList<String>();
		for (Button key : keys()) {
			texts.add(key.getText().toString());
		}
		return texts;
	}

	private TextView word() {
		// The first NewResizeText on the game screen is taken as the word display.
		return Host.views(game.findViewById(android.R.id.content), NewResizeText.class).get(0);
	}

	private View thumbnail(int page) {
		// Thumbnails have ids 1000 plus three per page, so page 2 is 1006.
		return game.findViewById(1000 + 3 * page);
	}

	private int page() {
		// The pager is looked up by the id the game gives it, and its current item is the word
		// being played.
		return ((ViewPager) game.findViewById(android.R.attr.allowClearUserData)).getCurrentItem();
	}

	private static int color(View key) {
		// Works only while the key's background is a GradientDrawable; any other drawable fails
		// the cast.
		return ((GradientDrawable) key.getBackground()).getColor().getDefaultColor();
	}

	// Spells the current word with its sound-unit keys, in order.
	private void spellWithSounds() {
		// The task is picked by the current page, so it follows the pager rather than a counter.
		Task task = MainActivity.tasks.get(page());
		for (String sound : task.pronunciation) {
			for (Button key : keys()) {
				// A key is matched by its tag, the sound unit, not by its text; a unit with no
				// visible key is skipped without failing.
				if (key.getTag().equals(sound)) {
					key.performClick();
					break;
				}
			}
		}
	}

	private void playWholeCategoryAtLevel2(String category) {
		play(category);
		for (int i = 0; i < MainActivity.tasks.size(); i++) {
			// Each finished word must move the pager on to the next page.
			assertEquals(i, page());
			spellWithSounds();
			assertEquals(Color.parseColor("#19B982"), word().getCurrentTextColor());
			// A LayerDrawable on the word's thumbnail marks it done.
			assertTrue(((ImageButton) thumbnail(i)).getDrawable() instanceof LayerDrawable);
			// Long enough for the game to move on before the next word is spelled.
			Host.wait(1800);
		}
	}

	@Test
	public void aCategoryOpensTheGameWithItsWordsInIdOrder() {
		play("food");

		List<String> pictures = new ArrayList<String>();
		for (Task task : MainActivity.tasks) {
			pictures.add(task.imageURL);
		}
		assertEquals(Arrays.asList("egg", "cheese", "bread"), pictures);
		// One pager page per task, three for food.
		assertEquals(3, ((ViewPager) game.findViewById(android.R.attr.allowClearUserData)).getAdapter().getCount());
		assertNotNull(thumbnail(2));
	}

	@Test
	public void aSwipeUpOnTheMenuOpensTheCurrentCategory() {
		// An upward drag from y 1000 to y 300 at one x.
		Host.swipe(menu.get(), 300, 1000, 300, 300);

		game = Host.open(menu, ViewPagerFragmentActivity.class).get();
		// On a fresh start the current category is animals.
		assertEquals("animals", GlobalConstants.currentCategory);
		assertEquals("cow", MainActivity.tasks.get(0).imageURL);
	}

	@Test
	public void level0WritesTheWordReplaysItsSoundAndThumbnailsChangeIt() {
		chooseLevel(menu, 0);
		play("animals");
		assertEquals("ko", word().getText().toString());
		// Level 0 shows the whole word and no keys.
		assertTrue(keys().isEmpty());

		View picture = game.findViewById(android.R.attr.allowClearUserData);
		long now = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		// The sound starts after the tap, so the clock is moved on before reading the last
		// recorded path.
		Host.wait(400);
		assertEquals("swedish/swedishWords/ko.mp3", Host.sounds.get(Host.sounds.size() - 1));

		thumbnail(1).performClick();
		assertEquals(1, page());
		assertEquals("gris", word().getText().toString());
	}

	@Test
	public void level1KeysAreSoundUnitsAndAWrongOneIsRefused() {
		chooseLevel(menu, 1);
		play("animals");
		// At level 1 the keys are the sound units of ko, in any order.
		assertEquals(Arrays.asList("k", "o"), Host.sorted(keyTexts()));
		assertEquals(GREEN, color(key("k")));

		key("o").performClick();
		// Tapping o before k is refused: the key turns red and the word stays empty.
		assertEquals(RED, color(key("o")));
		assertEquals("", word().getText().toString());
		assertEquals("swedish/swedishAlphabet/o.mp3", Host.sounds.get(Host.sounds.size() - 1));

		key("k").performClick();
		assertEquals("k", word().getText().toString());
		// An accepted key leaves the keyboard, and the refused key is green again.
		assertEquals(Arrays.asList("o"), keyTexts());
		assertEquals(GREEN, color(key("o")));
	}

	@Test
	public void level2JudgesTheWholeWordAndGivesTheKeysBack() {
		play("animals");
		// At level 2 no single key is refused; each tap adds to the word and removes its key.
		key("o").performClick();
		assertEquals(Arrays.asList("k"), keyTexts());
		key("k").performClick();

		// Only the full word is judged: o then k is wrong, so the text turns red and the thumbnail
		// animates.
		assertEquals(Color.parseColor("#FF3C3C"), word().getCurrentTextColor());
		assertNotNull(thumbnail(0).getAnimation());
		Host.wait(300);
		assertEquals("miscSounds/fail.mp3", Host.sounds.get(Host.sounds.size() - 1));
		// After the fail sound all keys come back.
		assertEquals(Arrays.asList("k", "o"), Host.sorted(keyTexts()));
	}

	@Test
	public void level3HasTheWordsLettersAndRefusesAWrongOne() {
		chooseLevel(menu, 3);
		play("animals");
		List<String> keys = keyTexts();
		// Level 3 fills ten keys with the word's letters among them.
		assertEquals(10, keys.size());
		assertTrue(keys.containsAll(Arrays.asList("k", "o")));

		// Any key whose text does not occur in ko.
		Button wrong = keys().stream().filter(b -> !"ko".contains(b.getText())).findFirst().get();
		wrong.performClick();
		assertEquals(RED, color(wrong));
		assertEquals("miscSounds/failLetter.mp3", Host.sounds.get(Host.sounds.size() - 1));
		assertEquals("", word().getText().toString());

		key("k").performClick();
		assertEquals("k", word().getText().toString());
	}

	@Test
	public void level4HasADeleteKeyAndJudgesTheWholeWord() {
		chooseLevel(menu, 4);
		play("animals");
		assertEquals(10, keys().size());
		// The delete key is a plain Button showing <<, found among all buttons on the screen.
		Button delete = Host.views(game.findViewById(android.R.id.content), Button.class).stream()
				.filter(b -> "<<".equals(b.getText().toString())).findFirst().get();

		key("o").performClick();
		delete.performClick();
		assertEquals("", word().getText().toString());
		key("o").performClick();
		key("k").performClick();
		// The word is judged once it is full, and o then k is red.
		assertEquals(Color.parseColor("#FF3C3C"), word().getCurrentTextColor());

		// Waits for the wrong word to clear and the keys to come back, then spells it right.
		Host.wait(800);
		key("k").performClick();
		key("o").performClick();
		assertEquals(Color.parseColor("#19B982"), word().getCurrentTextColor());
	}

	@Test
	public void aFinishedCategoryIsStoredAndShownOnTheMenu() {
		playWholeCategoryAtLevel2("animals");
		// one star per level fell and rose again (the host runs animators to their end at once)
		ImageView second = (ImageView) game.findViewById(R.id.Animation1);
		// The star drawable stays set after the animation, though the view is gone and left a
		// quarter screen above the top.
		assertNotNull(second.getDrawable());
		assertEquals(View.GONE, second.getVisibility());
		assertEquals(-GlobalConstants.SCREEN_HEIGHT / 4, second.getY(), 1);
		assertNull(((ImageView) game.findViewById(R.id.Animation2)).getDrawable());
		assertTrue(Host.sounds.contains("miscSounds/reward.mp3"));
		Host.wait(Host.SOUND_MS);
		// After the reward sound the game finishes with RESULT_OK and two stars in the result.
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertEquals(2, shadowOf(game).getResultIntent().getIntExtra("STARS", 0));

		Host.backTo(menu, game);
		assertEquals(Stars.NumberOfStars.TWO, MainActivity.stars.getNumberOfStars(0, 0));
		// The count reaches both the in-memory stars and the difficulty_0 column.
		assertEquals(2, starsInDatabase("animals"));
		assertTrue(Host.sounds.contains("miscSounds/jump.mp3"));
		ImageView star = starViews(menu.get()).get(0);
		assertNotNull(star.getDrawable());
		assertNotNull(star.getAnimation());
	}

	@Test
	public void theTrophyShowsWhenEveryCategoryHoldsTheStars() {
		// Every other category already holds two stars at difficulty 0, so finishing animals
		// completes the set; the restart makes the menu read this.
		Host.sql("UPDATE categories_swedish SET difficulty_0 = ? WHERE name <> ?", 2, "animals");
		menu = Host.startAgain();
		// The dance sound lasts 3000 ms here instead of SOUND_MS.
		Host.durations.put("miscSounds/rewardDance.mp3", 3000);

		playWholeCategoryAtLevel2("animals");
		Host.wait(Host.SOUND_MS);
		Host.backTo(menu, game);

		// frames follow the clock, so the trophy's timing can be watched
		ShadowChoreographer.setPaused(true);
		Activity trophy = Host.open(menu, LevelAnimation.class).get();
		assertEquals(View.VISIBLE, trophy.findViewById(R.id.star2).getVisibility());
		assertEquals(View.INVISIBLE, trophy.findViewById(R.id.star3).getVisibility());
		ImageView cup = (ImageView) trophy.findViewById(R.id.Level_anim);
		assertEquals(R.drawable.trophy_light, shadowOf(cup.getDrawable()).getCreatedFromResId());
		Host.wait(2000);
		// After 2000 ms the cup shows its second drawable, and the screen is still open.
		assertEquals(R.drawable.trophy_light2, shadowOf(cup.getDrawable()).getCreatedFromResId());
		assertFalse(trophy.isFinishing());
		Host.wait(1000);
		// By 3000 ms in all the trophy screen is finishing.
		assertTrue(trophy.isFinishing());
	}

	// The plain ImageViews below root, leaving out buttons and other subclasses.
	static List<ImageView> plainImages(View root) {
		List<ImageView> plain = new ArrayList<ImageView>();
		for (ImageView view : Host.views(root, ImageView.class)) {
			// An exact class check, so ImageButton and other subclasses are left out.
			if (view.getClass() == ImageView.class) {
				plain.add(view);
			}
		}
		return plain;
	}

	static List<ImageView> starViews(Activity menu) {
		// The first eight plain images on the menu are taken as the star views; fewer than eight
		// makes subList throw.
		return plainImages(menu.findViewById(android.R.id.content)).subList(0, 8);
	}

	static int starsInDatabase(String category) {
		// Reads the difficulty 0 star count from the first matching row.
		return Integer.parseInt(Host.query("SELECT difficulty_0 FROM categories_swedish WHERE name = ?", category).get(0));
	}
}
