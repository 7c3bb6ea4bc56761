/*
 * Drives the main menu and its side screens under Robolectric and checks what each shows and what
 * it leaves behind. Every test starts from a fresh menu controller made in startApp. Tests that
 * change database rows call Host.sql first and then Host.startAgain, so the menu is rebuilt on the
 * new values. A side screen is opened by clicking its menu button and then fetched with Host.open.
 * Host.backTo returns to the menu before the menu's state is checked. The helpers read labels,
 * category alpha, asset bitmaps and popups through Robolectric shadows.
 */
package com.peltatro.skrivis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltatro.skrivis.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The menu's jobs besides the game: mascot, buy popup, difficulty and reset, level and case,
// language, info, leaving the screens, analytics and setLocale.
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Tests that restart the app replace this controller, so the helpers always act on the current
	 * menu.
	 */
	private ActivityController<MainActivity> menu;

	@Before
	public void startApp() {
		menu = Host.startApp();
	}

	/**
	 * The click comes first so the screen has been requested by the time Host.open is asked for
	 * it.
	 */
	private <T extends Activity> T open(String navigation, Class<T> screen) {
		GameTest.button(menu.get(), navigation).performClick();
		return Host.open(menu, screen).get();
	}

	/**
	 * The captions come back in the order Host.views finds them, so tests compare whole ordered
	 * lists.
	 */
	private static List<String> labels(Activity screen) {
		List<String> texts = new ArrayList<String>();
		for (NewResizeText label : Host.views(screen.findViewById(android.R.id.content), NewResizeText.class)) {
			texts.add(label.getText().toString());
		}
		return texts;
	}

	/**
	 * A category counts as open only when its button is fully opaque; a locked one, such as home
	 * at alpha 0.2, is left out. The list keeps the order of myDbHelper.categories.
	 */
	private List<String> openCategories() {
		List<String> open = new ArrayList<String>();
		for (String category : MainActivity.myDbHelper.categories) {
			if (GameTest.button(menu.get(), category).getAlpha() == 1f) {
				open.add(category);
			}
		}
		return open;
	}

	/**
	 * Shown pictures are compared with this bitmap through Bitmap.sameAs, which checks size,
	 * config and every pixel.
	 */
	private Bitmap asset(String path) throws IOException {
		return BitmapFactory.decodeStream(menu.get().getAssets().open(path));
	}

	/**
	 * Assumes an ImageView holding a BitmapDrawable; any other view or drawable throws
	 * ClassCastException.
	 */
	private static Bitmap picture(View button) {
		return ((BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap();
	}

	/**
	 * Robolectric records each PopupWindow the application shows, so getting the same object twice
	 * means no second popup appeared.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Robolectric's shadow records which drawable resource the view's current image was built
	 * from.
	 */
	private static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theMascotBouncesOnceAtATime() {
		ShadowChoreographer.setPaused(true);
		ImageView mascot = GameTest.plainImages(menu.get().findViewById(android.R.id.content)).get(8);
		assertEquals(R.drawable.star1_shadow, resId(mascot));

		mascot.performClick();
		Host.wait(125);
		assertEquals("giggle1.wav", Host.sounds.get(Host.sounds.size() - 1));
		// A click during the bounce must not start another one. From the first click the test
		// expects star2 at 325 ms, star3 at 825 ms and star1 again at 1225 ms, with only one
		// giggle in all.
		mascot.performClick();
		Host.wait(200);
		assertEquals(R.drawable.star2_shadow, resId(mascot));
		Host.wait(500);
		assertEquals(R.drawable.star3_shadow, resId(mascot));
		Host.wait(400);
		assertEquals(R.drawable.star1_shadow, resId(mascot));
		assertEquals(1, Host.sounds.stream().filter("giggle1.wav"::equals).count());

		// Once the bounce is over, a click starts a new one and the giggle count rises to 2.
		mascot.performClick();
		Host.wait(125);
		assertEquals(2, Host.sounds.stream().filter("giggle1.wav"::equals).count());
	}

	@Test
	public void aLockedCategoryShowsOneBuyPopupAndStaysLocked() {
		// Home is locked here: a click shows the buy popup, fades the category area to half alpha
		// and starts no screen.
		View home = GameTest.button(menu.get(), "home");
		home.performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertEquals(menu.get().getString(R.string.Buy_Header),
				((TextView) popup.getContentView().findViewById(R.id.Header)).getText().toString());
		View content = ((View) GameTest.button(menu.get(), "animals").getParent());
		assertEquals(0.5f, content.getAlpha(), 0);

		// A second click while the popup is up must reuse the same popup rather than stack
		// another.
		home.performClick();
		assertSame(popup, latestPopup());
		popup.getContentView().findViewById(R.id.dismiss).performClick();
		assertFalse(popup.isShowing());
		assertEquals(1f, content.getAlpha(), 0);
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
		assertEquals(0.2f, home.getAlpha(), 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aChosenDifficultyShowsItsPicturesStarsAndOpenCategories() throws IOException {
		// Every Swedish category gets 3 stars at difficulty 1 except food, which gets 1.
		// Restarting makes the menu read these rows.
		Host.sql("UPDATE categories_swedish SET difficulty_1 = ?", 3);
		Host.sql("UPDATE categories_swedish SET difficulty_1 = ? WHERE name = ?", 1, "food");
		menu = Host.startAgain();

		// A leftward swipe on the menu, from x 600 to 100, opens the difficulty screen.
		Host.swipe(menu.get(), 600, 600, 100, 600);
		Activity difficulty = Host.open(menu, Difficulty_activity.class).get();
		assertEquals(Arrays.asList("Short words", "Longer words", "Hard words", "Hardest words", "Reset stars"),
				labels(difficulty));
		List<ImageView> icons = GameTest.plainImages(difficulty.findViewById(android.R.attr.theme));
		assertEquals(1, icons.size());
		assertTrue(picture(icons.get(0)).sameAs(asset("Images/icons/reward1_icon.png")));

		// The second button chooses difficulty 1 and finishes the screen. The menu's new open
		// categories, current category and pictures are checked only after backTo.
		GameTest.button(difficulty, 1).performClick();
		assertTrue(difficulty.isFinishing());
		Host.backTo(menu, difficulty);
		assertEquals(1, MainActivity.myDbHelper.difficulty);
		assertEquals(Arrays.asList("body", "clothes"), openCategories());
		assertEquals("body", GlobalConstants.currentCategory);
		assertTrue(picture(GameTest.button(menu.get(), "toys")).sameAs(asset("Images/Words/toys_2.png")));
		assertTrue(picture(GameTest.starViews(menu.get()).get(3)).sameAs(asset("Images/icons/reward3_icon.png")));
		assertTrue(picture(GameTest.button(menu.get(), "DIFFICULTY")).sameAs(asset("Images/icons/difficulty_1.png")));
	}

	@Test
	public void resetAsksForALongPressAndThenZeroesTheStars() {
		// Stars at difficulties 0 and 3 are set to 2 and 4, so the reset has something to zero.
		Host.sql("UPDATE categories_swedish SET difficulty_0 = ?, difficulty_3 = ?", 2, 4);
		menu = Host.startAgain();
		Activity difficulty = open("DIFFICULTY", Difficulty_activity.class);
		View reset = difficulty.findViewById(R.id.resetButton);

		// A plain click only shows a hint, with the reset button disabled and the list at half
		// alpha until the hint is dismissed. Only a long press leads to the confirmation.
		reset.performClick();
		PopupWindow hint = latestPopup();
		assertNotNull(hint.getContentView().findViewById(R.id.resetHDR));
		assertFalse(reset.isEnabled());
		assertEquals(0.5f, difficulty.findViewById(android.R.attr.theme).getAlpha(), 0);
		hint.getContentView().findViewById(R.id.dismiss).performClick();
		assertTrue(reset.isEnabled());

		reset.performLongClick();
		PopupWindow confirm = latestPopup();
		// Cancel closes the confirmation and keeps the screen open. Ok finishes it with RESULT_OK
		// and RESET set to true, which the menu handles after backTo.
		confirm.getContentView().findViewById(R.id.cancel).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(difficulty.isFinishing());
		reset.performLongClick();
		latestPopup().getContentView().findViewById(R.id.ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(difficulty).getResultCode());
		assertTrue(shadowOf(difficulty).getResultIntent().getBooleanExtra("RESET", false));
		Host.backTo(menu, difficulty);
		assertEquals(0, GameTest.starsInDatabase("animals"));
		assertEquals(0, MainActivity.stars.getHighestCompletedLevel(3));
		assertEquals(Stars.NumberOfStars.ZERO, MainActivity.stars.getNumberOfStars(0, 4));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theLevelAndLetterCaseFollowTheChoice() throws IOException {
		Activity settings = open("SETTINGS", Settings_activity.class);
		assertEquals(Arrays.asList("Look at the word", "Sounds in order", "Sounds, any order", "Letters in order",
				"Write the word"), labels(settings));
		List<Button> cases = Host.views(settings.findViewById(R.id.aktivity_level_id), Button.class);
		assertEquals("ABC", cases.get(0).getText().toString());
		assertEquals(0xFF2E9E5B, ((GradientDrawable) cases.get(1).getBackground()).getColor().getDefaultColor());
		// Upper case is set as soon as ABC is clicked, before the screen is left.
		cases.get(0).performClick();
		assertTrue(MainActivity.myDbHelper.isUpperCase);
		Host.backTo(menu, settings);

		settings = open("SETTINGS", Settings_activity.class);
		// Index 4 picks level 4, which the menu then shows with level4.png.
		GameTest.button(settings, 4).performClick();
		Host.backTo(menu, settings);
		assertTrue(picture(GameTest.button(menu.get(), "SETTINGS")).sameAs(asset("Images/icons/level4.png")));

		Activity game = GameTest.play(menu, "animals");
		assertEquals(4, MainActivity.myDbHelper.getLevel());
		List<String> keys = new ArrayList<String>();
		// Hidden keys are skipped, so the count of 11 covers only the keys the player sees.
		// Comparing the list with its upper-cased text shows that no key is lower case.
		for (Button key : Host.views(game.findViewById(android.R.attr.permission), Button.class)) {
			if (key.getVisibility() == View.VISIBLE) {
				keys.add(key.getText().toString());
			}
		}
		assertEquals(11, keys.size());
		assertTrue(keys.containsAll(Arrays.asList("K", "O", "<<")));
		assertEquals(keys.toString().toUpperCase(), keys.toString());
	}

	@Test
	public void anotherLanguageRereadsItsDataAndTheCurrentOneChangesNothing() {
		Activity language = open("LANGUAGE", Language_Activity.class);
		assertEquals(Arrays.asList("Svenska", "English"), labels(language));
		// Picking the language already in use cancels the screen, so nothing is reread and Swedish
		// stays.
		language.findViewById(R.id.first_language).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(language).getResultCode());
		Host.backTo(menu, language);
		assertEquals("swedish", GlobalConstants.getCurrentLanguage());

		// The English food row changes before the switch. THREE stars afterwards shows that the
		// English table was reread.
		Host.sql("UPDATE categories_english SET difficulty_0 = ? WHERE name = ?", 3, "food");
		language = open("LANGUAGE", Language_Activity.class);
		assertEquals("english", language.findViewById(R.id.second_language).getTag());
		language.findViewById(R.id.second_language).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
		Host.backTo(menu, language);

		assertEquals("english", GlobalConstants.getCurrentLanguage());
		assertEquals(Stars.NumberOfStars.THREE, MainActivity.stars.getNumberOfStars(0, 1));
		// English data gives 26 letters, and at level 0 the first animals task spells c, o, w.
		assertEquals(26, MainActivity.myDbHelper.alphabet.size());
		GameTest.chooseLevel(menu, 0);
		GameTest.play(menu, "animals");
		assertEquals(Arrays.asList("c", "o", "w"), MainActivity.tasks.get(0).word);
	}

	@Test
	public void infoShowsTheHelpPageAndOpensAFeedbackMail() {
		Activity info = open("INFO", Info_Activity.class);
		assertEquals(Arrays.asList("How to play", "Send us your feedback",
				info.getString(R.string.info_2)), labels(info));
		WebView page = (WebView) info.findViewById(R.id.webview1);
		assertEquals(View.INVISIBLE, page.getVisibility());

		// Help shows the web view with the bundled instructions page and hides the mail button.
		// Closing it reverses both.
		info.findViewById(R.id.info_help).performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("file:///android_asset/instructions.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.info_email).getVisibility());
		info.findViewById(R.id.info_close_htlm).performClick();
		assertEquals(View.INVISIBLE, page.getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.info_email).getVisibility());

		// Feedback starts a chooser wrapping an ACTION_SEND mail with one recipient. The address
		// itself isn't checked.
		info.findViewById(R.id.info_email).performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Skrivis Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
	}

	@Test
	public void everyScreenClosesByItsBackButtonAndByASwipe() {
		// Each row holds the menu button's label, the screen class and that screen's back button
		// id.
		Object[][] screens = { { "DIFFICULTY", Difficulty_activity.class, R.id.backButton_difficulty },
				{ "SETTINGS", Settings_activity.class, R.id.backButton_settings },
				{ "LANGUAGE", Language_Activity.class, R.id.backButton_language },
				{ "INFO", Info_Activity.class, R.id.backButton_info } };
		for (Object[] screen : screens) {
			// The cast is unchecked because the class is read from an Object array.
			@SuppressWarnings("unchecked")
			Activity opened = open((String) screen[0], (Class<Activity>) screen[1]);
			opened.findViewById((Integer) screen[2]).performClick();
			assertTrue(opened.isFinishing());
			Host.backTo(menu, opened);
			opened = open((String) screen[0], (Class<Activity>) screen[1]);
			// The second opening is closed by a rightward swipe, from x 100 to 600, instead of the
			// back button.
			Host.swipe(opened, 100, 600, 600, 600);
			assertTrue(opened.isFinishing());
			Host.backTo(menu, opened);
		}
		// Leaving without a choice must keep difficulty 0 and Swedish.
		assertEquals(0, MainActivity.myDbHelper.difficulty);
		assertEquals("swedish", GlobalConstants.getCurrentLanguage());

		Activity game = GameTest.play(menu, "animals");
		// A downward swipe cancels the game. The default of -1 proves STARS is really present and
		// set to 0.
		Host.swipe(game, 300, 300, 300, 1000);
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
		assertEquals(0, shadowOf(game).getResultIntent().getIntExtra("STARS", -1));
		Host.backTo(menu, game);
		game = GameTest.play(menu, "animals");
		game.findViewById(R.id.backButton).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void eachScreenAndEventReachesTheTracker() {
		open("INFO", Info_Activity.class);
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAStandIn")) {
			hits.add(item.msg);
		}
		assertTrue(hits.get(0).contains("&cd=App_Started") && hits.get(0).contains("&t=appview"));
		assertTrue(hits.stream().anyMatch(hit -> hit.contains("&ec=Difficulty_Start") && hit.contains("&t=event")));
		assertTrue(hits.stream().anyMatch(hit -> hit.contains("&cd=Main Menu")));
		// The info screen view comes second to last and App_Stoped last, so the menu's stop is
		// logged after the info screen appears.
		assertTrue(hits.get(hits.size() - 2).contains("&cd=Info_Screen"));
		assertTrue(hits.get(hits.size() - 1).contains("&cd=App_Stoped"));
	}

	@Test
	public void setLocaleChangesTheResourceLocale() {
		// Only the language of the resources' configuration is checked, not the country.
		menu.get().setLocale("sv");
		assertEquals("sv", menu.get().getResources().getConfiguration().locale.getLanguage());
	}
}
