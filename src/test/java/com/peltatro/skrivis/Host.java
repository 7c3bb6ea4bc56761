/*
 * Stands in for the device around the app, all in static state shared by every test. startApp
 * deletes the copied database and starts again; startAgain clears the recorded sounds and the
 * app's statics, then hooks Robolectric's media player. With the hook, each sound is logged by its
 * asset path and given a duration. open takes the next activity the menu started and builds it,
 * pausing and stopping the menu around it. backTo hands that activity's result back to the menu.
 * The remaining helpers write to or read the database file, move the main looper's clock, send
 * swipes and walk the view tree.
 */
package com.peltatro.skrivis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Does the host's part for the app, as the phone's system would: the device's data folder, a
// duration for every sound, a fresh process for each start, and screens started and returned
// the way the platform does it.
public class Host {
	/**
	 * A relative path, resolved against the test's working directory.
	 */
	public static final File DATABASE = new File("data/data/com.peltatro.skrivis.free/databases/Swedish.sql");
	/**
	 * Duration in milliseconds given to any sound with no entry in durations.
	 */
	public static final int SOUND_MS = 200;
	// The asset path of every sound played since the start, in order; a duration per path may be set.
	public static final List<String> sounds = new ArrayList<String>();
	public static final Map<String, Integer> durations = new HashMap<String, Integer>();

	public static ActivityController<MainActivity> startApp() {
		// With the file gone, the app makes its copy of the database again at start.
		DATABASE.delete();
		return startAgain();
	}

	// A new process on the same device: the copied database stays.
	public static ActivityController<MainActivity> startAgain() {
		DATABASE.getParentFile().mkdirs();
		sounds.clear();
		// Each file descriptor a media player is given is resolved to an asset path, which is
		// recorded and used as the source key.
		DataSource.setFileDescriptorTransform((FileDescriptor fd, long offset) -> {
			sounds.add(assetOf(fd, offset));
			return sounds.get(sounds.size() - 1);
		});
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(
				durations.getOrDefault(sounds.get(sounds.size() - 1), SOUND_MS), 0));
		MainActivity.stars = new Stars();
		MainActivity.tasks.clear();
		// The app's statics outlive an activity, so they are reset here for a new process.
		MainActivity.setMascotAnimated(false);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	// The asset a player reads: the app's assets are stored whole in the resource apk, so the
	// descriptor's file and offset name the entry.
	private static String assetOf(FileDescriptor fd, long offset) {
		try {
			// The private int inside FileDescriptor, read by reflection; /proc/self/fd then turns
			// it into the apk's path, which only Linux provides.
			Field number = FileDescriptor.class.getDeclaredField("fd");
			number.setAccessible(true);
			String apk = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
			ByteBuffer zip = ByteBuffer.wrap(Files.readAllBytes(Paths.get(apk))).order(ByteOrder.LITTLE_ENDIAN);
			// Walks the zip's local file headers one after another and stops at the first four
			// bytes that do not match the header signature.
			for (int at = 0; zip.getInt(at) == 0x04034b50; ) {
				// The name length is at offset 26 and the extra length at 28, and data starts 30
				// bytes past the header plus both; a 20-byte name with no extra puts data at
				// header plus 50.
				int nameLength = zip.getShort(at + 26), data = at + 30 + nameLength + zip.getShort(at + 28);
				if (data == offset) {
					return new String(zip.array(), at + 30, nameLength, StandardCharsets.UTF_8).substring("assets/".length());
				}
				// The next header follows this entry's data, whose size is read from offset 18.
				at = data + zip.getInt(at + 18);
			}
			throw new AssertionError("no asset at " + offset + " in " + apk);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static ShadowActivity.IntentForResult opened;

	// Opens the screen the menu has just started, and stops the menu as the system does when the
	// screen covers it.
	public static <T extends Activity> ActivityController<T> open(ActivityController<MainActivity> menu, Class<T> type) {
		// Drains the plain started-activity queue, so the result queue below is read for the same
		// start.
		shadowOf(menu.get()).getNextStartedActivity();
		// Kept for backTo, which needs the intent and request code.
		opened = shadowOf(menu.get()).getNextStartedActivityForResult();
		if (opened == null || !opened.intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("the menu did not start " + type.getSimpleName());
		}
		menu.pause();
		// The menu is paused before the new screen is built and stopped only after it is set up.
		ActivityController<T> screen = Robolectric.buildActivity(type, opened.intent).setup();
		menu.stop();
		return screen;
	}

	// After the screen has finished: the menu gets its result, if it asked for one, before it
	// restarts, as the platform does for the app's target.
	public static void backTo(ActivityController<MainActivity> menu, Activity screen) {
		// Only a screen that is finishing may hand back a result.
		if (!screen.isFinishing()) {
			throw new AssertionError(screen.getClass().getSimpleName() + " has not finished");
		}
		// A negative request code means the menu started the screen without asking for a result.
		if (opened.requestCode >= 0) {
			shadowOf(menu.get()).receiveResult(opened.intent, shadowOf(screen).getResultCode(),
					shadowOf(screen).getResultIntent());
		}
		menu.restart().resume();
	}

	// Writes into the app's copied database, as a player's earlier progress would have it.
	public static void sql(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	// The first column of each row a query gives on the app's copied database.
	public static List<String> query(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery(sql, args);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return rows;
	}

	public static List<String> sorted(List<String> list) {
		// Sorts a copy, so the caller's list keeps its order.
		List<String> copy = new ArrayList<String>(list);
		Collections.sort(copy);
		return copy;
	}

	public static void wait(int ms) {
		// Moves the main looper's clock on by ms and runs every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// A quick swipe from one point to another, as MotionEvents through the screen's onTouchEvent.
	public static void swipe(Activity screen, float x1, float y1, float x2, float y2) {
		long start = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Five evenly spaced moves, 10 ms apart; from y 1000 to y 300 they land at 860, 720, 580,
		// 440 and 300.
		for (int i = 1; i <= 5; i++) {
			screen.onTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		screen.onTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	// Every view below root of the given type, in drawing order.
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root comes before its children, depth first, so the order matches the layout tree.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
