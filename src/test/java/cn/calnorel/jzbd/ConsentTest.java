package cn.calnorel.jzbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first-run agreement dialog. */
public class ConsentTest extends AppCase {

	private Dialog firstRun() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("用户服务协议及隐私保护", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("file:///android_asset/index.html", shadowOf((WebView) dialog.findViewById(R.id.WebViewyx)).getLastLoadedUrl());
		return dialog;
	}

	@Test
	public void agreeingStoresTheChoiceOpensTheMainScreenAndIsNotAskedAgain() throws Exception {
		// These static fields are given URL-encoded; the asserts below expect the dialog text to
		// show them decoded and to lose the defaults the poll would bring.
		MainActivity.dianhua = "help%40example.org";
		MainActivity.gs_name = "%E7%A4%BA%E4%BE%8B";
		Dialog dialog = firstRun();
		WebView page = dialog.findViewById(R.id.WebViewyx);
		assertTrue(click(page, "app://show11"));
		String text = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(text.contains("help@example.org") && text.contains("示例"));
		assertFalse(text.contains("service@company.example") || text.contains("Example Company"));
		assertEquals("用户服务协议", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		click(page, "app://show22");
		assertEquals("隐私保护", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("help@example.org"));
		// negativeButtonx is hidden while a sub-page is shown; positiveButtonb brings back the
		// first page and its title.
		assertEquals(View.GONE, dialog.findViewById(R.id.negativeButtonx).getVisibility());

		dialog.findViewById(R.id.positiveButtonb).performClick();
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("用户服务协议及隐私保护", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

		// negativeButtonx is the agree button here: it dismisses the dialog, stores FIRST as "1"
		// and shows the main screen.
		dialog.findViewById(R.id.negativeButtonx).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("configx", 0).getString("FIRST", ""));
		assertNotNull(fragment(SpareFragment.class));
		main.pause().stop().destroy();

		// Reset so that getLatestDialog below only sees dialogs from the second start; none of
		// them may hold the agreement WebView.
		ShadowDialog.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertNotNull(fragment(SpareFragment.class));
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || latest.findViewById(R.id.WebViewyx) == null);
	}

	@Test
	public void disagreeingToastsAndExits() {
		Dialog dialog = firstRun();
		SecurityManager before = System.getSecurityManager();
		int[] status = {-1};
		// The exit check records the code and throws, so the app's System.exit does not end the
		// test JVM. checkPermission is emptied so that restoring the old manager in finally is
		// allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			dialog.findViewById(R.id.positiveButtonx).performClick();
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertEquals("必须同意后才能继续使用，否则请关闭app哟！", toast());
		// FIRST stays unset, so the next start asks again.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("configx", 0).getString("FIRST", null));
	}
}
