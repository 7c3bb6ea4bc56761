/*
 * Checks the shrinking text view with real font measurement. layOut builds a view with a fixed
 * pixel size and records every size change the listener hears. It then measures and lays the view
 * out once at an exact size, which runs the fit.
 */
package com.peltatro.skrivis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

// Text is measured with real fonts, as on a device.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewResizeTextTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<float[]> heard = new ArrayList<float[]>();

	private NewResizeText layOut(String text, float size, int width, int height) {
		NewResizeText view = new NewResizeText(RuntimeEnvironment.getApplication());
		view.setOnResizeListener(new NewResizeText.OnTextResizeListener() {
			@Override
			public void onTextResize(TextView textView, float oldSize, float newSize) {
				heard.add(new float[] { oldSize, newSize });
			}
		});
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		view.setText(text);
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// This first layout has changed bounds, so onLayout runs the fit.
		view.layout(0, 0, width, height);
		return view;
	}

	@Test
	public void textThatDoesNotFitShrinksAndTheListenerHearsBothSizes() {
		NewResizeText view = layOut("elefanten", 160, 300, 100);

		assertTrue(view.getTextSize() < 160);
		// The size is set once after the loop ends, so there is exactly one callback, not one per
		// step.
		assertEquals(1, heard.size());
		assertEquals(160, heard.get(0)[0], 0);
		assertEquals(view.getTextSize(), heard.get(0)[1], 0);
		// elefanten has no space, so it must fit the 300 px width on one line.
		assertTrue(view.getPaint().measureText("elefanten") <= 300);
	}

	@Test
	public void textThatFitsKeepsItsSize() {
		NewResizeText view = layOut("ko", 30, 300, 100);

		assertEquals(30, view.getTextSize(), 0);
		// Text that already fits causes no size change and no callback.
		assertTrue(heard.isEmpty());
	}
}
