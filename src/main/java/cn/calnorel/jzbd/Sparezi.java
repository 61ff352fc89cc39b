/*
 * Hosts one WebView inside a pull-to-refresh layout and handles every page load itself.
 * shouldOverrideUrlLoading catches all link clicks. It sends app-specific links to payment,
 * sharing, result-return or screenshot handling, and reloads ordinary pages through postPage,
 * which POSTs the user name, version and appstr when the URL's host matches Data.getA() and
 * plainly loads any other host. A static 50-slot array with a top index (urldata/urlid) acts as
 * browser history: link handling pushes onto it, and the back arrow, onRefresh and wxzfok read it
 * or pop it. The WebView, that stack, redourl and the version strings are static, so the static
 * entry points can reload the page without an instance. The native comment dialog posts through
 * Mytask, and page script reports the comment count and permission back through the local_objcs
 * bridge.
 */
package cn.calnorel.jzbd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.spring.swiperefreshlayout.view.ScrollSwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import http.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

import publicdata.Data;

public class Sparezi extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the version field in every page POST; filled from HttpUtils.getVersionName in
     * onCreate and left unchanged if that call throws.
     */
    static String version="";
    /**
     * Sent as the appstr field in every page POST, read from the app_str string resource in
     * onCreate.
     */
    static String appstr="";
    /**
     * URL-encoded comment payload built by plid and used by Mytask.doInBackground as the POST
     * body.
     */
    String urlstr;
    String nurl="";
    /**
     * Comment permission flag. It is "0" until page script reports through showSource, then "1"
     * for comments closed or "3" for comments open; plbtnonclick opens the form only for values
     * other than "0" and "1".
     */
    String plyn="0";
    String plid="";
    /**
     * Trimmed comment text kept from sendbtnclick so that plid can put it in the payload.
     */
    private String plstrString="";
    private EditText pledt;
    private CustomDialog dialog;

    /**
     * zi_space_new_plnum shows the comment count set by showSource; spacezi_title shows the
     * heading chosen by settitle.
     */
    private TextView zi_space_new_plnum,spacezi_title;
    /**
     * zilayout2 is the comment bar, visible only while the loaded URL contains "/Article/".
     */
    private RelativeLayout zilayout0,zilayout2;
    private TextView index_memu_title;//返回
    private ImageView space_memu_title,imageView2;
    /**
     * The single WebView shared by instance and static methods. initWebView creates it from the
     * application context, and only the back-arrow handler destroys it, just before finish.
     */
    private static WebView webView2;
    /**
     * URL of the current tracked page; refresh, the error page's retry link, plid and wxzfok all
     * read or reload this value.
     */
    static String redourl;
    //创建弹出框
    AlertDialog alertDialog;
    /**
     * Holds whichever dialog layout is current, the comment form or the share preview; both
     * dialogs also reuse alertDialog, so only one of them is tracked at a time.
     */
    View dialogViewx;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    /**
     * Navigation stack of at most 50 URLs with urlid as the top index. onCreate fills every slot
     * with an empty string so equals and indexOf never meet null, and an empty slot reached by the
     * back arrow closes the activity.
     */
    private static String[] urldata;
    static int urlid=0;
    /**
     * Pending file-input callbacks from the chrome client: the single-Uri form for the
     * openFileChooser overloads and the Uri[] form for onShowFileChooser; onActivityResult answers
     * and clears whichever one is set.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code that ties the image picker's result back to those callbacks.
     */
    private final static int FILECHOOSER_RESULTCODE = 101;
    /**
     * Share link and title start as these values; loads overwrite shareurlx with the current page,
     * and each received page title overwrites sharetitlex.
     */
    private String shareurlx="https://quizsite.example/wap.asp";
    private String sharetitlex="建题帮-建筑考试在线做题练题以及模拟考试平台";
    private String sharedesc="提供一二级建造师,安全工程师，建安,交安,水安,监理员,监理工程师,安全员,八大员,特种作业人员等建筑行业考试题库！";

    /**
     * The order of steps matters: refreshLayout must be found before initWebView adds the WebView
     * to it, and webView2 must exist before the first postUrl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zi_space);
        // On KitKat the status bar is made translucent and tinted with topbjcolor; on Lollipop and
        // later the next block clears that flag again and draws a transparent bar behind a
        // full-screen layout instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.topbjcolor);
        }
        // 以下代码可以设置状态栏的背景色
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
//获取版本号
        try {
            // A failed version lookup is only logged, and version keeps its earlier value (empty
            // on first launch).
            version= HttpUtils.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appstr=getString(R.string.app_str);
        refreshLayout = findViewById(R.id.refresh_layout);
        initWebView(getApplicationContext());
        // The first page is always POSTed with the Name, version and appstr fields, with no host
        // check as in postPage.
        webView2.postUrl(Data.getA(),EncodingUtils.getBytes("Name="+Data.getName()+"&version="+version+"&appstr="+appstr, "BASE64"));
        zilayout0= this.findViewById(R.id.zilayout0);
        spacezi_title= this.findViewById(R.id.spacezi_title);
        space_memu_title= this.findViewById(R.id.space_memu_title);
        imageView2= this.findViewById(R.id.imageView2);//问题
        index_memu_title= this.findViewById(R.id.index_memu_title);//返回
        zilayout2= this.findViewById(R.id.zilayout2);//评论发表
        zi_space_new_plnum= this.findViewById(R.id.zi_space_new_message1);//评论数
        // The share link and the tracked current page both start as the first URL.
        shareurlx=redourl=Data.getA();
        urlid=0;
        urldata=new String[50];
        for (int i=0;i<50;i++){
            urldata[i]="";
        }
        // indexOf < 1 treats a match at position 0 as no match, so slot 0 is left empty only when
        // "fb.asp" appears after the first character; backing into that empty slot later finishes
        // the activity.
        if(Data.getA().indexOf("fb.asp")<1){
            urldata[urlid]=Data.getA();
        }
        else{
            urldata[urlid]="";
        }
        settitle(Data.getA());
        // Back arrow: pops one level off urldata and reloads that page. It tears down the WebView
        // and finishes when the stack is already at the bottom or the slot it pops to is empty.
        // Example: urlid 2 with slots [A, B, C] goes to B and clears slot 2; the next press loads
        // A, and the press after that finishes.
        space_memu_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlid>0){
                    urlid=urlid-1;
                    redourl=urldata[urlid];
                    urldata[urlid+1]="";
                    if(urldata.length>urlid) {
                        if (redourl.equals("") | redourl == null) {
                            // The WebView is detached from its parent, stopped, stripped of
                            // JavaScript and cleared before destroy(), which is the only place the
                            // class releases it.
                            if (webView2 != null) {
                                ViewParent parent = webView2.getParent();
                                if (parent != null) {
                                    ((ViewGroup) parent).removeView(webView2);
                                }
                                webView2.stopLoading();
                                webView2.getSettings().setJavaScriptEnabled(false);
                                webView2.clearHistory();
                                webView2.clearView();
                                webView2.removeAllViews();
                                webView2.destroy();
                            }
                            finish();
                        }
                        else {
                            // about:blank is loaded first so the old page disappears and the bgpic
                            // background shows until the popped URL arrives.
                            webView2.loadUrl("about:blank");
                            webView2.setBackgroundResource(R.drawable.bgpic);
                            postPage(webView2, redourl, "Name=" + Data.getName() + "&version=" + version + "&appstr=" + appstr);
                            settitle(redourl);
                        }
                    }
                    else{
                        if (webView2 != null) {
                            ViewParent parent = webView2.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(webView2);
                            }
                            webView2.stopLoading();
                            webView2.getSettings().setJavaScriptEnabled(false);
                            webView2.clearHistory();
                            webView2.clearView();
                            webView2.removeAllViews();
                            webView2.destroy();
                        }
                        finish();
                    }
                }else{
                    if (webView2 != null) {
                        ViewParent parent = webView2.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(webView2);
                        }
                        webView2.stopLoading();
                        webView2.getSettings().setJavaScriptEnabled(false);
                        webView2.clearHistory();
                        webView2.clearView();
                        webView2.removeAllViews();
                        webView2.destroy();
                    }
                    finish();
                }
            }
        });


        // The icon and the comment bar both call the page's own dwplclick() script function rather
        // than the native dialog in plbtnonclick.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView2.loadUrl("javascript:dwplclick();");
            }
        });
        zilayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView2.loadUrl("javascript:dwplclick();");
            }
        });
        // This button finishes without destroying the WebView, unlike the back arrow.
        index_memu_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The comment bar shows only for article URLs; shouldOverrideUrlLoading repeats this check
        // on every later navigation.
        if(Data.getA().indexOf("/Article/")>-1){
            zilayout2.setVisibility(View.VISIBLE);
        }else{
            zilayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Creates webView2, configures it, installs the page client, chrome client and local_objcs
     * bridge, and adds it to refreshLayout; any exception thrown along the way is swallowed.
     */
    private void initWebView( Context context) {
        try {
            webView2 = new WebView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webView2.setLayoutParams(layoutParams);
            webView2.getSettings().setJavaScriptEnabled(true);
            // Page script sees InJavaScriptLocalObjcs as local_objcs, so it can call
            // local_objcs.showSource(html).
            webView2.addJavascriptInterface(new InJavaScriptLocalObjcs(), "local_objcs");
            webView2.getSettings().setDomStorageEnabled(true);//Enable local storage
            webView2.getSettings().setSaveFormData(true);
            webView2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//自动打开窗口
            webView2.getSettings().setAllowFileAccess(true);
            // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, before going to
            // the network.
            webView2.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView2.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView2.setBackgroundColor(android.R.color.transparent);
            webView2.setBackgroundResource(R.drawable.bgpic);
            webView2.setHorizontalScrollBarEnabled(false);//水平不显示
            webView2.setVerticalScrollBarEnabled(false); //垂直不显示
            webView2.getSettings().setTextZoom(100);//浏览器字体大小 不随系统字体大小而变化 系统中字体小的显示不全 大的UI混乱
            webView2.setWebViewClient(new webViewClient());//设置web视图客户端
            // The three openFileChooser overloads carry no @Override and are matched by the
            // WebView only through their signatures. All four chooser entry points ignore the
            // requested accept type and always ask for images.
            webView2.setWebChromeClient(new WebChromeClient() {
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }
                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }
                // Returning true tells the WebView that filePathCallback will be answered;
                // onActivityResultAboveL always answers it, with null on cancel.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    mUploadCallbackAboveL = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                    return true;
                }
                // All four JavaScript dialog kinds are confirmed at once and nothing is shown, so
                // alert() returns immediately, confirm() yields true and prompt() resolves without
                // user input.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    result.confirm();
                    return true;
                }
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    result.confirm();
                    return true;
                }
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    result.confirm();
                    return true;
                }
                @Override
                public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                    result.confirm();
                    return true;
                }
                // At 100% the pull-to-refresh spinner stops and the page is scrolled down by 2
                // pixels.
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    if(newProgress == 100){
                        // Request Complete
                        refreshLayout.setRefreshing(false);
                        webView2.scrollTo(0,2);//移动一点
                    }
                }
                @Override
                public void onShowCustomView(View view , CustomViewCallback callback) {
                    super.onShowCustomView(view,callback);
                }
                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                }
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
                // A title containing any of these markers, compared in lower case, counts as a
                // failed load. It is replaced by a local error page whose whole body links to
                // redourl, and tapping that link goes through shouldOverrideUrlLoading to reload
                // the page. "http" matches any title that contains it, such as a bare URL. The
                // error page's own title holds none of the markers, so it does not trigger this
                // again.
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (title.toLowerCase().contains("error")||title.toLowerCase().contains("500 - ")||title.toLowerCase().contains("404")||title.toLowerCase().contains("找不到")||title.toLowerCase().contains("内部服务器错误")||title.toLowerCase().contains("http")||title.toLowerCase().contains("text/html")||title.toLowerCase().contains("网页无法打开")) {
                        view.stopLoading();
                        view.setBackgroundResource(R.drawable.error);
                        view.loadUrl("about:blank");
                        final String refresh = "<a href='" + redourl + "'>";
                        view.setBackgroundColor(android.R.color.transparent);
                        view.setBackgroundResource(R.drawable.bgpicx);
                        view.loadDataWithBaseURL(null, "<html><head><title>网络错误</title></head><body>"+ refresh + "<div style='position: absolute;top: 50%;left: 50%;border-radius: 5px;-webkit-transform: translate(-50%, -50%);-moz-transform: translate(-50%, -50%);transform: translate(-50%, -50%);text-align: center;'><img src=\"file:///android_res/drawable/wifi_result_unsalfe.png\" width=80><p style='font-weight: bold;color: #686767;text-align: center;'>加载错误,请点此刷新</p><p style='color: #878787;font-size: 10px;text-align: center;'>并检查网络是否正常哟</p></div></a></body></html>", "text/html", "utf-8", null);
                    }
                    // Every title, the error page's included, becomes the share title.
                    sharetitlex=title;
                }
            });
            // The WebView is registered with refreshLayout through setViewGroup, and this
            // activity's onRefresh handles each pull.
            refreshLayout.addView(webView2);
            refreshLayout.setViewGroup(webView2);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorScheme(R.color.red, R.color.gray, R.color.blue, R.color.white);
        }catch (Exception e){}
    }

    /**
     * Routes the picker result to whichever file callback is pending; a cancelled pick or a
     * missing intent gives null. When both callbacks are set, only the Uri[] one is answered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Builds the Uri[] for onShowFileChooser. Each ClipData item is collected for a multi-select,
     * and then a non-null data string replaces that array with a single URI. Example: three images
     * with no data string give a three-element array, and a cancel gives null. The callback is
     * cleared afterwards so the next chooser request starts fresh.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Pull-to-refresh reposts redourl with the standard form fields. On fb.asp and outpay.asp
     * pages (matched after the first character) it only stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (redourl.indexOf("fb.asp")<1&&redourl.indexOf("outpay.asp")<1) {
            webView2.setBackgroundResource(R.drawable.bgpic);
            postPage(webView2, redourl, "Name=" + Data.getName() + "&version=" + version + "&appstr=" + appstr);
        }else{refreshLayout.setRefreshing(false);}
    }

    /**
     * Static reload of redourl, without onRefresh's fb.asp/outpay.asp exclusion or spinner
     * handling; it relies on onCreate having created webView2.
     */
    public static void onRefreshxx() {
        webView2.setBackgroundResource(R.drawable.bgpic);
        postPage(webView2, redourl, "Name=" + Data.getName() + "&version=" + version + "&appstr=" + appstr);
    }

    /**
     * The URL's host decides how it is fetched. A host equal to that of Data.getA(), ignoring
     * case, gets body as a POST; any other host, or a URL with no host such as about:blank, gets a
     * plain GET with no form fields.
     */
    private static void postPage(WebView view, String url, String body) {
        String host = Uri.parse(url).getHost();
        String appHost = Uri.parse(Data.getA()).getHost();
        if (host != null && host.equalsIgnoreCase(appHost)) {
            view.postUrl(url, EncodingUtils.getBytes(body, "BASE64"));
        } else {
            view.loadUrl(url);
        }
    }

    /**
     * Maps an intercepted static-file URL to an asset. It strips the scheme, narrows the path with
     * HttpUtils.getstr around "/wap", "?" and the first "/", and opens the result from assets; the
     * added "[x]" gives getstr a marker that always exists. When the asset is missing, open
     * throws, the error is logged and null is returned, which lets the WebView fetch the URL from
     * the network.
     */
    private android.webkit.WebResourceResponse getWebResourceResponse(String url, String mimeType, String extension) {
        InputStream inputStream = null;
        android.webkit.WebResourceResponse response = null;
        url = url.replace("http://", "");
        url = url.replace("https://", "");
        if (url.indexOf("/wap") > 0) {
            url = HttpUtils.getstr(url + "[x]", "/wap", "[x]");
        }
        if (url.indexOf("?") > 0) {
            url = HttpUtils.getstr("[x]" + url, "[x]", "?");
        }
        url = HttpUtils.getstr(url + "[x]", "/", "[x]");
        try {
            //拦截本地assets目录下的资源文件
            inputStream = this.getAssets().open(url);
            if (inputStream != null) {
                response = new android.webkit.WebResourceResponse(mimeType, "UTF-8", inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Native comment button. A name of "none" gets a please-log-in toast, plyn "0" means
     * showSource has not reported yet and "1" means comments are closed; otherwise the pldialog
     * form opens with the keyboard forced visible.
     */
    public void plbtnonclick(View view){
        if(Data.getName().trim().equals("none")){
            LayoutInflater inflater = LayoutInflater.from(this);
            View view1 = inflater.inflate(R.layout.toast_message,null);
            TextView tv =view1.findViewById(R.id.error);
            tv.setText("  请先登录后再进行评论哟！");
            Toast toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view1);
            toast.show();
        } else if (plyn.equals("0")){
            Toast toast =Toast.makeText(getApplicationContext(),"数据加载中，稍等片刻再评论哟！",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (plyn.equals("1")){
            Toast toast =Toast.makeText(getApplicationContext(),"抱歉，此文章禁止发评论哟！",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else {
            LayoutInflater inflater = LayoutInflater.from(this);
            dialogViewx = inflater.inflate(R.layout.pldialog, null);//获取自定义布局
            pledt=dialogViewx.findViewById(R.id.pleditText1);//获取EditText实例
            pledt.setFocusable(true);
            pledt.setFocusableInTouchMode(true);
            pledt.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            //创建弹出框
            alertDialog = new AlertDialog.Builder(this).create();
            // A separate copy of pldialog goes to setView, and the window content is swapped for
            // dialogViewx only after show(), because the dialog installs its own layout when first
            // shown. pledt, which sendbtnclick reads, lives in dialogViewx.
            alertDialog.setView(getLayoutInflater().inflate(R.layout.pldialog, null));
            //显示弹出框
            alertDialog.show();
            alertDialog.getWindow().setContentView(dialogViewx);}
    }
    /**
     * Send button in the comment form. Text shorter than 5 characters after trimming, or text that
     * HttpUtils.isExCharx flags, is refused with a toast and the dialog stays open; otherwise the
     * dialog closes and plid posts the comment.
     */
    public void sendbtnclick(View view){
        plstrString=pledt.getText().toString().trim();
        if (plstrString.equals("")||plstrString.length()<5){
            Toast toast =Toast.makeText(getApplicationContext(),"评论内容太少了，再凑点字数吧！",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if(HttpUtils.isExCharx(plstrString)){
            Toast toast =Toast.makeText(getApplicationContext(),"评论内容不能包含特殊字符哟！",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else {
            alertDialog.dismiss();
            plid();
        }
    }
    /**
     * The comment id is what HttpUtils.getstr takes between "id=" and "&" in redourl; the added
     * "&" guarantees an end marker. The payload is name|id|text|, URL-encoded, and it is posted to
     * the indexurl string followed by the plurl string.
     */
    public  void plid(){
        plid=HttpUtils.getstr(redourl + "&", "id=", "&");
        urlstr=HttpUtils.toURLEncoded(Data.getName() + "|" + plid + "|" + plstrString + "|");
        Sparezi.Mytask mTask = new Sparezi.Mytask();
        mTask.execute(this.getString(R.string.indexurl) + this.getString(R.string.plurl));
    }
    /**
     * Static hook called after a payment. It acts only when the current page contains outpay.asp
     * after the first character: it then pops one level off urldata and reposts that page;
     * otherwise it does nothing.
     */
    public static void wxzfok(){
        if (redourl.indexOf("outpay.asp")>0){
            urlid=urlid-1;
            redourl=urldata[urlid];
            urldata[urlid+1]="";
            webView2.loadUrl("about:blank");
            webView2.setBackgroundResource(R.drawable.bgpic);
            postPage(webView2, redourl, "Name=" + Data.getName() + "&version=" + version + "&appstr=" + appstr);
        }
    }


    //Handle webView events
    class webViewClient extends WebViewClient {
        /**
         * Handles every link and always returns true, so the WebView never follows a link by
         * itself. Branches are tried in order, and most use indexOf > 0, so a marker at position 0
         * does not match. Payment links go to MainActivity.pay, share links to the share picture
         * or MainActivity.share, and wap, cart and login pages end the activity with a result.
         * saveimage.png saves a screenshot, mailto/geo/tel open outside the app, and everything
         * else is reposted here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("wxpay:")>0){
                MainActivity.pay(url);
            }
            else if(url.indexOf(":share")>0){
                // The URL is split on "-", and fields 1, 2, 4, 5, 6, 7 and 8 are URL-decoded and
                // drawn onto shpic at fixed pixel positions; field 3 is not used. A URL with fewer
                // than nine fields throws ArrayIndexOutOfBoundsException. Example:
                // x:share:pic-A-B-c-90-3-47-12m-L draws A, 【B】, 90分, errors 3 and correct 47, then
                // 12m, plus a 240-pixel QR code of L.
                if (url.indexOf(":pic")>0){
                    String[] sharestr=url.split("-");
                    Bitmap wxbitmap= BitmapFactory.decodeResource(getResources(), R.drawable.shpic);
                    // A Canvas needs a mutable bitmap, and decodeResource returns an immutable
                    // one, so shpic is drawn onto a new bitmap of the same size and config.
                    Bitmap rootBitmap = Bitmap.createBitmap(wxbitmap.getWidth(), wxbitmap.getHeight(), wxbitmap.getConfig());
                    Paint wxpaint = new Paint();
                    Canvas canvaswx = new Canvas(rootBitmap);
                    canvaswx.drawBitmap(wxbitmap, new Matrix(), wxpaint);
                    //设置文字大小
                    wxpaint.setTextSize(80);
                    //设置文字颜色
                    wxpaint.setColor(Color.WHITE);
                    //设置抗锯齿
                    wxpaint.setAntiAlias(true);//去掉锯齿
                    try {
                        canvaswx.drawText(URLDecoder.decode(sharestr[1],"UTF-8"), 150, 230, wxpaint);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    wxpaint.setTextSize(50);
                    wxpaint.setColor(Color.YELLOW);
                    wxpaint.setAntiAlias(true);//去掉锯齿
                    try {
                        canvaswx.drawText(URLDecoder.decode("【"+sharestr[2]+"】","UTF-8"), 280, 320, wxpaint);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    wxpaint.setTextSize(120);
                    wxpaint.setColor(Color.CYAN);
                    try {
                        canvaswx.drawText(URLDecoder.decode(sharestr[4],"UTF-8")+"分", 190, 1060, wxpaint);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    //画错误与正确
                    wxpaint.setTextSize(30);
                    wxpaint.setColor(Color.GRAY);
                    try {
                        canvaswx.drawText("错误："+URLDecoder.decode(sharestr[5],"UTF-8")+"道题，正确："+URLDecoder.decode(sharestr[6],"UTF-8")+"道题", 100, 1150, wxpaint);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    //画用时
                    wxpaint.setTextSize(90);
                    wxpaint.setColor(Color.GRAY);
                    try {
                        canvaswx.drawText(URLDecoder.decode(sharestr[7],"UTF-8"), 700, 1060, wxpaint);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    //生成二维码
                    try {
                        Bitmap qrx = generateQRCode(URLDecoder.decode(sharestr[8],"UTF-8"),240);
                        canvaswx.drawBitmap(qrx, new Rect(0, 0, qrx.getWidth(), qrx.getHeight()), new Rect(450, 1290, qrx.getWidth()+450, qrx.getHeight()+1290), null);
                    } catch (WriterException e) {
                        throw new RuntimeException(e);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }


                    // The share dialog reuses dialogViewx and alertDialog; by the time a button
                    // can be tapped, alertDialog is the dialog created below, so dismiss closes
                    // it.
                    LayoutInflater inflater = LayoutInflater.from(Sparezi.this);
                    dialogViewx = inflater.inflate(R.layout.share, null);//获取自定义布局
                    ImageView imageView3=dialogViewx.findViewById(R.id.imageView3);
                    imageView3.setImageBitmap(rootBitmap);
                    Button btn1 = dialogViewx.findViewById(R.id.shbutton1);//获取Button实例
                    btn1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            MainActivity.sharePic(true,rootBitmap);//微信分享好友
                        }
                    });
                    Button btn2 = dialogViewx.findViewById(R.id.shbutton2);//获取Button实例
                    btn2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            MainActivity.sharePic(false,rootBitmap);//微信分享朋友圈
                        }
                    });
                    Button btn3 = dialogViewx.findViewById(R.id.shbutton3);//获取Button实例
                    btn3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    //获取焦点弹出键盘
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    //创建弹出框
                    alertDialog = new AlertDialog.Builder(Sparezi.this).create();
                    alertDialog.setView(getLayoutInflater().inflate(R.layout.share, null));
                    //显示弹出框
                    alertDialog.show();
                    alertDialog.getWindow().setContentView(dialogViewx);
                }
                else if(url.indexOf(":sharequan")>0) {
                    // ":sharequan" also contains ":share", so it can only be reached inside this
                    // branch. It shares with true, and a plain ":share" shares with false; both
                    // use the current share URL, title and description.
                    MainActivity.share( true, shareurlx, sharetitlex, sharedesc);
                }
                else {
                    MainActivity.share( false, shareurlx, sharetitlex, sharedesc);
                }
            }
            else if (url.indexOf("wap.asp") > 0||url.indexOf("wap1.asp") > 0) {
                // These pages end the activity and hand the caller a statestr extra: "no" for wap
                // pages, then "mycart" and "login" below.
                Intent data= new Intent();
                data.putExtra("statestr", "no");
                setResult(RESULT_OK, data);
                finish();
            }
            else if (url.indexOf("mycart.jsp") > 0) {
                // Before returning "mycart", the Data cart time and refresh values are reset.
                Data.setcarttime("0");
                Data.setrefreshx("1");
                Intent data= new Intent();
                data.putExtra("statestr", "mycart");
                setResult(RESULT_OK, data);
                finish();
            } else if (url.indexOf("login.asp") > 0) {
                Intent data= new Intent();
                data.putExtra("statestr", "login");
                setResult(RESULT_OK, data);
                finish();
            } else if (url.indexOf("saveimage.png") > 0) {
                // Without write-storage permission only a toast is shown; with it, the whole
                // window is captured and saved.
                if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED  ) {
                    Toast.makeText(getApplication(),"抱歉，您安装过程未允许保存图片到本地权限，请自行到系统设置打开相应权限！",Toast.LENGTH_LONG).show();
                } else {
                    //第一：获取截屏
                    Bitmap bitmap = Sparezi.activityShot(Sparezi.this);
                    //第二：保存到相册
                    saveBitmap(bitmap);
                }
            } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                // mailto, geo and tel links go to whatever app handles ACTION_VIEW for them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            else {
                // Everything else loads in this view. The comment bar follows "/Article/", and for
                // the listed page types redourl, the share URL and the stack are updated first.
                // Other pages still load but leave redourl unchanged, so refresh and the error
                // link return to the last listed page.
                if (url.indexOf("/Article/") > -1) {
                    zilayout2.setVisibility(View.VISIBLE);
                } else {
                    zilayout2.setVisibility(View.GONE);
                }
                nurl=url.replace("http://","https://");
                if (url.indexOf("show.asp") > 0||url.indexOf("Article")>0||url.indexOf("ks.asp")>0||url.indexOf("zx.asp")>0||url.indexOf("home.asp")>0||url.indexOf("homex.asp")>0||url.indexOf("buy.asp")>0||url.indexOf("piaoju.asp")>0||url.indexOf("join.asp")>0||url.indexOf("seek.asp")>0||url.indexOf("jigou.asp")>0||url.indexOf("jilu.asp")>0||url.indexOf("blog.asp")>0||url.indexOf("paihang.asp")>0||url.indexOf("pay.asp")>0||url.indexOf(".html")>0||url.indexOf("fb.asp")>0||url.indexOf("outpay.asp")>0||url.indexOf("bbs/show/")>0) {
                    redourl=nurl;
                    shareurlx=redourl;
                    // useList returns -1 when no stack entry contains the key fragment, the
                    // matching index for zx. pages, and 999 for any other match.
                    int urlshow=useList(HttpUtils.getstr(nurl,"https","asp"));
                    // A URL is pushed only when it differs from the top entry, is not fb.asp, is
                    // not already on the stack, and a slot is free, since urlid stops at 49.
                    // Example: with [home], show.asp?id=5 is pushed at index 1; a zx page whose
                    // key matches slot 1 overwrites slot 1 instead of being pushed.
                    if (urldata[urlid].equals(nurl)|url.indexOf("fb.asp")>0||urlshow!=-1){
                    }else if (urlid<urldata.length-1) {
                    urlid=urlid+1;
                    urldata[urlid]=nurl;
                    }
                    if(urlshow!=-1&&urlshow!=999){
                        urldata[urlshow]=nurl;
                    }
                }
                // The old page is blanked first so the background shows while the POST runs.
                view.loadUrl("about:blank");
                view.setBackgroundResource(R.drawable.bgpic);
                postPage(view, nurl, "Name=" + Data.getName() + "&version=" + version + "&appstr=" + appstr);
                settitle(nurl);
            }
            return true;
        }
        //二维码
        public Bitmap generateQRCode(String text, int size) throws WriterException {
            // Encodes text as a size×size QR matrix and paints each module black or white, pixel
            // by pixel, into an ARGB_8888 bitmap sized to the matrix; encode failures propagate as
            // WriterException.
            QRCodeWriter writer = new QRCodeWriter();
            // 设置二维码的参数
            com.google.zxing.common.BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        }

        /**
         * Scans urldata from slot 0 for the first entry that contains str after its first
         * character. It returns that index when str has "zx." after its first character, 999 for
         * any other match, and -1 when nothing matches.
         */
        public int useList(String str){
            int rint=-1;
            for (int i=0;i<urldata.length;i++){
                if (urldata[i].indexOf(str)>0){
                    if (str.indexOf("zx.")>0){
                        rint=i;
                    }
                    else{
                        rint=999;
                    }
                    break;
                }
            }
            return rint;
        }
        /**
         * URLs ending in .png, .gif, .jpg, .jpeg, .js, .css or .html are served from assets when
         * getWebResourceResponse finds them; any other URL, or an asset miss, returns null and
         * loads normally. The test is on the full URL, so a file URL with a query string never
         * matches.
         */
        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String uri) {
            android.webkit.WebResourceResponse webResourceResponse = null;
            if (uri.endsWith(".png")) {
                webResourceResponse = getWebResourceResponse(uri, "image/png", ".png");
            } else if (uri.endsWith(".gif")) {
                webResourceResponse = getWebResourceResponse(uri, "image/gif", ".gif");
            }else if (uri.endsWith(".jpg")) {
                webResourceResponse = getWebResourceResponse(uri, "image/jpeg", ".jpg");
            }
            else if (uri.endsWith(".jpeg")) {
                webResourceResponse = getWebResourceResponse(uri, "image/jpeg", ".jpeg");
            }
            else if (uri.endsWith(".js")) {
                webResourceResponse = getWebResourceResponse(uri, "text/javascript", ".js");
            }
            else if (uri.endsWith(".css")) {
                webResourceResponse = getWebResourceResponse(uri, "text/css", ".css");
            }
            else if (uri.endsWith(".html")) {
                webResourceResponse = getWebResourceResponse(uri, "text/html", ".html");
            }
            return webResourceResponse;
        }
        /**
         * The same asset mapping, for the request-object callback that Lollipop and later use.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            android.webkit.WebResourceResponse webResourceResponse = null;
            if (request.getUrl().toString().endsWith(".png")) {
                webResourceResponse = getWebResourceResponse(request.getUrl().toString(), "image/png", ".png");
            } else if (request.getUrl().toString().endsWith(".gif")) {
                webResourceResponse = getWebResourceResponse(request.getUrl().toString(), "image/gif", ".gif");
            }else if (request.getUrl().toString().endsWith(".jpg")) {
                webResourceResponse = getWebResourceResponse(request.getUrl().toString(), "image/jpeg", ".jpg");
            }
            else if (request.getUrl().toString().endsWith(".jpeg")) {
                webResourceResponse = getWebResourceResponse(request.getUrl().toString(), "image/jpeg", ".jpeg");
            }
            else if (request.getUrl().toString().endsWith(".js")) {
                webResourceResponse = getWebResourceResponse(request.getUrl().toString(), "text/javascript", ".js");
            }
            else if (request.getUrl().toString().endsWith(".css")) {
                webResourceResponse = getWebResourceResponse(request.getUrl().toString(), "text/css", ".css");
            }
            else if (request.getUrl().toString().endsWith(".html")) {
                webResourceResponse = getWebResourceResponse(request.getUrl().toString(), "text/html", ".html");
            }
            return webResourceResponse;
        }

        /**
         * Any certificate error cancels that load; no page loads past one.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
        /**
         * A load error shows the same local error page that onReceivedTitle builds, with its link
         * back to redourl.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                view.loadUrl("about:blank");
                final String refresh = "<a href='" + redourl + "'>";
                view.setBackgroundColor(android.R.color.transparent);
                view.setBackgroundResource(R.drawable.bgpicx);
                view.loadDataWithBaseURL(null, "<html><head><title>网络错误</title></head><body>"+ refresh + "<div style='position: absolute;top: 50%;left: 50%;border-radius: 5px;-webkit-transform: translate(-50%, -50%);-moz-transform: translate(-50%, -50%);transform: translate(-50%, -50%);text-align: center;'><img src=\"file:///android_res/drawable/wifi_result_unsalfe.png\" width=80><p style='font-weight: bold;color: #686767;text-align: center;'>加载错误,请点此刷新</p><p style='color: #878787;font-size: 10px;text-align: center;'>并检查网络是否正常哟</p></div></a></body></html>", "text/html", "utf-8", null);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }



    /**
     * Only delegates to super; webView2 is released in the back-arrow handler, not here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //依据redourl地址判断标题
    private void settitle(String str){
        // Picks the header from substrings of str, and the first match wins, so the order matters.
        // For ks.asp with uid=1 and da=0, chpt=0 or no chpt at all gives sequential practice, and
        // any other chpt gives chapter practice; ks.asp?uid=1&da=0&chpt=7 shows 章节题库练习. URLs that
        // match nothing get 详情内容.
        if(str.indexOf("home.asp")>-1){spacezi_title.setText("题库中心");}
        else if(str.indexOf("homex.asp")>-1){spacezi_title.setText("个人中心");}
        else if(str.indexOf("zx.asp")>-1){spacezi_title.setText("题库在线学习");}
        else if(str.indexOf("ks.asp")>-1&&str.indexOf("uid=1")>-1&&str.indexOf("da=0")>-1) {
            if(str.indexOf("chpt=0")>-1|str.indexOf("chpt=")==-1) {
                spacezi_title.setText("在线顺序做题");
            }else{spacezi_title.setText("章节题库练习");}
        }
        else if(str.indexOf("ks.asp")>-1&&str.indexOf("uid=1")>-1&&str.indexOf("da=1")>-1){spacezi_title.setText("背题模式");}
        else if(str.indexOf("ks.asp")>-1&&str.indexOf("uid=2")>-1){spacezi_title.setText("在线模拟考试");}
        else if(str.indexOf("ks.asp")>-1&&str.indexOf("uid=3")>-1){spacezi_title.setText("错题重做");}
        else if(str.indexOf("ks.asp")>-1&&str.indexOf("uid=4")>-1){spacezi_title.setText("收藏练习");}
        else if(str.indexOf("buy.asp")>-1){spacezi_title.setText("购买服务");}
        else if(str.indexOf(".html")>-1){spacezi_title.setText("详细内容");}
        else if(str.indexOf("fb.asp")>-1){spacezi_title.setText("发布中心");}
        else if(str.indexOf("seek.asp")>-1){spacezi_title.setText("题库搜索");}
        else if(str.indexOf("join.asp")>-1){spacezi_title.setText("题库合作");}
        else if(str.indexOf("jilu.asp")>-1){spacezi_title.setText("明细详情");}
        else if(str.indexOf("blog.asp")>-1){spacezi_title.setText("博客园地");}
        else if(str.indexOf("paihang.asp")>-1){spacezi_title.setText("排行榜");}
        else if(str.indexOf("show.asp")>-1){spacezi_title.setText("重点资料");}
        else if(str.indexOf("jigou.asp")>-1){spacezi_title.setText("学员详情");}
        else if(str.indexOf("piaoju.asp")>-1){spacezi_title.setText("票据管理");}
        else{spacezi_title.setText("详情内容");}
    }

    //截屏方法
    public static Bitmap activityShot(Activity activity) {
        /*获取windows中最顶层的view*/
        View view = activity.getWindow().getDecorView();
        // Captures the decor view through its drawing cache and crops off the status bar. The crop
        // starts at the visible frame's top and spans the full screen width and the screen height
        // minus that top. Example: 1080×2340 metrics with a 72-pixel top give a 1080×2268 bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        /*获取状态栏高度*/
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        WindowManager windowManager = activity.getWindowManager();
        /*获取屏幕宽和高*/
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int widths = outMetrics.widthPixels;
        int heights = outMetrics.heightPixels;
        /*去掉状态栏*/
        Bitmap shot = Bitmap.createBitmap(bitmap, 0, statusBarHeights, widths,
                heights - statusBarHeights);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return shot;
    }
    /**
     * Writes the bitmap as a quality-100 JPEG into an "image" folder on external storage, named by
     * the current minute, so two saves in the same minute overwrite one file. A write failure
     * shows a toast and stops. On success the file is also inserted into the media store, a scan
     * broadcast is sent, and the page's downloadQRCodeSuccessCb() is called on the UI thread.
     */
    public void saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "image");
        if (!file.exists()) {
            file.mkdir();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String name = format.format(date) + ".jpg";
        File file1 = new File(file, name);
        try {
            FileOutputStream fos = new FileOutputStream(file1);
            //相当于用jpg格式进行压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Sparezi.this,"抱歉，图片保存失败！",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            //将它保存到系统媒体库的
            MediaStore.Images.Media.insertImage(getContentResolver(), file1.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/")));
        //这里是利用Toast弹出窗口进行保存结果的显示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Sparezi.this,"已保存到相册",Toast.LENGTH_SHORT).show();
                webView2.loadUrl("javascript:downloadQRCodeSuccessCb()");
            }
        });
    }




    //详情评论框
    class Mytask extends AsyncTask<String, Void, String> {
        //Runs on the UI thread before doInBackground(Params...)
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the UI thread and POSTs urlstr as UTF-8 to the comment URL through
            // HttpUtils.sentPostMethod, with 30*1000 as the time limit.
            return HttpUtils.sentPostMethod(urls[0],"UTF-8",urlstr,Sparezi.this,30*1000);
        }
        @Override
        protected void onPostExecute(String data) {
            // The response HTML is reduced to plain text. Any "404" in it counts as failure and
            // anything else as success, after which redourl is reposted with only the Name field,
            // without version or appstr.
            super.onPostExecute(data);
            String restr=Html.fromHtml(data).toString();
            if(restr.indexOf("404")>=0){
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view1 = inflater.inflate(R.layout.toast_message,null);
                TextView tv =view1.findViewById(R.id.error);
                tv.setText("    网络出错，评论失败，稍后再试！");
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view1);
                toast.show();
            }
            else{
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view1 = inflater.inflate(R.layout.toast_message,null);
                TextView tv =view1.findViewById(R.id.error);
                tv.setText("    评论发表成功！！");
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view1);
                toast.show();
                postPage(webView2, redourl, "Name=" +Data.getName());
            }
        }
    }

    /**
     * Share button in the layout: it always shares with false, using the current share URL, title
     * and description.
     */
    public void shareonclick(View view) {
        MainActivity.share(false, shareurlx, sharetitlex, sharedesc);
    }
//分享结束

    @SuppressLint("JavascriptInterface")
    final class InJavaScriptLocalObjcs {
        /**
         * Called by page script with page HTML on a WebView background thread, so the label update
         * goes through runOnUiThread. The count is the text inside <span> between 人关注过 and 人讨论;
         * all-digit counts above 999 show as 999+, and anything else shows as extracted (1234 →
         * 999+, 56 → 56). Comments are opened (plyn "3") only when the postmeta fragment contains
         * avatar; otherwise they are closed (plyn "1").
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void showSource(String plstr) {
            String plx=HttpUtils.getstr(plstr, "人关注过","人讨论");
            plx= HttpUtils.getstr(plx.trim()+"<>","<span>","<>");
            plx= plx.trim();
            int num=plx.matches("\\d+")?Integer.parseInt(plx):0;
            if(num>999){
                plx="999+";
            }
            final String plnum=plx;
            try{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zi_space_new_plnum.setText(plnum);
                    }
                });
            }catch (Exception e){}
            String postmeta =HttpUtils.getstr(plstr,"postmeta","<span>");
            if (postmeta.indexOf("avatar")==-1) {
                plyn="1";
            }
            else if(postmeta.indexOf("avatar")>-1) {
                plyn = "3";
            }
            else{
                plyn="3";
            }
        }
    }
}
