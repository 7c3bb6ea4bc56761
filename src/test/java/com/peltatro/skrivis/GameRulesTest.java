/*
 * Checks, below the screens, how words become tasks and how stars are kept. The read helper sets
 * category, difficulty and level on the shared helper and static fields, then reloads tasks. The
 * assertions then look at each task's split word, its shuffled keys and their sounds. State lives
 * in statics, so every test begins with Host.startApp.
 */
package com.peltatro.skrivis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

// The rules the game rests on: the words read for a category, the keys made for them, and stars.
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private DataOpenHelper db;

	@Before
	public void startApp() {
		Host.startApp();
		db = MainActivity.myDbHelper;
	}

	/**
	 * setNewTasks fills the static MainActivity.tasks, so the list returned is shared and is
	 * replaced by the next read.
	 */
	private List<Task> read(String category, int difficulty, int level) {
		GlobalConstants.currentCategory = category;
		db.difficulty = difficulty;
		db.setLevel(level);
		db.openDataBase();
		db.setNewTasks();
		db.close();
		return MainActivity.tasks;
	}

	@Test
	public void wordsAreReadForTheChosenDifficultyPlusOneAndSplitPerLevel() {
		List<Task> tasks = read("body", 1, 3);
		assertEquals(3, tasks.size());
		assertEquals(Arrays.asList("f", "o", "t"), tasks.get(0).word);
		assertEquals("foot", tasks.get(0).imageURL);
		assertEquals("fot", tasks.get(0).soundURL);

		tasks = read("animals", 0, 1);
		Task katt = tasks.get(2);
		assertEquals(Arrays.asList("k", "a", "tt"), katt.word);
		assertEquals(Arrays.asList("1", "7", "8"), katt.pronunciation);

		// For difficulty 0 and level 2 the body category gives no tasks at all.
		assertTrue(read("body", 0, 2).isEmpty());
	}

	@Test
	public void soundKeysHoldEveryPartWithItsOwnSoundThroughTheShuffle() {
		for (int level = 1; level <= 2; level++) {
			Task katt = read("animals", 0, level).get(2);
			// The keys are the word's parts reordered, with nothing added or lost.
			assertEquals(Host.sorted(katt.word), Host.sorted(katt.letters));
			for (int i = 0; i < katt.letters.size(); i++) {
				// indexOf finds a part's first place in the word. The parts of katt at these
				// levels are k, a and tt, all different, so each key maps to one part.
				int part = katt.word.indexOf(katt.letters.get(i));
				// letterSounds stays lined up with the shuffled letters, so a key's sound is the
				// one its part has in the word.
				assertEquals(katt.pronunciation.get(part), katt.letterSounds.get(i));
			}
		}
	}

	@Test
	public void letterKeysKeepRepeatsAtLevel3AndAddALetterOnceOtherwise() {
		Task katt = read("animals", 0, 3).get(2);
		assertEquals(db.numberOfKeyButtons, katt.letters.size());
		// At level 3 the word's two t's stay two separate keys.
		assertEquals(2, Collections.frequency(katt.letters, "t"));
		assertTrue(katt.letters.containsAll(Arrays.asList("k", "a")));

		for (int level : new int[] { 0, 4 }) {
			katt = read("animals", 0, level).get(2);
			assertEquals(db.numberOfKeyButtons, katt.letters.size());
			// At levels 0 and 4 a set of the keys is as big as the list, so no key repeats.
			assertEquals(katt.letters.size(), new HashSet<String>(katt.letters).size());
			assertTrue(katt.letters.containsAll(katt.word));
		}

		db.numberOfKeyButtons = 3;
		// With only three buttons there is room just for the word's own distinct letters, a, k and
		// t, with no extras.
		assertEquals(Arrays.asList("a", "k", "t"), Host.sorted(read("animals", 0, 4).get(2).letters));
		db.isUpperCase = true;
		// The upper-case setting shows in the keys themselves.
		assertTrue(read("animals", 0, 4).get(2).letters.contains("K"));
	}

	@Test
	public void starsOnlyRiseAndTheLowestCountIsTheCompletedLevel() {
		Stars stars = MainActivity.stars;
		stars.setNumberOfStars(Stars.NumberOfStars.THREE, 1, 0);
		// ONE after THREE does not lower the count.
		stars.setNumberOfStars(Stars.NumberOfStars.ONE, 1, 0);
		assertEquals(Stars.NumberOfStars.THREE, stars.getNumberOfStars(1, 0));
		// Categories 1 to 7 still hold no stars, and the completed level is the lowest count, so
		// it is 0.
		assertEquals(0, stars.getHighestCompletedLevel(1));

		for (int category = 1; category < 8; category++) {
			stars.setNumberOfStars(Stars.NumberOfStars.FOUR, 1, category);
		}
		// Now category 0 holds three and categories 1 to 7 hold four; the lowest is 3.
		assertEquals(3, stars.getHighestCompletedLevel(1));
		db.difficulty = 1;
		// starsAllSameValueAs reads db.difficulty, so difficulty 1 is set first; category 0 still
		// holds only three.
		assertFalse(stars.starsAllSameValueAs(4));
		stars.setNumberOfStars(Stars.NumberOfStars.FOUR, 1, 0);
		assertTrue(stars.starsAllSameValueAs(4));

		// One stored value per difficulty for category 0; the 7 is read back as ZERO.
		stars.setStarsFromDatabase(new ArrayList<Integer>(Arrays.asList(2, 0, 7, 1)), 0);
		assertEquals(Stars.NumberOfStars.TWO, stars.getNumberOfStars(0, 0));
		assertEquals(Stars.NumberOfStars.ZERO, stars.getNumberOfStars(1, 0));
		assertEquals(Stars.NumberOfStars.ZERO, stars.getNumberOfStars(2, 0));
		assertEquals(Stars.NumberOfStars.ONE, stars.getNumberOfStars(3, 0));
	}
}
