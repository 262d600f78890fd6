/*
 * Width and height stored with width as the longer side. Orientation is 0 when the input was
 * taller than wide and 1 otherwise.
 */
package com.welletec.android.library.view;

public class ImageSize {
	ImageSize() {
		width = 960;
		height = 640;
		orientation = 0;
	}
	ImageSize(int widthL, int heightL) {
		if (heightL > widthL) {
			width = heightL;
			height = widthL;
			orientation = 0;
		} else {
			width = widthL;
			height = heightL;
			orientation = 1;
		}
	}
	int width;
	int height;
	int orientation;
}
