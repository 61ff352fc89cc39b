/*
 * Shared base for the Robolectric tests. Each test's set-up finds or starts the local site server
 * on port 8765 and resets every Data field. launch() then builds MainActivity past the first-run
 * dialog, and helpers drive the main looper, taps, WebView links and activity results. PostShadow
 * is installed through @Config for every WebView, so posts() can read the last postUrl call.
 * follow() must run before answer(), because answer() replays the Intent that follow() saved in
 * started, and close() tears down whatever activity is left in main.
 */
package cn.calnorel.jzbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import publicdata.Data;
import site.SiteServer;

/** What the app's tests share: the site stand-in, a launched MainActivity and the user's taps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppCase.PostShadow.class)
public abstract class AppCase {
	/** The site stand-in, kept in the system properties: each Robolectric sandbox has its own copy of this class. */
	static Object site;
	/**
	 * The activity under test, set by launch() or directly by subclasses; close() finishes its
	 * lifecycle only when it is non-null.
	 */
	ActivityController<MainActivity> main;
	/**
	 * Intent of the screen last opened by follow(); answer() delivers that screen's result back
	 * under it.
	 */
	Intent started;

	/** ShadowWebView that also records postUrl, which Robolectric's does not. */
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		/**
		 * Values from the latest postUrl call, null before the first. Tests set postedUrl to null
		 * themselves to see whether a later step posts again.
		 */
		String postedUrl, postedBody;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			postedUrl = url;
			// Decoded with the platform default charset.
			postedBody = new String(body);
		}
	}

	@Before
	public void reset() throws Exception {
		// The property map is JVM-wide, so a server started by an earlier test, even from another
		// sandbox's copy of this class, is reused rather than started again on the same port.
		site = System.getProperties().get("site.server");
		if (site == null) {
			site = SiteServer.start(8765);
			System.getProperties().put("site.server", site);
		}
		// Resets every Data field the app reads, so one test's login or refresh flags cannot carry
		// into the next; "none" and "0" are the unset values the tests compare against.
		Data.setName("none"); Data.setPass(""); Data.setloginok("0"); Data.setyhlx("0"); Data.setyhname("none");
		Data.setyhphoto(""); Data.setyhweixin(""); Data.setyhqq(""); Data.setyhemail(""); Data.setheadimg("");
		Data.setheadimgbmp(null); Data.setwebtime("0"); Data.setrefresh("0"); Data.setrefreshx("0");
		Data.setrefreshy("0"); Data.setcarttime("0"); Data.setupstr("0"); Data.setmsgstr("0"); Data.setA("");
	}

	@After
	public void close() {
		if (main != null) {
			// Runs the remaining lifecycle callbacks so the activity is torn down before the next
			// test starts.
			main.pause().stop().destroy();
		}
	}

	/** Stops the site stand-in; the next test's set-up starts it again. */
	static void stopSite() throws Exception {
		// Called through reflection because site is held only as an Object that may come from a
		// different sandbox's class loader.
		site.getClass().getMethod("stop").invoke(site);
		// Without the property, the next reset() starts a fresh server on the same port.
		System.getProperties().remove("site.server");
	}

	/** Launches the app as a user who agreed on an earlier run. */
	MainActivity launch() {
		// Storing FIRST as "1" in configx before the activity is created skips the first-run
		// agreement dialog that ConsentTest drives.
		RuntimeEnvironment.getApplication().getSharedPreferences("configx", 0).edit().putString("FIRST", "1").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return main.get();
	}

	static void idle() {
		// Runs only the tasks already queued on the paused main looper; work that background
		// threads post later is missed, which is why waitFor loops.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds (background requests answer meanwhile). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten-second deadline; the condition is checked after each idle, so a condition that is
		// already true returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	void tap(int id) {
		// Idles after the click so that fragment transactions and posted work settle before the
		// test asserts.
		main.get().findViewById(id).performClick();
		idle();
	}

	/** The text of the latest toast, custom (R.id.error) or plain; null when none. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// Custom toasts carry a view that contains R.id.error. A plain text toast has no such view
		// and falls through to ShadowToast's text. Both results are trimmed.
		if (toast.getView() != null && toast.getView().findViewById(R.id.error) != null) {
			return ((TextView) toast.getView().findViewById(R.id.error)).getText().toString().trim();
		}
		return ShadowToast.getTextOfLatestToast().trim();
	}

	<T extends Fragment> T fragment(Class<T> type) {
		// Returns the first added fragment that is an instance of type, or null when there is
		// none.
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	static WebView web(View root) {
		// Depth-first search that returns the first WebView at or under root, or null.
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView w = web(((ViewGroup) root).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	static PostShadow posts(WebView web) {
		// Resolves to PostShadow because the class-level @Config installs it for every WebView.
		return Shadow.extract(web);
	}

	/** Link in a page: hands the URL to the WebView's own client, as the WebView does. */
	static boolean click(WebView web, String url) {
		// Calls the app's own WebViewClient, as a tapped link would; the result is true when the
		// app took the link instead of letting the page load it.
		boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
		return handled;
	}

	/** Opens the screen that the app started for a result from `from`. */
	<T extends Activity> T follow(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		// Fails the test when the started screen is of another class. next is null when nothing
		// was started, and the test then fails with an exception.
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		started = next.intent;
		// Built from the same Intent, so the screen sees exactly the extras the app sent.
		T screen = Robolectric.buildActivity(type, next.intent).setup().get();
		idle();
		return screen;
	}

	/** Hands a finished screen's result back to MainActivity. */
	void answer(Activity screen) {
		// receiveResult is matched against started, so follow() must have opened this screen
		// first.
		shadowOf(main.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}
}
