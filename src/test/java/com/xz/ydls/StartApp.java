package com.xz.ydls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xz.ydls.ui.activity.FragActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not one of the tests): starts the stand-in server, runs the app in
 * Robolectric from its launcher until the main screen shows, then writes the screen's visible
 * texts to target/start/screen.txt and its picture to target/start/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		FragActivity main = launch();
		// The condition holds at once, so only the final idle runs, flushing posted work.
		waitFor("the list to settle", () -> true);
		View root = main.getWindow().getDecorView();
		File dir = new File("target/start");
		dir.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
			out.println(main.getClass().getSimpleName());
			for (String text : visibleTexts(root)) {
				out.println(text);
			}
		}
		// The qualifiers fix the size: 360x640dp at xhdpi (2x) gives a 720x1280 pixel bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
