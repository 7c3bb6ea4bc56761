/*
 * Holds a fixed width and height; both are set once in the constructor and only read after.
 */
package com.peltatro.skrivis;

// The width and height that resizeImageSize returns.
public class ResizeDimensions {
	private final int width;
	private final int height;

	public ResizeDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
