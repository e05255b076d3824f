package com.zenvotec.alphores;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not a test): does the device's part for one screen. It stores the session settings of
 * stubs/<session>.properties, opens the screen, waits for its first replies, prints its visible text
 * and saves its picture as target/<screen>.png.
 * mvn test-compile exec:java -Dscreen=FeeDetails -Dsession=parent
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class ScreenLauncher {

	@Test
	public void launch() throws Exception {
		String screen = System.getProperty("screen", "FeeDetails");
		Screens.signIn(System.getProperty("session", "parent"));
		Activity activity = Robolectric.buildActivity(
				Class.forName("com.zenvotec.alphores." + screen).asSubclass(Activity.class)).setup().get();
		Screens.await();
		View window = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		print(window, text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			print(dialog.getWindow().getDecorView(), text.append("--- dialog ---\n"));
		}
		System.out.print(text);
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/" + screen + ".png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/" + screen + ".png");
	}

	/** The text (or else the hint) of each visible TextView, one a line, and the choices of a picker. */
	static void print(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof AutoCompleteTextView && ((AutoCompleteTextView) view).getAdapter() != null) {
			ListAdapter choices = ((AutoCompleteTextView) view).getAdapter();
			for (int i = 0; i < choices.getCount(); i++) {
				out.append("  choice: ").append(choices.getItem(i)).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
