/*
 * Builds MainActivity with native graphics, idles the main looper, and draws the decor view into
 * an ARGB bitmap. When a dialog is showing, the bitmap is dimmed and the dialog is drawn centred
 * over it. print walks each drawn tree and writes every shown non-empty TextView text, and each
 * WebView's last loaded URL, to standard output. The picture is saved as PNG to target/screen.png;
 * FileOutputStream throws if that directory does not exist.
 */
package cn.calnorel.jzbd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The host's part of a start (README): launches the app, draws the screen to target/screen.png, prints its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// Runs the lifecycle through visible() so that the decor view is attached and laid out,
		// which gives it the width and height the bitmap needs.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		print(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View over = dialog.getWindow().getDecorView();
			// Black at alpha 100 of 255 over the whole screen, the dim behind a dialog.
			canvas.drawARGB(100, 0, 0, 0);
			// Centres the dialog: a 1080-wide screen and a 900-wide dialog shift it right by 90.
			canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
			over.draw(canvas);
			print(over);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// Hidden views, and everything under them, are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
