/*
 * Covers the home tab, the Sparezi detail screen opened from it, comments, WeChat pay and sharing,
 * all against the local server. detail() launches the app, clicks a home link and follows the
 * started Sparezi, so page() and title() apply to the result. pageLoaded calls the page's
 * local_objcs.showSource with fresh HTML, as the site's script would. sentToWeChat swaps
 * MainActivity's static wxAPI for a recording proxy. wxPayAnswer delivers a PayResp through
 * WXPayEntryActivity. site() and comments() read the server directly. Tests that share or pay call
 * polled() first, because the WeChat API exists only after the poll.
 */
package cn.calnorel.jzbd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnorel.jzbd.wxapi.WXPayEntryActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import publicdata.Data;

/** The home tab, the detail screen, comments, pay and the share links of these screens. */
public class PagesTest extends AppCase {
	private static final String SITE = "http://127.0.0.1:8765/", INDEX = SITE + "index.asp";
	/**
	 * SHOWS is SHOW with https, the form the app posts after following SHOW.
	 */
	private static final String SHOW = SITE + "show.asp?id=1", SHOWS = "https://127.0.0.1:8765/show.asp?id=1";

	private WebView home() {
		return web(fragment(SpareFragment.class).getView());
	}

	/** Launches the app and opens the detail screen from a link on the home tab. */
	private Sparezi detail() {
		return detail(SHOW);
	}

	private Sparezi detail(String link) {
		launch();
		click(home(), link);
		// follow asserts that Sparezi was started for a result and builds it from that Intent.
		return follow(main.get(), Sparezi.class);
	}

