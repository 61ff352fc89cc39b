/*
 * Robolectric tests that drive the app's account flows end to end against a local site at INDEX.
 * They cover password and WeChat login, the Me tab's saved state and items, avatar picking and
 * upload, the profile screen and logout. Each test seeds the config preferences or the site,
 * launches the main activity through AppCase helpers, and presses views. It then waits on toasts,
 * dialogs and Data, and checks both Data and what was saved. The @After hook resets the avatars
 * that the site keeps between runs.
 */
package cn.calnorel.jzbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.calnorel.jzbd.wxapi.WXEntryActivity;
import publicdata.Data;

/** Account and WeChat login, the Me tab, its items, the avatar, profile and logout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppCase {
	/**
	 * Every request goes to this loopback site, so the tests need it running; two tests call
	 * stopSite to make requests fail.
	 */
	static final String INDEX = "http://127.0.0.1:8765/";

	/**
	 * Uses the same file name and private mode (0) as HttpUtils and set, so the test reads exactly
	 * what the app wrote.
	 */
	static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	View me(int id) {
		// Searches the Me tab fragment's view, so it is only useful once that tab has been shown.
		return fragment(MeFragment.class).getView().findViewById(id);
	}

	static void press(View view) {
		// performClick runs the listener at once, and idle then lets work the click posted run
		// before the next check.
		view.performClick();
		idle();
	}

	static String text(View view) {
		// Trims, so leading or trailing whitespace in a label does not fail an equality check.
		return ((TextView) view).getText().toString().trim();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static Dialog dialog() {
		// Returns only a dialog that is still showing, so a dismissed one reads as null;
		// assertNull(dialog()) relies on this.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Same PNG and NO_WRAP Base64 form as HttpUtils.bitmapToBase64, so seeded values look like
	 * ones the app saved.
	 */
	static String png(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	static Bitmap square(int size, int color) {
		// A solid square, so any inner pixel carries the colour and the width doubles as the size.
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}

	/** POSTs `fields` to the site as the app does (URL-encoded text) and returns the answer. */
	static String post(String page, String fields) throws Exception {
		// Unlike HttpUtils.sentPostMethod, this encodes the whole field string, | separators
		// included, and sets no Content-Type. The site accepts both forms.
		HttpURLConnection c = (HttpURLConnection) new URL(INDEX + page).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(URLEncoder.encode(fields, "UTF-8").getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** A user who logged in on an earlier run: the login the app saved. */
	static void saved(String user, String password, String name) {
		// Writes only username, password and yhname, so every other login field stays at its
		// default.
		config().edit().putString("username", user).putString("password", password).putString("yhname", name).commit();
	}

	/** Launches logged out, opens the Me tab and taps its "log in" header. */
	login openLogin() {
		launch();
		tap(R.id.rl_me);
		// Checks the logged-out header and panel before pressing, so a login left over from
		// another test fails here first.
		assertEquals("未登录/点此登录", text(me(R.id.mebtn0)));
		assertEquals(View.VISIBLE, me(R.id.meLinearLayout1x).getVisibility());
		press(me(R.id.mebtn0));
		return follow(main.get(), login.class);
	}

	/** Uploads stay with the site, which may outlive this test: take them back ("1" = no avatar). */
	@After
	public void noAvatars() {
		try {
			// Resets both accounts the tests upload to. A stopped site throws, and that is ignored
			// so that teardown never hides the test's own result.
			post("up.asp", "admin|admin123|1|");
			post("up.asp", "demo|demo123|1|");
		} catch (Exception siteStopped) {
		}
	}

	Intent nextStarted() {
		// Consumes the next activity started for a result, so each call sees the following one;
		// null means none was started.
		ShadowActivity.IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	@Test
	public void accountLoginSavesTheAccountAndShowsItOnTheMeTab() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the account a 20-pixel red avatar first, so the login has an image to save as
		// admin.jpg.
		post("up.asp", "admin|admin123|" + png(square(20, Color.RED)) + "|"); // the account has an avatar
		launch();
		click(web(fragment(SpareFragment.class).getView()), INDEX + "login.asp"); // the home page's 登录 link
		login screen = follow(main.get(), login.class);
		type(screen, R.id.dleditText1, "admin");
		type(screen, R.id.dleditText2, "admin123");
		press(screen.findViewById(R.id.dlbutton1));
		// Pressing login with the agreement box unticked raises the agreement dialog, and this
		// test goes on through that dialog instead of ticking the box.
		press(dialog().findViewById(R.id.negativeButtonx)); // agrees in the agreement dialog: the login goes on
		// The login answer arrives later, so the test polls until the screen finishes rather than
		// checking at once.
		waitFor(screen::isFinishing);

		assertEquals("loginok", shadowOf(screen).getResultIntent().getStringExtra("statestr"));
		assertEquals("admin", config().getString("username", ""));
		assertEquals("admin123", config().getString("password", ""));
		assertEquals("管理员", config().getString("yhname", ""));
		assertEquals("admin+jzbd@company.example", config().getString("yhemail", "")); // its answer ends in an empty shopid
		assertEquals("admin+jzbd@company.example", Data.getyhemail());
		assertEquals("admin", Data.getName());
		assertEquals("-85", Data.getyhlx());
		assertEquals("管理员", Data.getyhname());
		assertTrue(new File(screen.getFilesDir(), "admin.jpg").length() > 0);

		// Passes the login screen's result back to the main activity before the Me tab is checked.
		answer(screen);
		assertTrue(fragment(MeFragment.class).isVisible());
		assertEquals("管理员", text(me(R.id.mebtn0)));
		assertEquals("ID:admin", text(me(R.id.mebtnx)));
		assertEquals(View.VISIBLE, me(R.id.meLinearLayout1).getVisibility());
		tap(R.id.rl_square);
		// Tapping another tab makes its page post the logged-in name first, which shows that the
		// login also reached the web pages.
		assertTrue(posts(web(fragment(SpareFragment.class).getView())).postedBody.startsWith("Name=admin&"));
	}

	@Test
	public void weChatLoginLogsInAsTheSitesAccountForThatUser() throws Exception {
		// With code "abc" the site answers with an account named after it whose ID starts with
		// "wx", as the checks below show.
		weChatAnswers(BaseResp.ErrCode.ERR_OK, "abc");
		waitFor(() -> Data.getName().startsWith("wx"));
		waitFor(() -> Data.getheadimgbmp() != null); // the WeChat avatar, fetched by the Me tab

		assertEquals(Data.getName(), config().getString("username", ""));
		assertEquals(Data.getPass(), config().getString("password", ""));
		// Logs in on the site directly with the saved pair, which proves they are a real site
		// account's credentials.
		assertTrue(post("dl.asp", Data.getName() + "|" + Data.getPass() + "||1.0").startsWith("ok|"));
		assertEquals("微信用户abc", Data.getyhname());
		assertEquals("微信用户abc", text(me(R.id.mebtn0)));
		assertEquals("ID:" + Data.getName(), text(me(R.id.mebtnx)));
		assertTrue(posts(web(fragment(SpareFragment.class).getView())).postedBody.startsWith("Name=" + Data.getName() + "&"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) me(R.id.yhimageView1)).getDrawable()).getBitmap();
		// Compares the centre pixel because the Me tab draws the avatar round, so corner pixels
		// differ.
		assertEquals(Data.getheadimgbmp().getPixel(32, 32), shown.getPixel(32, 32));
		assertFalse(config().getString("bmp", "").isEmpty());
	}

	@Test
	public void cancelledWeChatSignInShowsTheFailureAndLogsNobodyIn() throws Exception {
		// A cancelled sign-in carries no code; the test expects the failure toast and no saved
		// login.
		weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		waitFor(() -> "抱歉，账号登录失败，请检查您微信是否登录或正常授权哦！".equals(toast()));
		assertEquals("none", Data.getName());
		assertEquals("", config().getString("username", ""));
		assertEquals("未登录/点此登录", text(me(R.id.mebtn0)));
	}

	/** Starts WeChat sign-in from the login screen; WeChat answers through WXEntryActivity. */
	void weChatAnswers(int errCode, String code) throws Exception {
		login screen = openLogin();
		// Waits for the startup poll to change msgstr from "0" before pressing the WeChat button.
		waitFor(() -> !Data.getmsgstr().equals("0")); // the poll has registered the WeChat API
		press(screen.findViewById(R.id.agree_provision_chk));
		press(screen.findViewById(R.id.dlbutton2));
		// Starting WeChat sign-in closes the login screen at once, so the answer must reach the
		// main activity through EventBus.
		assertTrue(screen.isFinishing());

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		// Calls onResp directly with the response WeChat would send; it posts a type-1 WeiXin
		// event and finishes the entry activity.
		entry.onResp(resp);
	}

	@Test
	public void meTabShowsTheSavedLoginAndRefreshesItFromTheSite() throws Exception {
		saved("demo", "demo123", "旧名字");
		// Seeds a 48-pixel blue avatar so the width check below proves the saved image is shown
		// rather than a default.
		config().edit().putString("bmp", png(square(48, Color.BLUE))).commit();
		launch();
		tap(R.id.rl_me);
		assertEquals("旧名字", text(me(R.id.mebtn0)));
		assertEquals("ID:demo", text(me(R.id.mebtnx)));
		assertEquals(View.VISIBLE, me(R.id.meLinearLayout1).getVisibility());
		assertEquals(48, ((BitmapDrawable) ((ImageView) me(R.id.yhimageView1)).getDrawable()).getBitmap().getWidth());

		// The Me tab re-checks the saved login with the site, which answers with a newer name and
		// phone, and the app saves these to config.
		waitFor(() -> config().getString("yhname", "").equals("演示用户"));
		assertEquals("演示用户", Data.getyhname());
		assertEquals("13800000000", Data.getyhphoto());
		// Leaving and re-entering the Me tab redraws it with the refreshed name.
		tap(R.id.rl_square);
		tap(R.id.rl_me);
		assertEquals("演示用户", text(me(R.id.mebtn0)));
	}

	@Test
	public void meItemsDoWhatTheyOffer() throws Exception {
		// Sets the installed version below the site's 1.1, so compareVersion is negative and the
		// update check offers a download.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.calnorel.jzbd").versionName = "1.0.9";
		launch();
		waitFor(() -> !Data.getmsgstr().equals("0"));
		tap(R.id.rl_me);
		press(me(R.id.meLinearLayout2));
		assertEquals("暂无通知...", toast());
		press(me(R.id.meLinearLayout2x));
		assertEquals("请先登录后再使用此功能哟!", toast());
		press(me(R.id.mycode));
		assertEquals("请先登录后再使用此功能哟!", toast());
		// While logged out, neither my home nor my code starts another activity.
		assertNull(nextStarted());

		// check update: the site has 1.1, the app is 1.0.9
		press(me(R.id.meLinearLayout3));
		waitFor(() -> dialog() instanceof CustomDialog);
		Dialog update = dialog();
		assertTrue(text(update.findViewById(R.id.message)).contains("已有最新版本：1.1"));
		assertEquals(View.VISIBLE, me(R.id.update_new_message).getVisibility());
		press(update.findViewById(R.id.positiveButton));
		assertFalse(update.isShowing());
		// The positive button opens the site's apk in a browser through ACTION_VIEW.
		Intent browser = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(INDEX + "jzbd.apk"), browser.getData());

		// With equal versions compareVersion gives 0, so the check says the app is current and
		// hides the new-version badge.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.calnorel.jzbd").versionName = "1.1";
		press(me(R.id.meLinearLayout3));
		waitFor(() -> dialog() instanceof CustomDialog && dialog() != update);
		assertTrue(text(dialog().findViewById(R.id.message)).endsWith("1.1,已是最新版啦！"));
		assertEquals(View.GONE, me(R.id.update_new_message).getVisibility());
		press(dialog().findViewById(R.id.positiveButton));

		// about, with the record number linking to the record site
		press(me(R.id.meLinearLayout4));
		Dialog about = dialog();
		assertEquals("关于我们", text(about.findViewById(R.id.tv_title)));
		WebView page = about.findViewById(R.id.WebViewyx);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(">ICP-00000000</a>"));
		// Clicking the record-number link in the about page opens it in a browser.
		assertTrue(click(page, "https://beian.miit.gov.cn/"));
		assertEquals(Uri.parse("https://beian.miit.gov.cn/"), shadowOf(main.get()).getNextStartedActivity().getData());
		press(about.findViewById(R.id.negativeButtonx));
		assertFalse(about.isShowing());

		press(me(R.id.meLinearLayout5));
		Dialog agreement = dialog();
		assertEquals("用户服务协议及隐私保护", text(agreement.findViewById(R.id.tv_title)));
		assertEquals("file:///android_asset/index.html", shadowOf((WebView) agreement.findViewById(R.id.WebViewyx)).getLastLoadedUrl());
		press(agreement.findViewById(R.id.negativeButtonx));
		assertFalse(agreement.isShowing());

		// dianhua holds a percent-encoded contact, and the dialog must show it decoded.
		MainActivity.dianhua = "help%40example.org";
		press(me(R.id.meLinearLayout6));
		assertTrue(dialog() instanceof CustomDialog);
		assertTrue(text(dialog().findViewById(R.id.message)).endsWith("help@example.org"));
		press(dialog().findViewById(R.id.negativeButton));
		press(me(R.id.meLinearLayout7)); // share: sent to WeChat, which is not installed here

		press(me(R.id.me_set_title));
		set settings = follow(main.get(), set.class);
		// While logged out, Data's name is "none", so settings hides the logout button.
		assertEquals(View.GONE, settings.findViewById(R.id.set_logout).getVisibility());

		// logged in (next launch): my home and my code open the detail screen
		main.pause().stop().destroy();
		// Relaunches over a saved login, as a new start of the app would read it.
		saved("demo", "demo123", "演示用户");
		launch();
		tap(R.id.rl_me);
		press(me(R.id.meLinearLayout2x));
		assertEquals(Sparezi.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(INDEX + "homex.asp", Data.getA());
		press(me(R.id.mycode));
		assertEquals(Sparezi.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(INDEX + "mycode.asp", Data.getA());

		// Stopping the site turns the update request into the app's network error toast.
		stopSite();
		press(me(R.id.meLinearLayout3));
		waitFor(() -> "网络出错，检查失败，稍后再试！".equals(toast()));
	}

	@Test
	public void avatarIsPickedCroppedShownRoundSavedAndUploaded() throws Exception {
		saved("demo", "demo123", "");
		launch();
		tap(R.id.rl_me);
		waitFor(() -> config().getString("yhname", "").equals("演示用户")); // the Me tab's re-check is done
		// Field 8 of the site's login answer holds the avatar, taken before the change so it can
		// be compared afterwards.
		String before = post("dl.asp", "demo|demo123||1.0").split("\\|")[8];

		press(me(R.id.yhimageView1));
		press(dialog().findViewById(R.id.tv_select_gallery));
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Feeds the gallery result back, after which the app asks the crop action to crop the
		// chosen photo.
		shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		idle();
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop answers with a 40-pixel red bitmap in the "data" extra.
		shadowOf(main.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square(40, Color.RED)));
		idle();

		Bitmap shown = ((BitmapDrawable) ((ImageView) me(R.id.yhimageView1)).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(20, 20));
		// A transparent corner shows the avatar is drawn round, while Data keeps the unclipped
		// 40-pixel bitmap.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(40, Data.getheadimgbmp().getWidth());
		assertFalse(config().getString("bmp", "").isEmpty());
		// The upload finishes later, so the test polls the site until field 8 differs both from
		// before and from "1".
		waitFor(() -> {
			try {
				String avatar = post("dl.asp", "demo|demo123||1.0").split("\\|")[8];
				return !avatar.equals(before) && !avatar.equals("1");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void profileShowsTheSavedDetailsAndLogoutReturnsToLoggedOut() throws Exception {
		saved("demo", "demo123", "演示用户");
		// Seeds the phone and email that the profile screen reads through Data.
		config().edit().putString("yhphoto", "13800000000").putString("yhemail", "demo@company.example").commit();
		launch();
		tap(R.id.rl_me);
		press(me(R.id.mebtn0));
		// With a name saved, the header opens the profile instead of the login screen.
		ZiMe profile = follow(main.get(), ZiMe.class);
		assertEquals("演示用户", text(profile.findViewById(R.id.zime_name)));
		assertEquals("demo", text(profile.findViewById(R.id.zime_id)));
		assertEquals("13800000000", text(profile.findViewById(R.id.zime_phone)));
		assertEquals("demo@company.example", text(profile.findViewById(R.id.zime_email)));
		press(profile.findViewById(R.id.zime_back));
		assertTrue(profile.isFinishing());

		press(me(R.id.me_set_title));
		set settings = follow(main.get(), set.class);
		press(settings.findViewById(R.id.set_logout));
		assertTrue(settings.isFinishing());
		assertEquals("logoutok", shadowOf(settings).getResultIntent().getStringExtra("statestr"));
		// Logout cleared config, so the missing keys fall back to "".
		assertEquals("", config().getString("username", ""));
		assertEquals("", config().getString("password", ""));
		// Hands the logout result back so the main activity redraws the Me tab as logged out.
		answer(settings);
		assertEquals("none", Data.getName());
		assertEquals("未登录/点此登录", text(me(R.id.mebtn0)));
		assertEquals(View.VISIBLE, me(R.id.meLinearLayout1x).getVisibility());
		assertEquals(View.GONE, me(R.id.meLinearLayout1).getVisibility());
	}

	@Test
	public void loginIsRefusedWithoutAccountPasswordOrAgreement() throws Exception {
		login screen = openLogin();
		type(screen, R.id.dleditText1, "demo");
		type(screen, R.id.dleditText2, "demo123");
		// The two clear buttons empty the account and then the password field, so each refusal is
		// checked in turn.
		press(screen.findViewById(R.id.dlimageView1));
		press(screen.findViewById(R.id.dlbutton1));
		assertEquals("请输入帐号!", toast());
		type(screen, R.id.dleditText1, "demo");
		press(screen.findViewById(R.id.dlimageView2));
		press(screen.findViewById(R.id.dlbutton1));
		assertEquals("请输入密码!", toast());
		type(screen, R.id.dleditText2, "demo123");
		press(screen.findViewById(R.id.dlbutton1));
		// With both fields filled but the box unticked, login is refused with a toast and the
		// agreement dialog. Its positiveButtonx closes the dialog without logging in.
		assertEquals("需同意“用户协议”和“隐私政策”才能登录哟!", toast());
		Dialog agreement = dialog();
		assertEquals("用户服务协议及隐私保护", text(agreement.findViewById(R.id.tv_title)));
		press(agreement.findViewById(R.id.positiveButtonx));
		assertFalse(agreement.isShowing());
		assertFalse(screen.isFinishing());
		assertEquals("none", Data.getName());

		press(screen.findViewById(R.id.login_memu_title));
		// The title's back control returns "no" as the state.
		assertEquals("no", shadowOf(screen).getResultIntent().getStringExtra("statestr"));
		answer(screen);
		assertEquals("未登录/点此登录", text(me(R.id.mebtn0)));
	}

	@Test
	public void loginAnsweredZeroShowsNoSuchAccountAndAFailedRequestToasts() throws Exception {
		login screen = openLogin();
		type(screen, R.id.dleditText1, "demo");
		type(screen, R.id.dleditText2, "wrong");
		// Ticks the agreement so the wrong password reaches the site, whose "0" answer raises the
		// error dialog.
		press(screen.findViewById(R.id.agree_provision_chk));
		press(screen.findViewById(R.id.dlbutton1));
		waitFor(() -> dialog() instanceof CustomDialog);
		assertEquals("登录错误", text(dialog().findViewById(R.id.title)));
		assertEquals("账号不存在，返回重新输入哟!", text(dialog().findViewById(R.id.message)));
		press(dialog().findViewById(R.id.positiveButton));
		// The positive button dismisses the dialog, which leaves none showing.
		assertNull(dialog());

		stopSite();
		type(screen, R.id.dleditText2, "demo123");
		press(screen.findViewById(R.id.dlbutton1));
		waitFor(() -> "网络出错，登录失败，稍后再试!".equals(toast()));
		// A failed request keeps the screen open and saves nothing.
		assertFalse(screen.isFinishing());
		assertEquals("none", Data.getName());
		assertEquals("", config().getString("username", ""));
	}

	@Test
	public void staleSavedLoginIsTurnedAwayOnTheMeTab() throws Exception {
		// Saves a password the site no longer accepts, so the Me tab's re-check logs the user out
		// with a toast.
		saved("demo", "old-password", "演示用户");
		launch();
		tap(R.id.rl_me);
		waitFor(() -> "您的帐号密码已失效，请重新登录！".equals(toast()));
		assertEquals("none", Data.getName());
		assertEquals("未登录/点此登录", text(me(R.id.mebtn0)));
		assertEquals(View.VISIBLE, me(R.id.meLinearLayout1x).getVisibility());
		assertEquals(View.GONE, me(R.id.meLinearLayout1).getVisibility());
	}
}
