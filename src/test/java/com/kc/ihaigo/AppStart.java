/*
 * Launches the app the way a device would, prints every visible non-empty text in the shown
 * activity's view tree, then draws the whole window into a bitmap and writes it as a PNG under
 * target.
 */
package com.kc.ihaigo;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The start command (README): launches the app as a device would, prints and pictures its screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Activity shown = launch();
		System.out.println("Shown: " + shown.getClass().getName());
		View decor = shown.getWindow().getDecorView();
		printTexts(decor);
		// The bitmap takes the decor view's laid-out size, so a window with zero width or height
		// would make createBitmap throw before anything is drawn.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * Walks the tree depth-first and stops at any view that is not shown, so the texts in hidden
	 * subtrees are never printed.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