	private static WebView page(Activity screen) {
		return web(screen.getWindow().getDecorView());
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.spacezi_title)).getText().toString();
	}

	private static String result(Activity screen) {
		// The statestr extra of the screen's result tells MainActivity which tab to show, as
		// detailLinksThatCloseItTellTheMainScreenWhatToShow checks.
		return shadowOf(screen).getResultIntent().getStringExtra("statestr");
	}

	/** The poll has answered, so the WeChat API is registered. */
	private static void polled() throws InterruptedException {
		waitFor(() -> !"0".equals(Data.getmsgstr()));
	}

	/** Puts a recorder in place of the WeChat API the app registered: what the app sends to WeChat. */
	private static List<BaseReq> sentToWeChat() throws Exception {
		List<BaseReq> sent = new ArrayList<>();
		// A private static field, so the proxy is seen by every screen of the app in this sandbox.
		Field api = MainActivity.class.getDeclaredField("wxAPI");
		api.setAccessible(true);
		api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
				(proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0])));
		return sent;
	}

	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// Depth-first over the child views; returns the first TextView whose whole text equals
		// text, or null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String site(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SITE + path).openConnection();
		// A null body sends a GET. Any other body turns on output, which makes HttpURLConnection
		// send a POST.
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	private static int comments() throws Exception {
		// Reads the comment count from the served page: a span starting with 4人讨论 gives 4; find
		// fails the test when no such span is present.
		Matcher count = Pattern.compile("<span>(\\d+)人讨论").matcher(site("show.asp?id=1", null));
		assertTrue(count.find());
		return Integer.parseInt(count.group(1));
	}

	/** What the site's show.asp does when loaded: hands its HTML to local_objcs.showSource. */
	private static void pageLoaded(WebView page) throws Exception {
		// The object the detail screen registered under local_objcs. showSource is called by
		// reflection because its class is not named here.
		Object js = shadowOf(page).getJavascriptInterface("local_objcs");
		Method showSource = js.getClass().getMethod("showSource", String.class);
		showSource.setAccessible(true);
		// The comment checks depend on this HTML: the screen refuses comments until it arrives,
		// and takes the comment badge from it.
		showSource.invoke(js, site("show.asp?id=1", null));
	}

	private static void wxPayAnswer(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		// A fresh WXPayEntryActivity passes the response on; the detail screen's reaction shows in
		// its toast and its next post.
		Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
		idle();
	}

	@Test
	public void homeTabPostsTheSitePageUntilItLoadsAndPullDownPostsItAgain() {
		launch();
		WebView page = home();
		assertEquals(INDEX, posts(page).postedUrl);
		// Before login Data's name is "none", and the page is posted with that.
		assertEquals("Name=none&version=1.0&appstr=jzbd", posts(page).postedBody);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The loading dialog stays up until the client reports that the page finished.
		shadowOf(page).getWebViewClient().onPageFinished(page, INDEX);
		assertFalse(loading.isShowing());

		Data.setName("demo");
		posts(page).postedUrl = null;
		// Pull-down posts again with the current Data name.
		fragment(SpareFragment.class).onRefresh();
		assertEquals(INDEX, posts(page).postedUrl);
		assertEquals("Name=demo&version=1.0&appstr=jzbd", posts(page).postedBody);
	}

	@Test
	public void homeTabLinksOpenScreensShareShowTheBackTitleOrLoadInPlace() throws Exception {
		launch();
		// Waits for the poll so that the WeChat API exists before the app:share links are tried.
		polled();
		WebView page = home();
		assertTrue(click(page, SHOW));
		assertEquals(SHOWS, Data.getA());
		ShadowActivity.IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(Sparezi.class.getName(), next.intent.getComponent().getClassName());
		click(page, SITE + "login.asp");
		next = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(login.class.getName(), next.intent.getComponent().getClassName());

		posts(page).postedUrl = null;
		// Share links are handled in place: no screen starts and the page is not posted again.
		assertTrue(click(page, "app:share"));
		assertTrue(click(page, "app:sharequan"));
		assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
		assertNull(posts(page).postedUrl);

		View back = fragment(SpareFragment.class).getView().findViewById(R.id.space_memu_title);
		// The back title is hidden on the index page and shows once the tab moves to another site
		// page, which is posted with the same body.
		assertEquals(View.INVISIBLE, back.getVisibility());
		click(page, SITE + "news.asp");
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(SITE + "news.asp", posts(page).postedUrl);
		assertEquals("Name=none&version=1.0&appstr=jzbd", posts(page).postedBody);
		// A link off the site is loaded with loadUrl instead of a post, so postedUrl still holds
		// news.asp.
		click(page, "https://www.example.org/help");
		assertEquals("https://www.example.org/help", shadowOf(page).getLastLoadedUrl());
		assertEquals(SITE + "news.asp", posts(page).postedUrl);

		// Back returns to the index by posting INDEX and hides the title again.
		back.performClick();
		assertEquals(View.INVISIBLE, back.getVisibility());
		assertEquals(INDEX, posts(page).postedUrl);

		boolean[] answered = {false}; // a page that asks before it is left is answered, so the link goes on
		// JsResult's receiver runs when the app confirms or cancels, so answered shows that the
		// prompt was not left pending.
		shadowOf(page).getWebChromeClient().onJsBeforeUnload(page, INDEX, "", new JsResult(r -> answered[0] = true));
		assertTrue(answered[0]);
	}

	@Test
	public void homeTabShowsTheLocalErrorPageOnAnErrorTitleOrALoadError() {
		launch();
		WebView page = home();
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		// An ordinary title leaves the page alone and does not set refresh.
		chrome.onReceivedTitle(page, "首页");
		assertNull(shadowOf(page).getLastLoadDataWithBaseURL());
		assertEquals("0", Data.getrefresh());

		// An error title swaps in the local error page, whose link leads back to INDEX, and sets
		// refresh to "1", so the tab posts again when it is next shown.
		chrome.onReceivedTitle(page, "404 Not Found");
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page).getLastLoadDataWithBaseURL();
		assertTrue(shown.data.contains("wifi_result_unsalfe.png"));
		assertTrue(shown.data.contains("<a href='" + INDEX + "'>"));
		assertEquals("1", Data.getrefresh());

		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED", INDEX);
		// assertNotSame proves that the load error caused a new loadDataWithBaseURL call and did
		// not just keep the earlier one.
		assertNotSame(shown, shadowOf(page).getLastLoadDataWithBaseURL());
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("wifi_result_unsalfe.png"));
	}

	@Test
	public void homeTabReloadsWhenShownAgainOnlyIfFlaggedOrStale() {
		launch();
		WebView page = home();
		tap(R.id.rl_me);
		// Cleared after leaving the tab; coming back with no flag and a fresh webtime must not
		// post.
		posts(page).postedUrl = null;
		tap(R.id.rl_square);
		assertNull(posts(page).postedUrl);

		tap(R.id.rl_me);
		Data.setrefresh("1");
		tap(R.id.rl_square);
		assertEquals(INDEX, posts(page).postedUrl);
		assertEquals("0", Data.getrefresh());

		tap(R.id.rl_me);
		posts(page).postedUrl = null;
		// webtime is in seconds, and a value 601 seconds old counts as stale, so showing the tab
		// posts INDEX again.
		Data.setwebtime(String.valueOf(System.currentTimeMillis() / 1000 - 601));
		tap(R.id.rl_square);
		assertEquals(INDEX, posts(page).postedUrl);
	}

	@Test
	public void detailScreenPostsTheLinkTitlesItFollowsLinksAndPullDownReloads() {
		Data.setName("demo");
		Sparezi detail = detail();
		WebView page = page(detail);
		assertEquals(SHOWS, posts(page).postedUrl);
		assertEquals("Name=demo&version=1.0&appstr=jzbd", posts(page).postedBody);
		// The title comes from the page the screen shows and changes as links move it to other
		// pages.
		assertEquals("重点资料", title(detail));

		click(page, SITE + "ks.asp?uid=2&id=7");
		assertEquals("https://127.0.0.1:8765/ks.asp?uid=2&id=7", posts(page).postedUrl);
		assertEquals("在线模拟考试", title(detail));
		posts(page).postedUrl = null;
		detail.onRefresh();
		assertEquals("https://127.0.0.1:8765/ks.asp?uid=2&id=7", posts(page).postedUrl);
		click(page, SITE + "news.asp"); // a page the screen does not list
		assertEquals("https://127.0.0.1:8765/news.asp", posts(page).postedUrl);

		boolean[] answered = {false}; // a page's alert is answered, so its script goes on
		shadowOf(page).getWebChromeClient().onJsAlert(page, SHOWS, "ok", new JsResult(r -> answered[0] = true));
		assertTrue(answered[0]);
	}

	@Test
	public void detailBackButtonWalksItsOwnHistoryThenCloses() {
		Sparezi detail = detail();
		WebView page = page(detail);
		click(page, SITE + "zx.asp?id=2");
		assertEquals("题库在线学习", title(detail));
		View back = detail.findViewById(R.id.space_memu_title);
		// The first back returns to the previous page of the screen's own history instead of
		// closing it.
		back.performClick();
		assertFalse(detail.isFinishing());
		assertEquals(SHOWS, posts(page).postedUrl);
		assertEquals("重点资料", title(detail));
		back.performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void detailHistoryOutlastsFiftyPagesAndStartsAfreshOnTheNextVisit() {
		Sparezi detail = detail();
		// Fifty pages deep; index_memu_title closes the screen straight away, whatever the history
		// holds.
		for (int i = 0; i < 50; i++) {
			click(page(detail), SITE + "wap/page" + i + ".html");
		}
		detail.findViewById(R.id.index_memu_title).performClick();
		assertTrue(detail.isFinishing());

		// The new screen's history starts again from SHOW: one back returns there without closing
		// the screen.
		click(home(), SHOW);
		detail = follow(main.get(), Sparezi.class);
		click(page(detail), SITE + "zx.asp?id=2");
		detail.findViewById(R.id.space_memu_title).performClick();
		assertFalse(detail.isFinishing());
		assertEquals(SHOWS, posts(page(detail)).postedUrl);
	}

	@Test
	public void detailLinksThatCloseItTellTheMainScreenWhatToShow() {
		Sparezi detail = detail();
		// wap.asp closes the screen with statestr "no". mycart.jsp and login.asp give "mycart" and
		// "login", which make MainActivity show the talk and me tabs once answer() passes the
		// result on.
		click(page(detail), SITE + "wap.asp");
		assertTrue(detail.isFinishing());
		assertEquals("no", result(detail));

		click(home(), SHOW);
		detail = follow(main.get(), Sparezi.class);
		click(page(detail), SITE + "mycart.jsp");
		assertEquals("mycart", result(detail));
		answer(detail);
		assertTrue(fragment(TalkFragment.class).isVisible());
		assertFalse(fragment(SpareFragment.class).isVisible());

		// Returns to the home tab so that the next SHOW link is clicked on its page.
		tap(R.id.rl_square);
		click(home(), SHOW);
		detail = follow(main.get(), Sparezi.class);
		click(page(detail), SITE + "login.asp");
		assertTrue(detail.isFinishing());
		assertEquals("login", result(detail));
		answer(detail);
		assertTrue(fragment(MeFragment.class).isVisible());
		assertFalse(fragment(SpareFragment.class).isVisible());
	}

	@Test
	public void detailSaveImageNeedsThePermissionAndMailOrPhoneLinksOpenAViewIntent() {
		Sparezi detail = detail();
		WebView page = page(detail);
		// No permission is granted in the test, so saving an image only gives the permission
		// toast.
		click(page, SITE + "saveimage.png");
		assertEquals("抱歉，您安装过程未允许保存图片到本地权限，请自行到系统设置打开相应权限！", toast());
		for (String link : new String[] {"mailto:service@company.example", "tel:10086"}) {
			click(page, link);
			Intent view = shadowOf(detail).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());
		}
	}

	@Test
	public void pageFilesComeFromAssetsWhenPresentAndFilesUploadThroughTheChooser() {
		Sparezi detail = detail();
		WebView home = home();
		// Requests under wap/ are served from the app's assets when the file exists there, with a
		// mime type that matches its name; for a missing file the result is null, so the WebView
		// fetches it itself.
		WebResourceResponse file = shadowOf(home).getWebViewClient().shouldInterceptRequest(home, SITE + "wap/index.html");
		assertEquals("text/html", file.getMimeType());
		assertNull(shadowOf(home).getWebViewClient().shouldInterceptRequest(home, SITE + "wap/logo.png"));

		Uri[][] chosen = {null};
		WebView page = page(detail);
		// true means the app took over the chooser; the callback receives the picked Uri once the
		// chooser's result comes back.
		assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null));
		ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/1");
		shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, chosen[0][0]);
	}

	@Test
	public void loggedInUserPostsACommentAndThePageReloads() throws Exception {
		Data.setName("demo");
		Data.setPass("demo123");
		Data.setloginok("1");
		// An Article/show.asp link shows the comment bar zilayout2 from the start.
		Sparezi detail = detail(SITE + "Article/show.asp?id=1");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.zilayout2).getVisibility());
		WebView page = page(detail);
		pageLoaded(page);
		int before = comments();
		// The bar's badge shows the count taken from the HTML that showSource received.
		assertEquals(String.valueOf(before), ((TextView) detail.findViewById(R.id.zi_space_new_message1)).getText().toString());

		withText(detail.findViewById(R.id.zilayout2), "写评论").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.pleditText1)).setText("这道题考的是施工进度");
		posts(page).postedUrl = null;
		withText(dialog.getWindow().getDecorView(), "发表").performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> toast() != null);
		assertEquals("评论发表成功！！", toast());
		// After a successful comment the page reloads with a post that carries only the name.
		assertEquals("https://127.0.0.1:8765/Article/show.asp?id=1", posts(page).postedUrl);
		assertEquals("Name=demo", posts(page).postedBody);
		// The server counted the new comment, and feeding the reloaded HTML raises the badge by
		// one.
		assertEquals(before + 1, comments());
		pageLoaded(page);
		assertEquals(String.valueOf(before + 1), ((TextView) detail.findViewById(R.id.zi_space_new_message1)).getText().toString());
	}

	@Test
	public void theCommentBarShowsOnceALinkLeadsFromAQuestionToAnArticle() {
		Sparezi detail = detail();
		assertEquals(View.GONE, detail.findViewById(R.id.zilayout2).getVisibility());
		click(page(detail), SITE + "Article/show.asp?id=1");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.zilayout2).getVisibility());
	}

	@Test
	public void commentsAreRefusedUntilLoggedInAndLoadedIfShortOrSpecialAndSiteErrorsToast() throws Exception {
		Sparezi detail = detail();
		View write = withText(detail.findViewById(R.id.zilayout2), "写评论");
		// Checked in order: a Data name of "none" is refused, then a page whose HTML has not
		// arrived, then text that is too short, then text with characters like those in a|b<c>d.
		// The dialog stays open after the last two refusals.
		write.performClick();
		assertEquals("请先登录后再进行评论哟！", toast());
		Data.setName("nobody");
		write.performClick();
		assertEquals("数据加载中，稍等片刻再评论哟！", toast());

		pageLoaded(page(detail));
		write.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = dialog.findViewById(R.id.pleditText1);
		View send = withText(dialog.getWindow().getDecorView(), "发表");
		text.setText("好题");
		send.performClick();
		assertEquals("评论内容太少了，再凑点字数吧！", toast());
		text.setText("a|b<c>d");
		send.performClick();
		assertEquals("评论内容不能包含特殊字符哟！", toast());
		assertTrue(dialog.isShowing());

		text.setText("这道题考的是施工进度");
		send.performClick();
		// The last send reaches the server, and for this user the app ends on its network-error
		// toast.
		waitFor(() -> "网络出错，评论失败，稍后再试！".equals(toast()));
	}

	@Test
	public void payLinkAndWeChatsAnswerFailedThenPaidLeaveThePayPageAndReload() throws Exception {
		Sparezi detail = detail();
		polled();
		WebView page = page(detail);
		String outpay = "https://127.0.0.1:8765/outpay.asp?order=9";
		// The pay link is posted as https, like the other site links.
		click(page, SITE + "outpay.asp?order=9");
		assertEquals(outpay, posts(page).postedUrl);
		posts(page).postedUrl = null;
		// On the pay page, pull-down does not post again.
		detail.onRefresh();
		assertNull(posts(page).postedUrl);
		// The app:wxpay link carries the pay request's fields; the app takes it without closing
		// the screen.
		assertTrue(click(page, "app:wxpay:appid=wx0000000000000000&partnerid=1900000109&prepayid=wx2014102720093955"
				+ "&noncestr=5K8264ILTKCH16CQ&timestamp=1412000000&sign=C380BEC2BFD727A4"));
		assertFalse(detail.isFinishing());

		// A failed answer only toasts and posts nothing. A successful one leaves the pay page by
		// posting SHOWS, the page before it, so the next back closes the screen.
		wxPayAnswer(BaseResp.ErrCode.ERR_COMM);
		assertEquals("抱歉，订单支付失败！", toast());
		assertNull(posts(page).postedUrl);

		wxPayAnswer(BaseResp.ErrCode.ERR_OK);
		assertEquals("订单支付成功！", toast());
		assertEquals(SHOWS, posts(page).postedUrl);
		detail.findViewById(R.id.space_memu_title).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareLinksAndButtonShareAndTheScoreLinkOffersItsDrawnPictureWithTheQrCode() throws Exception {
		// Native graphics give the drawn share picture real pixels for the QR reader.
		Sparezi detail = detail(SITE + "Article/show.asp?id=1");
		polled();
		List<BaseReq> sent = sentToWeChat();
		WebView page = page(detail);
		assertTrue(click(page, "app:share"));
		assertTrue(click(page, "app:sharequan"));
		detail.findViewById(R.id.zi_share_button).performClick(); // the comment bar's 分享
		assertFalse(detail.isFinishing());
		// Three requests, in order: session, timeline, session. The button shares the same title
		// and page link as the first share link.
		assertEquals(3, sent.size());
		SendMessageToWX.Req link = (SendMessageToWX.Req) sent.get(0), button = (SendMessageToWX.Req) sent.get(2);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
		assertEquals(SendMessageToWX.Req.WXSceneSession, button.scene);
		assertEquals(link.message.title, button.message.title);
		assertEquals(((WXWebpageObject) link.message.mediaObject).webpageUrl,
				((WXWebpageObject) button.message.mediaObject).webpageUrl);

		String enc = "UTF-8";
		// The app:share:pic- fields are separated by dashes, and each one is URL-encoded so that
		// text inside a field cannot split it. The last field is the link the QR code must carry.
		click(page, "app:share:pic-" + URLEncoder.encode("张三", enc) + "-" + URLEncoder.encode("一级建造师", enc)
				+ "-1-95-3-97-" + URLEncoder.encode("12分钟", enc) + "-" + URLEncoder.encode(SHOWS, enc));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Bitmap picture = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView3)).getDrawable()).getBitmap();
		// Reads the 240 by 240 square at x 450, y 1290 of the drawn picture, where the QR code is
		// expected, and decodes only that region.
		int[] qr = new int[240 * 240];
		picture.getPixels(qr, 0, 240, 450, 1290, 240, 240);
		assertEquals(SHOWS, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(240, 240, qr)))).getText());

		// shbutton1 sends the picture as the fourth request, with a non-empty thumbnail that
		// passes checkArgs, and leaves the dialog's bitmap unrecycled.
		dialog.findViewById(R.id.shbutton1).performClick();
		idle();
		assertFalse(dialog.isShowing());
		SendMessageToWX.Req pic = (SendMessageToWX.Req) sent.get(3);
		assertTrue(pic.message.thumbData.length > 0 && pic.checkArgs());
		assertFalse(picture.isRecycled());
	}
}
