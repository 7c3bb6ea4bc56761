package com.peltatro.skrivis;

import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Does the host's part for the app: the device's data folder, a duration for every sound, and a
// fresh process (the static fields a new process would not have).
public class Host {
	public static final File DATABASE = new File("data/data/com.peltatro.skrivis.free/databases/Swedish.sql");
	public static final int SOUND_MS = 200;

	public static ActivityController<MainActivity> startApp() {
		DATABASE.getParentFile().mkdirs();
		DATABASE.delete();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		MainActivity.stars = new Stars();
		MainActivity.tasks.clear();
		MainActivity.setMascotAnimated(false);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	// Every view below root of the given type, in drawing order.
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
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
