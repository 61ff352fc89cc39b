/*
 * Checks MainActivity's bottom tabs, the site tabs' posts and reload flags, the poll with its
 * update badge and forced-update dialog, and the new-message notification, all against the local
 * server at SITE. assertTab checks three things for the selected tab: only its fragment is
 * visible, its icon is the pressed drawable, and its label has the pressed colour while another
 * label keeps the normal one. post() sends raw bodies straight to the server to set up data before
 * launch. One test edits the server's settings map by reflection and restores it in finally.
 */
package cn.calnorel.jzbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import publicdata.Data;

/** The bottom tabs, the site poll and update badge, the other site tabs and the notification. */
public class MainScreenTest extends AppCase {
	private static final String SITE = "http://127.0.0.1:8765/";

	private void assertTab(Class<? extends Fragment> shown, int icon, int iconRes, int label) {
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			// The message names the fragment class, so a failure shows which fragment was wrongly
			// visible or hidden.
			assertEquals(f.getClass().getSimpleName(), shown == f.getClass(), f.isVisible());
		}
		ImageView image = main.get().findViewById(icon);
		assertEquals(iconRes, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(main.get().getColor(R.color.bottomtab_press), ((TextView) main.get().findViewById(label)).getCurrentTextColor());
		// Picks a label that is not selected to check the normal colour: tv_me when the square tab
		// is selected, tv_square otherwise.
		assertEquals(main.get().getColor(R.color.bottomtab_normal), ((TextView) main.get().findViewById(R.id.tv_square == label ? R.id.tv_me : R.id.tv_square)).getCurrentTextColor());
	}

