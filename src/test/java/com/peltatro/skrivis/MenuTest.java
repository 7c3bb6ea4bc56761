/*
 * Starts the app and sorts the menu's image buttons by id: ids of 2000 and up are navigation
 * buttons, and the rest are categories. Categories must appear in the database's row order. Only
 * the fully opaque ones count as open, and here that is just the first two.
 */
package com.peltatro.skrivis;

import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void startShowsTheCategoriesOfTheDatabaseAndTheNavigationButtons() {
		MainActivity menu = Host.startApp().get();

		List<String> categories = new ArrayList<String>();
		List<String> open = new ArrayList<String>();
		List<String> navigation = new ArrayList<String>();
		for (ImageButton button : Host.views(menu.findViewById(android.R.id.content), ImageButton.class)) {
			if (button.getId() >= 2000) {
				navigation.add(button.getTag().toString());
				continue;
			}
			categories.add(button.getTag().toString());
			if (button.getAlpha() == 1f) {
				open.add(button.getTag().toString());
			}
		}
		List<String> inDatabase = Host.query("SELECT name FROM categories_swedish");
		assertEquals(8, inDatabase.size());
		// The buttons' tags must match the names in both content and order.
		assertEquals(inDatabase, categories);
		// difficulty 0 of the free build opens the first two categories
		assertEquals(inDatabase.subList(0, 2), open);
		assertEquals(Arrays.asList("DIFFICULTY", "SETTINGS", "LANGUAGE", "INFO"), navigation);
	}
}
