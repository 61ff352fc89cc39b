/*
 * Hosts one app tab whose content is a site page shown in a WebView inside a pull-to-refresh
 * layout, always requested by POST with the form fields Name, version and appstr. onCreateView
 * builds a full-screen loading dialog, creates the WebView, and on first run shows a consent
 * dialog whose accept button stores "FIRST"="1" in the "configx" preferences before webshow loads
 * the page; otherwise webshow runs at once. webshow fills indexurl, which later reloads from
 * onHiddenChanged, onRefresh, the menu title and the error page all reuse. The inner webViewClient
 * routes link clicks to other activities, share calls or in-place loads, and serves static files
 * from bundled assets. Reload timing is shared through Data's webtime and refresh values.
 */
package cn.calnorel.jzbd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.spring.swiperefreshlayout.view.ScrollSwipeRefreshLayout;

import http.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.util.EncodingUtils;

import publicdata.Data;

/**
 * Implements OnRefreshListener so that a pull on refreshLayout calls onRefresh; subclasses can
 * change pageurl and pagetitle to reuse the whole flow for another tab.
 */
public class SpareFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * indexurl stays empty until webshow or onRefresh builds it from the base URL string plus
	 * pageurl.
	 */
	private WebView webView1;String indexurl="";
	private ScrollSwipeRefreshLayout refreshLayout = null;
	/**
	 * Seconds, compared against differences of epoch seconds in reloadDue; 600 means a reshow
	 * reloads once more than ten minutes have passed since the last load.
	 */
	long jgtime=600;
	// 页面地址与标题，子类（其他tab）在构造方法里换成自己的
	int pageurl = R.string.firsturl, pagetitle = R.string.app_name;
	/**
	 * Static, so every instance shares the one value set in onCreateView; it stays "" if reading
	 * the version name fails.
	 */
	static String version = "";
	/**
	 * Shown in onCreateView and dismissed by onPageFinished, so it covers the screen until the
	 * first page finishes.
	 */
	private Dialog dialogload;
	private TextView space_title,space_memu_title;
	View Spareview;
	ImageView Spareview_scan;
	/**
	 * Passed to MainActivity.share; webshow overwrites shareurlx with this tab's indexurl, so
	 * shares point to the loaded page.
	 */
	private String shareurlx="https://www.site.example/wap.asp";private String sharetitlex = "建题帮-建筑考试在线做题练题以及模拟考试平台";private String sharedesc="提供一二级建造师,安全工程师，建安,交安,水安,监理员,监理工程师,安全员,八大员,特种作业人员等建筑行业考试题库！";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(reloadDue()){
				// Re-posts the same form fields as the first load when the tab becomes visible and
				// reloadDue allows it.
				webView1.postUrl(indexurl,EncodingUtils.getBytes("Name="+Data.getName()+"&version="+version+"&appstr="+getString(R.string.app_str), "BASE64"));
				// Hides the menu title that a news.asp navigation makes visible, since the index
				// page is being shown again.
				space_memu_title.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 再次显示时是否重新加载，子类各有自己的规则
	boolean reloadDue() {
			// Data.getwebtime must hold a decimal count of seconds, or Long.valueOf throws.
			// Example: stored 1000, now 1601 gives 601 > 600, so it reloads; at 1600 the gap is
			// exactly 600 and it reloads only if the refresh flag is "1".
			long webtime = System.currentTimeMillis()/1000;
			long webtime2 =  Long.valueOf(Data.getwebtime());
			if(Data.getrefresh().equals("1") || webtime - webtime2 > jgtime){
				// Clearing the flag and stamping the time first means a second reshow within 600
				// seconds returns false.
				Data.setrefresh("0");
				Data.setwebtime(String.valueOf(webtime));
				return true;
			}
			return false;
	}
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Spareview =  inflater.inflate(R.layout.main_space, container, false);
		// A non-cancelable, untitled dialog with the load layout, sized to the screen width and
		// height from DisplayMetrics.
		dialogload = new Dialog(Spareview.getContext(), R.style.popupDialog);
		dialogload.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogload.setContentView(R.layout.load);
		dialogload.setCanceledOnTouchOutside(false);dialogload.setCancelable(false);
		WindowManager.LayoutParams lp =  dialogload.getWindow().getAttributes();  
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		lp.height = dm.heightPixels;
		lp.width = width;  
		// Shown before the WebView exists; only onPageFinished in webViewClient dismisses it.
		dialogload.show();
		space_memu_title = Spareview.findViewById(R.id.space_memu_title);
		space_title = Spareview.findViewById(R.id.space_title);
		// refreshLayout must be found before initWebView runs, because initWebView adds the
		// WebView into it.
		refreshLayout = Spareview.findViewById(R.id.refresh_layout);
		Spareview_scan = Spareview.findViewById(R.id.Spareview_scan);
		Spareview_scan.setOnClickListener(new View.OnClickListener() {        	
			@Override
			public void onClick(View v) {
				initScan();
			}
		});
		try {
			version = HttpUtils.getVersionName(Spareview.getContext()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The WebView is built with the application context rather than the fragment's view
		// context.
		initWebView(Spareview.getContext().getApplicationContext());
		space_memu_title.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
			     // Empties the current page body so old content is not shown while the POST below
			     // loads.
			     webView1.loadUrl("javascript:document.body.innerHTML=\"\"");
			    // Stamps webtime so that reloadDue measures its 600 seconds from this reload.
			    webView1.postUrl(indexurl, EncodingUtils.getBytes("Name="+Data.getName()+"&version="+version+"&appstr="+getString(R.string.app_str), "BASE64"));Data.setwebtime(String.valueOf(System.currentTimeMillis() / 1000));
				space_memu_title.setVisibility(View.INVISIBLE);
            }
        });
		
		space_title.setText(getString(pagetitle));
		//读取sharedpreferences改变加载方法
		SharedPreferences sharedPreferencesx= Spareview.getContext().getSharedPreferences("configx", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferencesx.edit();
		// Any value other than "1", including a missing key read as "", means consent has not been
		// recorded yet.
		if(!sharedPreferencesx.getString("FIRST", "").equals("1")){
			// Posted to the view's queue so the view has been laid out and getWidth and getHeight
			// below return real sizes, not 0.
			Spareview.post(new Runnable() {
				public void run () {
				        LayoutInflater factory = LayoutInflater.from(Spareview.getContext());
				        final View loginx = factory.inflate(R.layout.dialog_xieyi_yinsi_style, null);
				        final TextView tv_title = loginx.findViewById(R.id.tv_title);tv_title.setText("用户服务协议及隐私保护");
						final Button positiveButtonb = loginx.findViewById(R.id.positiveButtonb);
						final Button negativeButtonx = loginx.findViewById(R.id.negativeButtonx);
						final Button positiveButtonx = loginx.findViewById(R.id.positiveButtonx);
						final WebView webViewyx = loginx.findViewById(R.id.WebViewyx);
						final Dialog dialog = new AlertDialog.Builder(Spareview.getContext(),R.style.Theme_Transparent).setView(loginx).setCancelable(false).show();
						dialog.setCanceledOnTouchOutside(false);
						WindowManager.LayoutParams lp2 =  dialog.getWindow().getAttributes();
						// The dialog is 120 px narrower and 520 px shorter than the fragment view;
						// a 1080 x 1920 view gives a 960 x 1400 dialog.
						lp2.width = Spareview.getWidth() - 120;
						lp2.height = Spareview.getHeight() - 520;
						lp2.dimAmount = 0.4f;
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog.getWindow().setAttributes(lp2);
						webViewyx.getSettings().setJavaScriptEnabled(true);
						webViewyx.loadUrl("file:///android_asset/index.html");
						webViewyx.setWebViewClient(new WebViewClient() {
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								// The "show11" and "show22" links in the asset index page swap in
								// the agreement and privacy texts from assets, with a placeholder
								// replaced by the URL-decoded MainActivity.dianhua, and switch the
								// buttons to the single back button. indexOf > 0 ignores a match
								// at position 0. Returning true keeps the WebView from following
								// any link itself.
								if(url.indexOf("show11") > 0){
									view.loadDataWithBaseURL(null,""+HttpUtils.initAssets("yhxy.txt", Spareview.getContext()).replace("service@company.example",toURLDecoder(MainActivity.dianhua)),"text/html", "utf-8",null);
									tv_title.setText("用户服务协议");
									positiveButtonb.setVisibility(View.VISIBLE);
									positiveButtonx.setVisibility(View.GONE);
									negativeButtonx.setVisibility(View.GONE);
								}
								if(url.indexOf("show22") > 0){
									view.loadDataWithBaseURL(null,""+HttpUtils.initAssets("yszc.txt", Spareview.getContext()).replace("service@company.example",toURLDecoder(MainActivity.dianhua)),"text/html", "utf-8",null);
									tv_title.setText("隐私保护");
									positiveButtonb.setVisibility(View.VISIBLE);
									positiveButtonx.setVisibility(View.GONE);
									negativeButtonx.setVisibility(View.GONE);
								}
								return true;
							}
						});
						// Back button: reloads the combined index page and restores the title and
						// the two choice buttons.
						positiveButtonb.setOnClickListener(new View.OnClickListener() {            
				            @Override
				            public void onClick(View v) {
							     webViewyx.loadUrl("file:///android_asset/index.html");
							     tv_title.setText("用户服务协议及隐私保护");
							     positiveButtonb.setVisibility(View.GONE);
								 positiveButtonx.setVisibility(View.VISIBLE);
								 negativeButtonx.setVisibility(View.VISIBLE);
				            }
				        });
						// This is the accepting button: commit writes "FIRST"="1" synchronously
						// before the dialog closes, so the next start skips the dialog and goes
						// straight to webshow.
						negativeButtonx.setOnClickListener(new View.OnClickListener() {            
				            @Override
				            public void onClick(View v) {
				            	editor.putString("FIRST", "1");editor.commit();dialog.dismiss();
				            	webshow();
				            }
				        });
						// This button refuses: it shows a toast and ends the process with
						// System.exit.
						positiveButtonx.setOnClickListener(new View.OnClickListener() {            
				            @Override
				            public void onClick(View v) {
				            	Toast.makeText(getContext(), "必须同意后才能继续使用，否则请关闭app哟！", Toast.LENGTH_LONG).show();
				            	System.exit(0);
				            }
				        });
				}
			});
		}else{
			webshow();
		}
		return Spareview;
	}
	
	private void webshow() {
		// The tab's page URL is the base indexurl string followed by the pageurl string; shareurlx
		// follows it.
		indexurl = getString(R.string.indexurl)+getString(pageurl);shareurlx = indexurl;
		webView1.postUrl(indexurl,EncodingUtils.getBytes("Name="+Data.getName()+"&version="+version+"&appstr="+getString(R.string.app_str), "BASE64"));
		// Recording the load time here lets reloadDue skip a reload when the tab is shown again
		// soon after.
		Data.setwebtime(String.valueOf(System.currentTimeMillis() / 1000));
	}

	/**
	 * Returns "" for null or empty input and when the charset is unsupported. The string is
	 * re-read as UTF-8 and then URL-decoded, so "a%40b+c" becomes "a@b c"; a malformed escape such
	 * as "%zz" makes URLDecoder throw IllegalArgumentException, which is not caught here.
	 */
	public static String toURLDecoder(String str) {
		String msg = "";
		if (str != null && !str.equals("")) {
			try {
				msg = URLDecoder.decode(new String(str.getBytes(),
						"UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

	@SuppressWarnings("deprecation")
	private void initWebView(Context context) {//初始化webview
		try {
			webView1 = new WebView(context);
			webView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			webView1.getSettings().setJavaScriptEnabled(true);
			// Exposes an InJavaScriptLocalObjcs instance to page scripts as the global
			// local_objcs.
			webView1.addJavascriptInterface(new InJavaScriptLocalObjcs(), "local_objcs");
			WebSettings webSettings = webView1.getSettings();
			webSettings.setDomStorageEnabled(true);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAllowFileAccess(true);
			// Cached copies are used whenever present, even if expired; the network is used only
			// on a cache miss.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setMediaPlaybackRequiresUserGesture(false);
			webView1.setBackgroundColor(android.R.color.transparent);
			webView1.setBackgroundResource(R.drawable.bgpic);
			webView1.setHorizontalScrollBarEnabled(false);
			webView1.setVerticalScrollBarEnabled(false);
			//设置字体
			webView1.getSettings().setTextZoom(100);
			// new WebViewClient
			webView1.setWebViewClient(new webViewClient());
			// new WebChromeClient
			webView1.setWebChromeClient(new WebChromeClient(){ 
				@Override
				public void onShowCustomView(View view, CustomViewCallback callback) {
					super.onShowCustomView(view, callback);
				}

				@Override
				public void onCloseWindow(WebView webView1) {
					super.onCloseWindow(webView1);
				}

				@Override
				public boolean onCreateWindow(WebView webView1, boolean isDialog,
						boolean isUserGesture, Message resultMsg) {
					return super.onCreateWindow(webView1, isDialog, isUserGesture, resultMsg);
				}

				// Every alert, confirm, prompt and beforeunload dialog is answered at once without
				// any UI: confirm() sees OK, and leaving a page is never blocked.
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {  
					//处理网页弹出的alert  
					result.confirm();  
					return true;   
				}  

				@Override  //  处理网页弹出的confirm
				public boolean onJsConfirm(WebView view, String url, String message,  
						final android.webkit.JsResult result) {   
					//处理网页中confirm事件  
					result.confirm();//只能确定事件  
					return true;   
				}  


				@Override  // 处理网页中弹出的prompt
				public boolean onJsPrompt(WebView view, String url, String message,  
						String defaultValue, android.webkit.JsPromptResult result) {   
					//处理网页prompt对话框事件  
					result.confirm();  
					return true;   
				}  

				@Override
				public boolean onJsBeforeUnload(WebView view, String url,
						String message, android.webkit.JsResult result) {
					result.confirm();
					return true;
				}

				// At 100 percent the pull spinner stops and the page is scrolled to y = 2.
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						refreshLayout.setRefreshing(false);
						webView1.scrollTo(0, 2);
					}
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// A title containing any listed text, after lowercasing, counts as a failed
					// load; "404 Not Found" matches "404". Setting refresh to "1" forces reloadDue
					// to reload on the next reshow. The replacement page's own title matches none
					// of the terms, so it does not trigger this again. Its link to indexurl goes
					// through shouldOverrideUrlLoading when tapped.
					if(title.toLowerCase().contains("error") || title.toLowerCase().contains("500 - ") || title.toLowerCase().contains("404") || title.toLowerCase().contains("找不到") || title.toLowerCase().contains("内部服务器错误") || title.toLowerCase().contains("http") || title.toLowerCase().contains("text/html") || title.toLowerCase().contains("网页无法打开")){
						view.stopLoading();Data.setrefresh("1");
						view.loadUrl("about:blank");String refreshx="<a href='"+indexurl+"'>";
						view.setBackgroundColor(android.R.color.transparent);
						view.setBackgroundResource(R.drawable.bgpicx);
						view.loadDataWithBaseURL(null,"<html><head><title>网络失败</title></head><body>"+refreshx+"<div style='position: absolute;top: 50%;left: 50%;border-radius: 5px;-webkit-transform: translate(-50%, -50%);-moz-transform: translate(-50%, -50%);transform: translate(-50%, -50%);text-align: center;'><img src=\"file:///android_res/drawable/wifi_result_unsalfe.png\" width=80><p style='font-weight: bold;color: #686767;text-align: center;'>加载错误,请点此刷新</p><p style='color: #878787;font-size: 10px;text-align: center;'>并检查网络是否正常哟</p></div></a></body></html>","text/html", "utf-8",null);
					}
				}
			});
			//添加webview到下拉刷新。
			refreshLayout.addView(webView1);
			refreshLayout.setViewGroup(webView1);
			// A pull gesture on the layout calls onRefresh below.
			refreshLayout.setOnRefreshListener(this);            
			//set colors
			refreshLayout.setColorScheme(R.color.red, R.color.gray, R.color.blue, R.color.white);
		}catch (Exception e){
		}
	}

	@Override
	public void onRefresh() {
		// Restores the normal background that both error paths replace with bgpicx.
		webView1.setBackgroundResource(R.drawable.bgpic);
		// Rebuilt here as well as in webShow, but shareurlx is left unchanged.
		indexurl = getString(R.string.indexurl)+getString(pageurl);
		Log.e("Name===========%@",Data.getName());
		webView1.postUrl(indexurl,EncodingUtils.getBytes("Name="+Data.getName()+"&version="+version+"&appstr="+getString(R.string.app_str), "BASE64"));Data.setwebtime(String.valueOf(System.currentTimeMillis() / 1000));
	}
	final class InJavaScriptLocalObjcs{
		@JavascriptInterface
		public void showSource(String html){
		}
	}

	/**
	 * Serves .png, .gif, .jpg, .jpeg, .js, .css and .html requests from bundled assets when a
	 * match exists; null means normal network loading. A URL with a query after the extension,
	 * such as "a.js?v=1", fails endsWith and is never intercepted. Both overloads must keep the
	 * same extension list.
	 */
	class webViewClient extends WebViewClient {
		/**
		 * The string overload; it and the request overload below both hand matches to
		 * getWebResourceResponse, which returns null when no asset exists.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			if (url.endsWith(".png")) {
				return getWebResourceResponse(url, "image/png", ".png");
			}else if(url.endsWith(".gif")){
				return getWebResourceResponse(url, "image/gif", ".gif");
			}else if(url.endsWith(".jpg")){
				return getWebResourceResponse(url, "image/jpeg", ".jpg");
			}else if(url.endsWith(".jpeg")){
				return getWebResourceResponse(url, "image/jpeg", ".jpeg");
			}else if(url.endsWith(".js")){
				return getWebResourceResponse(url, "text/javascript", ".js");
			}else if(url.endsWith(".css")){
				return getWebResourceResponse(url, "text/css", ".css");
			}else if(url.endsWith(".html")){
				return getWebResourceResponse(url, "text/html", ".html");
			}else {
				return null;
			}
		}
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				WebResourceRequest request) {
			if (request.getUrl().toString().endsWith(".png")) {
				return getWebResourceResponse(request.getUrl().toString(), "image/png", ".png");
			}else if(request.getUrl().toString().endsWith(".gif")){
				return getWebResourceResponse(request.getUrl().toString(), "image/gif", ".gif");
			}else if(request.getUrl().toString().endsWith(".jpg")){
				return getWebResourceResponse(request.getUrl().toString(), "image/jpeg", ".jpg");
			}else if(request.getUrl().toString().endsWith(".jpeg")){
				return getWebResourceResponse(request.getUrl().toString(), "image/jpeg", ".jpeg");
			}else if(request.getUrl().toString().endsWith(".js")){
				return getWebResourceResponse(request.getUrl().toString(), "text/javascript", ".js");
			}else if(request.getUrl().toString().endsWith(".css")){
				return getWebResourceResponse(request.getUrl().toString(), "text/css", ".css");
			}else if(request.getUrl().toString().endsWith(".html")){
				return getWebResourceResponse(request.getUrl().toString(), "text/html", ".html");
			}else {
				return null;
			}
		} 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// indexOf > 0 is a substring test anywhere after the first character. Detail pages are
			// stored in Data.setA with http changed to https and opened in Sparezi. Calling
			// startActivityForResult on the activity means the activity's onActivityResult
			// receives code 1, not this fragment's.
			if(url.indexOf("show.asp") > 0 || url.indexOf("Article") > 0 || url.indexOf("zx.asp") > 0 || url.indexOf("home.asp") > 0 || url.indexOf("homex.asp") > 0 || url.indexOf(".html") > 0 || url.indexOf("seek.asp") > 0){
				Data.setA(url.replace("http://", "https://"));
				Intent intent = new Intent();
				intent.setClass(getActivity(), Sparezi.class);
				getActivity().startActivityForResult(intent, 1);
			}else if(url.indexOf(":share") > 0){
				// ":sharequan" also contains ":share", so the inner test separates the two; true
				// is passed only for the sharequan form.
				if(url.indexOf(":sharequan") > 0){
					MainActivity.share(true,shareurlx,sharetitlex,sharedesc);
				}else{
					MainActivity.share(false,shareurlx,sharetitlex,sharedesc);					
				}
			}else if(url.indexOf("login.asp") > 0){
				Intent intent = new Intent();
				intent.setClass(getActivity(), login.class);
				getActivity().startActivityForResult(intent, 1);
			}else {
				// A news.asp link shows the menu title, whose click reloads indexurl, and blanks
				// the body; the URL is still loaded by the code below.
				if(url.indexOf("news.asp") > 0){
					space_memu_title.setVisibility(View.VISIBLE);
					view.loadUrl("javascript:document.body.innerHTML=\"\"");
				}
				// Links on the site's own host are posted with the same form fields; any other
				// host is loaded with a plain GET.
				if(isSiteUrl(url)){
					view.postUrl(url,EncodingUtils.getBytes("Name="+Data.getName()+"&version="+version+"&appstr="+getString(R.string.app_str), "BASE64"));
				}else{
					view.loadUrl(url);
				}
			}
			
			// Returning true in every branch means the WebView never navigates by itself; each
			// branch above does the loading or the hand-off.
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// On any certificate error the load is cancelled, so such a page is not shown.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows the same tap-to-retry page as the title check in onReceivedTitle, but does not
			// set the refresh flag, so reloadDue still waits for the 600 second gap.
			view.stopLoading();
			view.loadUrl("about:blank");String refresh="<a href='"+indexurl+"'>";
			view.setBackgroundColor(android.R.color.transparent);
			view.setBackgroundResource(R.drawable.bgpicx);
			view.loadDataWithBaseURL(null,"<html><head><title>网络失败</title></head><body>"+refresh+"<div style='position: absolute;top: 50%;left: 50%;border-radius: 5px;-webkit-transform: translate(-50%, -50%);-moz-transform: translate(-50%, -50%);transform: translate(-50%, -50%);text-align: center;'><img src=\"file:///android_res/drawable/wifi_result_unsalfe.png\" width=80><p style='font-weight: bold;color: #686767;text-align: center;'>加载错误,请点此刷新</p><p style='color: #878787;font-size: 10px;text-align: center;'>并检查网络是否正常哟</p></div></a></body></html>","text/html", "utf-8",null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs on every page finish; dismissing a dialog that is no longer showing has no
			// effect.
			dialogload.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageFinished(view, url);
		}
	}


	/**
	 * Compares hosts case-insensitively with the base URL's host. A URL without a host, such as
	 * "about:blank" or a javascript: URL, gives null, equalsIgnoreCase(null) returns false, and
	 * the caller uses loadUrl.
	 */
	private boolean isSiteUrl(String url) {
		String siteHost = Uri.parse(getString(R.string.indexurl)).getHost();
		String host = Uri.parse(url).getHost();
		return siteHost != null && siteHost.equalsIgnoreCase(host);
	}

	private WebResourceResponse getWebResourceResponse(String httpurl,String mimeType,String extension) {

		// The scheme is stripped, then the path is cut down through HttpUtils.getstr, which gets a
		// "[x]" marker appended or prepended as one of its delimiters; the final piece is opened
		// as an asset path. The "?" step runs only when a query is present.
		String newurl = httpurl.replace("http://", "").replace("https://", "");
		if(newurl.indexOf("/wap") > 0){
			newurl = HttpUtils.getstr(newurl+"[x]", "/wap", "[x]");
		}
		if(newurl.indexOf("?") > 0){
			newurl = HttpUtils.getstr("[x]"+newurl, "[x]", "?");
		}String in_files = HttpUtils.getstr(newurl+"[x]", "/", "[x]");
		InputStream in_s = null;
		WebResourceResponse wr = null;
		// A missing asset throws IOException, which leaves wr null, so the WebView falls back to
		// loading the file from the network.
		try {
			in_s = Spareview.getContext().getAssets().open(in_files);
			if (in_s != null) {
				wr = new WebResourceResponse(mimeType, "UTF-8", in_s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return wr;
	}
	@Override
	public void onDestroy() {
		// The null check covers a fragment whose view was never created or whose initWebView
		// failed. The WebView is removed from its parent before destroy, and loading and scripts
		// are stopped first.
		if (webView1 != null) {
			ViewParent parent = webView1.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView1);
			}
			webView1.stopLoading();
			webView1.getSettings().setJavaScriptEnabled(false);
			webView1.clearHistory();
			webView1.clearView();
			webView1.removeAllViews();
			webView1.destroy();
		}
		super.onDestroy();
	}
	private void initScan() {
	}
}
