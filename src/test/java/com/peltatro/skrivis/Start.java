/*
 * Starts the app once in the Robolectric host and prints its language, level and difficulty. It
 * then prints one line per ImageButton under the content view: ids of 2000 or more as navigation,
 * the rest as categories, and alpha below 1 as dimmed. Last, the whole window is drawn into an
 * ARGB_8888 bitmap of the root view's size and saved as a PNG at quality 100.
 */
package com.peltatro.skrivis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// Starts the app in its host (not part of the test run): prints what the main menu shows and
// saves a screenshot as target/menu.png. Run with: mvn -B test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity menu = Host.startApp().get();
		System.out.println("Language: " + GlobalConstants.getCurrentLanguage() + ", level: "
				+ MainActivity.myDbHelper.getLevel() + ", difficulty: " + MainActivity.myDbHelper.difficulty);
		View root = menu.findViewById(android.R.id.content);
		for (ImageButton button : Host.views(root, ImageButton.class)) {
			System.out.println((button.getId() >= 2000 ? "navigation " : "category ") + button.getTag()
					+ (button.getAlpha() < 1 ? " (dimmed)" : ""));
		}
		View screen = root.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the canonical path printed below shows
		// where the file landed.
		File png = new File("../menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getCanonicalPath());
	}
}