	@Test
	public void tabsShowTheirFragmentAndFollowIconsAndColours() {
		launch();
		assertTab(SpareFragment.class, R.id.iv_square, R.drawable.btn_know_pre, R.id.tv_square);
		tap(R.id.rl_want_task);
		assertTab(TaskFragment.class, R.id.iv_i_want_task, R.drawable.btn_wantknow_pre, R.id.tv_i_task);
		tap(R.id.rl_want_talk);
		assertTab(TalkFragment.class, R.id.iv_i_want_talk, R.drawable.btn_talk_pre, R.id.tv_i_talk);
		tap(R.id.rl_want_sou);
		assertTab(SouFragment.class, R.id.iv_i_want_sou, R.drawable.btn_wantsou_pre, R.id.tv_i_sou);
		tap(R.id.rl_me);
		assertTab(MeFragment.class, R.id.iv_me, R.drawable.btn_my_pre, R.id.tv_me);
		tap(R.id.rl_square);
		assertTab(SpareFragment.class, R.id.iv_square, R.drawable.btn_know_pre, R.id.tv_square);

		TextView badge = main.get().findViewById(R.id.main_tab_new_message2);
		assertEquals(View.GONE, badge.getVisibility());
		// The badge on main_tab_new_message2 follows Data's upstr once a tab is tapped: "0" leaves
		// it gone, "1" shows it with that text.
		Data.setupstr("1");
		tap(R.id.rl_me);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void siteTabsPostTheirPagesReloadOnTheirFlagsAndOpenLinks() throws Exception {
		Data.setName("demo");
		launch();
		tap(R.id.rl_want_task);
		WebView task = web(fragment(TaskFragment.class).getView());
		assertEquals(SITE + "task.asp", posts(task).postedUrl);
		// Only the prefix is compared; the body starts with the Data name and the version.
		assertTrue(posts(task).postedBody.startsWith("Name=demo&version=1.0&appstr="));
		assertEquals("练题", ((TextView) fragment(TaskFragment.class).getView().findViewById(R.id.space_title)).getText().toString());
		// Cleared so the next assert proves that onRefresh posts the page again.
		posts(task).postedUrl = null;
		fragment(TaskFragment.class).onRefresh();
		assertEquals(SITE + "task.asp", posts(task).postedUrl);
		click(task, SITE + "show.asp?id=2");
		assertEquals("https://127.0.0.1:8765/show.asp?id=2", Data.getA());
		// A site link followed from a tab opens Sparezi for a result, as the home tab's links do.
		assertEquals(Sparezi.class.getName(), shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

		tap(R.id.rl_want_talk);
		WebView talk = web(fragment(TalkFragment.class).getView());
		assertEquals(SITE + "talk.asp", posts(talk).postedUrl);
		tap(R.id.rl_want_sou);
		WebView sou = web(fragment(SouFragment.class).getView());
		assertEquals(SITE + "sou.asp", posts(sou).postedUrl);
		tap(R.id.rl_want_talk);
		tap(R.id.rl_want_sou);
		// Both tabs now hold a loaded page. The cleared fields show whether switching back posts
		// again.
		posts(talk).postedUrl = posts(sou).postedUrl = null;

		tap(R.id.rl_want_talk);
		tap(R.id.rl_want_sou);
		// Without a flag, showing a tab again does not post its page a second time.
		assertNull(posts(talk).postedUrl);
		assertNull(posts(sou).postedUrl);
		// refreshx and refreshy each make their tab post once more when shown; the app sets them
		// back to "0" after use.
		Data.setrefreshx("1");
		Data.setrefreshy("1");
		tap(R.id.rl_want_talk);
		tap(R.id.rl_want_sou);
		assertEquals(SITE + "talk.asp", posts(talk).postedUrl);
		assertEquals(SITE + "sou.asp", posts(sou).postedUrl);
		assertEquals("0", Data.getrefreshx());
		assertEquals("0", Data.getrefreshy());
	}

	private static String post(String path, String fields) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SITE + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The whole field string, pipes included, is URL-encoded and sent as the raw POST
			// body.
			out.write(URLEncoder.encode(fields, "UTF-8").getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void pollStoresTheSiteSettingsAndShowsTheUpdateBadge() throws Exception {
		launch();
		// The poll answers off the main thread; msgstr leaving "0" marks that its answer has been
		// stored.
		waitFor(() -> !Data.getmsgstr().equals("0"));
		assertEquals("service@company.example", MainActivity.dianhua);
		assertEquals("Example Company", MainActivity.gs_name);
		assertEquals("ICP-00000000", MainActivity.beian_id);
		assertEquals("wx0000000000000000", MainActivity.wx_APPID);
		TextView badge = main.get().findViewById(R.id.main_tab_new_message2);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals("1", Data.getupstr());
		assertEquals(View.GONE, main.get().findViewById(R.id.main_tab_new_message1).getVisibility());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void forcedUpdateAndTheAdminMessageCount() throws Exception {
		// A new comment is posted first so that the message counts read below include it.
		assertTrue(post("pl.asp", "demo|1|一条新的评论|").contains("ok"));
		// counts holds the msg.asp answer split on |. The badge is expected to show fields 4 and 5
		// added, so 2 and 3 would give "5".
		String[] counts = post("msg.asp", "admin|-85|1|jzbd").split("\\|");
		Field field = site.getClass().getDeclaredField("settings");
		field.setAccessible(true);
		Map<String, String> settings = (Map<String, String>) field.get(site);
		// put returns the old value, which finally restores. Flag "2" makes the poll bring up the
		// update dialog checked below.
		String flag = settings.put("flag", "2");
		try {
			Data.setName("admin");
			// Same user as the msg.asp request above, so the app's poll sees the same counts.
			Data.setyhlx("-85");
			launch();
			waitFor(() -> !Data.getmsgstr().equals("0"));
		} finally {
			settings.put("flag", flag);
		}
		TextView count = main.get().findViewById(R.id.main_tab_new_message1);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals(String.valueOf(Integer.parseInt(counts[4]) + Integer.parseInt(counts[5])), count.getText().toString());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("已有最新版本：1.1"));
		// The positive button dismisses the dialog and opens the apk link with ACTION_VIEW.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(SITE + "jzbd.apk", open.getDataString());
	}

	@Test
	public void newMessageNotificationOnItsChannel() {
		Context context = RuntimeEnvironment.getApplication();
		// Called without any activity: it creates channel_id and posts notification id 1 on it.
		MainActivity.show(context);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("channel_id", notification.getChannelId());
		assertEquals("建题帮有新的消息", shadowOf(notification).getContentTitle().toString());
		assertTrue(manager.getNotificationChannel("channel_id") != null);
	}
}
