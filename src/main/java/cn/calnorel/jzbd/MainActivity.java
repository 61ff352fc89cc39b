/*
 * Runs a five-tab bottom-navigation screen, a WeChat login and payment flow, and a periodic report
 * to the server. On first launch an agreement dialog blocks everything until the user accepts;
 * initshow then sets up the HTTP client, copies the saved login fields into Data, builds the tabs
 * and starts a one-second Timer. Each time the timer's counter passes its limit, handler posts
 * device details through Mytask, and the reply sets the WeChat API, contact texts, the update
 * prompt and the badges. WeChat login is a chain of EventBus event, getAccessToken,
 * getWeiXinUserInfo and getlogin, which stores the server's pipe-separated reply and refreshes the
 * tabs. The static login, share, sharePic and pay methods use wxAPI, which is only assigned in
 * Mytask.onPostExecute, so they must run after the first report has come back.
 */
package cn.calnorel.jzbd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.calnorel.jzbd.bean.DataInfo;
import cn.calnorel.jzbd.bean.WeiXin;
import cn.calnorel.jzbd.bean.WeiXinInfo;
import cn.calnorel.jzbd.bean.WeiXinToken;
import cn.calnorel.jzbd.utils.Constant;

import com.ansen.http.entity.HttpConfig;
import com.ansen.http.net.HTTPCaller;
import com.ansen.http.net.NameValuePair;
import com.ansen.http.net.RequestDataCallback;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import publicdata.Data;

/**
 * Registers itself as the click listener for all five tab layouts in initUI, so onClick must tell
 * the tabs apart by view id.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Each tab's fragment is created the first time its tab is clicked and then kept, so later
     * switches hide and show it instead of creating a new one.
     */
    private Fragment meFragment;
    private Fragment spareFragment;
    private Fragment taskFragment;
    private Fragment talkFragment;
    private Fragment souFragment;

    /**
     * Clickable containers for the five tabs; the image and text fields below are their icon and
     * label, which the clickTab methods restyle together.
     */
    private RelativeLayout meLayout;
    private RelativeLayout spareLayout;
    private RelativeLayout taskLayout;
    private RelativeLayout talkLayout;
    private RelativeLayout souLayout;

    private ImageView meImg;
    private ImageView spareImg;
    private ImageView taskImg;
    private ImageView talkImg;
    private ImageView souImg;

    private TextView meTv;
    private TextView spareTv;
    private TextView taskTv;
    private TextView talkTv;
    private TextView souTv;

    /**
     * The fragment now visible in content_layout. initTab sets it first, and addOrShowFragment
     * hides it before showing the next one, so it must not be null once the tabs exist.
     */
    private Fragment currentFragment;

    /**
     * URL-encoded, pipe-joined device string built in handler and sent as the POST body by
     * Mytask.doInBackground; it is rebuilt before every report.
     */
    String msgstr;
    /**
     * apkname and apkurl come from fields 1 and 2 of the server reply; apkurl is only opened from
     * the update dialog, which is only built after that reply has set it.
     */
    static String apkname;
    String apkurl;
    /**
     * Version name read in initshow; it stays empty if the lookup throws, and it is the last field
     * of the login string built in getWeiXinUserInfo.
     */
    static String version = "";
    private CustomDialog dialog;
    /**
     * jgtime is the report interval in timer ticks (seconds) and jgtimex the tick counter. The
     * task increments jgtimex and reports once it exceeds jgtime, so with 300 a report goes out
     * every 301 ticks; setting jgtimex equal to jgtime makes the next tick report.
     */
    Timer timer;
    Integer jgtime = 300;
    Integer jgtimex = 0;
    /**
     * Starts at 1 and is set to 0 when the forced-update dialog is first built, so this activity
     * instance shows that dialog at most once however many reports come back.
     */
    int tsgxid = 1;

    String path = "/sdcard/myHead/";//sd路径
    /**
     * Filled by the WeChat user-info callback; headimg is kept here until getlogin's callback
     * copies it into Data.
     */
    String headimg = "";
    String nicename = "";

    /**
     * Starts empty, is set from Constant in initshow and is replaced by reply field 7 when that
     * field is non-empty; it is static because login, share and pay are static. wx_SECRET follows
     * the same path with field 8 and is only used in the access-token URL.
     */
    public static String wx_APPID = ""; // 微信appid
    String wx_SECRET = ""; // 微信secret
    /**
     * Shared WeChat API handle, created and registered only in Mytask.onPostExecute and replaced
     * on every report.
     */
    private static IWXAPI wxAPI;                 // IWXAPI 是第三方app和微信通信的openapi接口
    /**
     * TextView1 is the count badge set from reply fields 4 and 5; TextView2 is the update/order
     * badge that onClick and Mytask show or hide. TextView2 is static and is assigned in initshow.
     */
    TextView TextView1;
    static TextView TextView2;

    /**
     * Channel id and name used by show() when running on Android O or later.
     */
    private static final String CHANNEL_ID = "channel_id"; //通知ID
    public static final String CHANEL_NAME = "chanel_name";  //通知名称
    public static final int IMAGE_SIZE = 32 * 1024;

    /**
     * Defaults for the contact text, company name and registration id, replaced by reply fields 6,
     * 9 and 10; dianhua and gs_name are put into the agreement texts shown in onCreate.
     */
    static String dianhua="service@company.example";
    static String gs_name="Example Company";
    static String beian_id="ICP-00000000";

    /**
     * Runs on the Timer's own thread, so it only touches the counters and posts a Message; the
     * network and UI work happens in handler on the main thread.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            jgtimex++;

            // Worked case: jgtime 300 and jgtimex 300 after initshow; the first tick (one second
            // in) makes jgtimex 301, which is above 300, so it resets to 0 and posts what=1.
            if (jgtimex > jgtime) {
                jgtimex = 0;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper, where starting the AsyncTask and reading resources is allowed.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Stays empty if the version lookup throws, so the report still goes out with an
                // empty last field.
                String versionx = "";

                try {
                    versionx = HttpUtils.getVersionName(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //获取设备信息，并传给服务器
                try {
                    // Field order is user name, yhlx, version code, the app_str resource, version
                    // name; for example "u1|2|7|app|1.3" before encoding. If this throws, msgstr
                    // keeps its previous value.
                    msgstr = HttpUtils.toURLEncoded(Data.getName() + "|" + Data.getyhlx() + "|" + HttpUtils.getVersionCode(MainActivity.this) + "|" + getString(R.string.app_str) + "|" + versionx);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The report URL is the indexurl resource followed by the msgurl resource; a new
                // Mytask is needed each time because an AsyncTask can only be executed once.
                new Mytask().execute(getString(R.string.indexurl) + getString(R.string.msgurl));
            }

            super.handleMessage(msg);
        }

    };

    // 接收订单定时器的消息，目前不做处理
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Static, so at most one order timer exists across activity instances; getorder only creates
     * one while this is null, and onDestroy cancels and clears it.
     */
    public static Timer timerxx;
    /**
     * Static copy of the resources set in initshow, so the static getThumbData can decode a
     * drawable; it stays null until initshow has run.
     */
    public static Resources r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Anything other than "1" under FIRST in the configx preferences shows the agreement
        // dialog; initshow, and with it setContentView, the timer and EventBus, only runs once the
        // user accepts or the flag is already set.
        super.onCreate(savedInstanceState);

        final SharedPreferences sharedPreferencesx = getSharedPreferences("configx",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editorx = sharedPreferencesx.edit();

        String fxq=sharedPreferencesx.getString("FIRST", "");

        if (!fxq.equals("1")) {
            View yonghuxieyishenming_view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
            final TextView tv_title=yonghuxieyishenming_view.findViewById(R.id.tv_title);
            tv_title.setText("用户服务协议及隐私保护");
            final Button positiveButtonb = yonghuxieyishenming_view.findViewById(R.id.positiveButtonb);
            final Button negativeButtonx = yonghuxieyishenming_view.findViewById(R.id.negativeButtonx);
            final Button positiveButtonx = yonghuxieyishenming_view.findViewById(R.id.positiveButtonx);
            final WebView webViewyx= yonghuxieyishenming_view.findViewById(R.id.WebViewyx);

            // Not cancelable and not closed by an outside touch, so the dialog can only be left
            // through its buttons: accept, decline or back to the index page.
            final Dialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.Theme_Transparent)
                    .setView(yonghuxieyishenming_view)
                    .setCancelable(false)
                    .show();

            dialog.setCanceledOnTouchOutside(false); //点击布局其他地方时对话框不消失

            // The window is sized after show(), when it exists: screen width minus 120 px and
            // height minus 520 px, so a 1080×2340 screen gives 960×1820. The transparent
            // background lets the inflated layout's own background show.
            WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
            layout.width = getResources().getDisplayMetrics().widthPixels - 120;
            layout.height = getResources().getDisplayMetrics().heightPixels - 520;
            layout.dimAmount = 0.4f;// 背景灰度
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setAttributes(layout);

            // 设置支持js
            webViewyx.getSettings().setJavaScriptEnabled(true);
            //加载Assets下的html
            webViewyx.loadUrl("file:///android_asset/index.html");
            // 无论通过超链接形式还是通过Javascript的window.location，都会用WebViewClient的对象来处理
            webViewyx.setWebViewClient(new WebViewClient(){
                /**
                 * 拦截页面中的链接，返回true表示由这里处理，WebView不再自行加载该URL
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 协议内容从assets中读取后显示
                    if (url.indexOf("show11") > 0) {
                        // A link whose URL contains "show11" loads yhxy.txt from assets, and
                        // "show22" loads yszc.txt; a match at position 0 is not counted because
                        // indexOf must be greater than 0.
                        String dansuyhxy = HttpUtils.initAssets("yhxy.txt",MainActivity.this);
                        // On first launch no report has run yet, because the timer only starts in
                        // initshow, so dianhua and gs_name still hold their defaults and these
                        // replacements leave the text as it was read.
                        dansuyhxy = dansuyhxy.replace("service@company.example", toURLDecoder(dianhua));
                        dansuyhxy = dansuyhxy.replace("Example Company", toURLDecoder(gs_name));

                        // The text is loaded as HTML with no base URL, and the title and buttons
                        // switch to a single back button while an agreement is shown.
                        webViewyx.loadDataWithBaseURL(null,"" + dansuyhxy, "text/html", "utf-8",null);
                        tv_title.setText("用户服务协议");
                        positiveButtonb.setVisibility(View.VISIBLE);
                        positiveButtonx.setVisibility(View.GONE);
                        negativeButtonx.setVisibility(View.GONE);
                    }

                    if (url.indexOf("show22") > 0) {
                        String zhezie = HttpUtils.initAssets("yszc.txt",MainActivity.this);
                        zhezie = zhezie.replace("service@company.example", toURLDecoder(dianhua));
                        zhezie = zhezie.replace("Example Company", toURLDecoder(gs_name));

                        webViewyx.loadDataWithBaseURL(null,"" + zhezie, "text/html", "utf-8",null);
                        tv_title.setText("隐私保护");
                        positiveButtonb.setVisibility(View.VISIBLE);
                        positiveButtonx.setVisibility(View.GONE);
                        negativeButtonx.setVisibility(View.GONE);
                    }

                    // Returning true for every URL means the WebView never navigates by itself;
                    // links other than the two agreement links do nothing.
                    return true;
                }
            });

            // The back button reloads the index page and restores the title and the accept/decline
            // pair that the agreement links hid.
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

            // This button records acceptance: commit writes FIRST=1 synchronously before initshow
            // runs, so later launches go straight to initshow.
            negativeButtonx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editorx.putString("FIRST", "1");
                    editorx.commit();

                    dialog.dismiss();

                    initshow();
                }
            });

            // Declining ends the process with FIRST still unset, so the dialog appears again on
            // the next launch.
            positiveButtonx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(MainActivity.this, "必须同意后才能继续使用，否则请关闭app哟！", Toast.LENGTH_LONG).show();
                    System.exit(0);
                }
            });
        }else{
            initshow();
        }

    }

    /**
     * Dropping the support library's saved fragment state means a recreated activity restores no
     * old fragments, and initTab's fresh SpareFragment is the only one added to content_layout.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");
    }

    /**
     * Returns "" for null, empty or an unsupported charset; otherwise it decodes percent escapes
     * and '+' as UTF-8, so "a%20b+c" becomes "a b c".
     */
    public static String toURLDecoder(String str) {
        if (str == null || str.equals("")) {
            return "";
        }

        try {
            return URLDecoder.decode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Order matters here: the HTTPCaller config must be set before any request, and setContentView
     * must come before initUI's findViewById calls; the timer starts last so the first report sees
     * the restored Data.
     */
    private void initshow(){
        r = getResources(); // 获取资源对象

        // The pf and version_code fields are added to every HTTPCaller request, including the
        // login POST in getlogin.
        HttpConfig config = new HttpConfig();
        config.setAgent(true);
        config.setDebug(true);
        config.setTagName("ansen");

        config.addCommonField("pf", "android");
        config.addCommonField("version_code", "1");

        HTTPCaller.getInstance().setHttpConfig(config);
        setContentView(R.layout.activity_main);

        // From KitKat the status bar is made translucent and tinted; from Lollipop that flag is
        // cleared again and the bar is drawn transparent with content laid out behind it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager =new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.topbjcolor);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        try {
            // version keeps its empty default if this throws.
            version = HttpUtils.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each stored field is copied into Data only when non-empty, so a missing preference never
        // overwrites a value Data already holds.
        final SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);

        // Registered here and unregistered in onDestroy; WeChat login, share and pay results
        // arrive through onEventMainThread.
        EventBus.getDefault().register(this);

        // Build-time defaults; a later report can replace both with reply fields 7 and 8.
        wx_APPID = Constant.WECHAT_APPID;
        wx_SECRET = Constant.WECHAT_SECRET;

        TextView1 = findViewById(R.id.main_tab_new_message1);
        TextView2 = findViewById(R.id.main_tab_new_message2);

        final String username = sharedPreferences.getString("username", "");
        final String password = sharedPreferences.getString("password", "");
        final String yhlx = sharedPreferences.getString("yhlx", "");
        final String yhname = sharedPreferences.getString("yhname", "");
        final String yhphoto = sharedPreferences.getString("yhphoto", "");
        final String yhweixin = sharedPreferences.getString("yhweixin", "");
        final String yhqq = sharedPreferences.getString("yhqq", "");
        final String yhemail = sharedPreferences.getString("yhemail", "");
        final String yhyn = sharedPreferences.getString("yhyn", "");
        final String logintime = sharedPreferences.getString("logintime", "");
        final String jgtimestr = sharedPreferences.getString("jgtime", "");
        final String jgtimestrx = sharedPreferences.getString("jgtimex", "");
        final String ordertim = sharedPreferences.getString("ordertimer", "");
        final String shopid = sharedPreferences.getString("shopid", "");
        // The bmp preference holds a Base64 image; convertStringToIcon returns null for an empty
        // or undecodable value, so the head bitmap is only set when it decodes.
        final String bmpstr= sharedPreferences.getString("bmp", "");
        final Bitmap b=convertStringToIcon(bmpstr);

        if (!username.equals("")) {
            Data.setName(username);
        }

        if (!password.equals("")) {
            Data.setPass(password);
        }

        if (!yhlx.equals("")) {
            Data.setyhlx(yhlx);
        }

        if (!yhname.equals("")) {
            Data.setyhname(yhname);
        }

        if (!yhphoto.equals("")) {
            Data.setyhphoto(yhphoto);
        }

        if (!yhweixin.equals("")) {
            Data.setyhweixin(yhweixin);
        }

        if (!yhqq.equals("")) {
            Data.setyhqq(yhqq);
        }

        if (!yhemail.equals("")) {
            Data.setyhemail(yhemail);
        }

        if (!yhyn.equals("")) {
            Data.setyhyn(yhyn);
        }

        if (!logintime.equals("")) {
            Data.setlogintime(logintime);
        }

        if (!jgtimestr.equals("")) {
            Data.setjgtime(jgtimestr);
        }

        if (!jgtimestrx.equals("")) {
            Data.setjgtimex(jgtimestrx);
        }

        if (b != null) {
            Data.setheadimgbmp(b);
        }

        // A stored order interval above zero starts the order timer straight away, in seconds, as
        // in getorder.
        if (!ordertim.equals("")) {
            Data.setordertim(ordertim);

            if(Integer.parseInt(ordertim)>0){
                getorder(ordertim);
            }
        }

        if (!shopid.equals("")) {
            Data.setshopid(shopid);
        }

        // initUI must run first because initTab restyles the icons and labels it looks up.
        initUI();

        initTab();

        // Makes the first tick, one second after scheduling, send a report instead of waiting a
        // full interval.
        jgtimex = jgtime;

        timer = new Timer();
        // Ticks every second after a one-second delay; each tick only advances jgtimex.
        timer.schedule(task, 1000, 1000);
    }

    //初始化控件的方法
    private void initUI() {
        // Binds the five tab containers, icons and labels and sends all container clicks to
        // onClick.
        spareLayout = findViewById(R.id.rl_square);
        taskLayout = findViewById(R.id.rl_want_task);
        talkLayout = findViewById(R.id.rl_want_talk);
        meLayout = findViewById(R.id.rl_me);
        souLayout = findViewById(R.id.rl_want_sou);

        spareLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        talkLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        souLayout.setOnClickListener(this);

        spareImg = findViewById(R.id.iv_square);
        taskImg = findViewById(R.id.iv_i_want_task);
        talkImg = findViewById(R.id.iv_i_want_talk);
        meImg = findViewById(R.id.iv_me);
        souImg = findViewById(R.id.iv_i_want_sou);

        spareTv = findViewById(R.id.tv_square);
        taskTv = findViewById(R.id.tv_i_task);
        talkTv = findViewById(R.id.tv_i_talk);
        meTv = findViewById(R.id.tv_me);
        souTv = findViewById(R.id.tv_i_sou);
    }

    //初始化Tab的方法
    private void initTab() {
        // Adds the first tab's fragment only once, makes it currentFragment and marks its tab
        // pressed while the other four show their normal icons and colours.
        if (spareFragment == null) {
            spareFragment = new SpareFragment();
        }
        if (!spareFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, spareFragment).commit();
            currentFragment = spareFragment;

            spareImg.setImageResource(R.drawable.btn_know_pre);
            spareTv.setTextColor(getResources().getColor(R.color.bottomtab_press));
            taskImg.setImageResource(R.drawable.btn_wantknow_nor);
            taskTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
            talkImg.setImageResource(R.drawable.btn_talk_nor);
            talkTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
            meImg.setImageResource(R.drawable.btn_my_nor);
            meTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
            souImg.setImageResource(R.drawable.btn_wantsou_nor);
            souTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        }
    }

    /**
     * Before switching tabs, TextView2 is updated. Hide it when both flags are "0"; show "1" for
     * an update; otherwise show the order count. With upstr "1" and orderstr "3" on a hidden
     * badge, the second check shows "1" and the third is skipped because it is now visible. The
     * non-short-circuit & evaluates every operand.
     */
    @Override
    public void onClick(View v) {

        if (Data.getupstr().equals("0") & Data.getorderstr().equals("0") & TextView2.getVisibility() == View.VISIBLE) {
            TextView2.setVisibility(View.GONE);
        }

        if (Data.getupstr().equals("1") & TextView2.getVisibility() == View.GONE) {
            TextView2.setText("1");
            TextView2.setVisibility(View.VISIBLE);
        }

        if (!Data.getorderstr().equals("0") & TextView2.getVisibility() == View.GONE) {
            TextView2.setText(Data.getorderstr());
            TextView2.setVisibility(View.VISIBLE);
        }

        // Tab ids other than these five do nothing beyond the badge update above.
        switch (v.getId()) {
            case R.id.rl_square:
                clickTab1Layout();
                break;
            case R.id.rl_want_task:
                clickTab2Layout();
                break;
            case R.id.rl_want_talk:
                clickTab3Layout();
                break;
            case R.id.rl_me:
                clickTab4Layout();
                break;
            case R.id.rl_want_sou:
                clickTab5Layout();
                break;
        }
    }

    //点击第一个tab 要显示的内容
    private void clickTab1Layout() {
        // Creates the fragment if needed, switches to it, then marks tab 1 pressed and the other
        // four normal; the four methods below follow the same pattern for their own tab.
        if (spareFragment == null) {
            spareFragment = new SpareFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), spareFragment);

        spareImg.setImageResource(R.drawable.btn_know_pre);
        spareTv.setTextColor(getResources().getColor(R.color.bottomtab_press));
        taskImg.setImageResource(R.drawable.btn_wantknow_nor);
        taskTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        talkImg.setImageResource(R.drawable.btn_talk_nor);
        talkTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        meImg.setImageResource(R.drawable.btn_my_nor);
        meTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        souImg.setImageResource(R.drawable.btn_wantsou_nor);
        souTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    //点击第二个tab 要显示的内容
    private void clickTab2Layout() {
        // Tab 2: same create, switch and restyle steps, with only the second icon and label
        // pressed.
        if (taskFragment == null) {
            taskFragment = new TaskFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), taskFragment);

        spareImg.setImageResource(R.drawable.btn_know_nor);
        spareTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        taskImg.setImageResource(R.drawable.btn_wantknow_pre);
        taskTv.setTextColor(getResources().getColor(R.color.bottomtab_press));
        talkImg.setImageResource(R.drawable.btn_talk_nor);
        talkTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        meImg.setImageResource(R.drawable.btn_my_nor);
        meTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        souImg.setImageResource(R.drawable.btn_wantsou_nor);
        souTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    //点击第三个tab 要显示的内容
    private void clickTab3Layout() {
        // Tab 3: same steps, with only the third icon and label pressed.
        if (talkFragment == null) {
            talkFragment = new TalkFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), talkFragment);

        spareImg.setImageResource(R.drawable.btn_know_nor);
        spareTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        taskImg.setImageResource(R.drawable.btn_wantknow_nor);
        taskTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        talkImg.setImageResource(R.drawable.btn_talk_pre);
        talkTv.setTextColor(getResources().getColor(R.color.bottomtab_press));
        meImg.setImageResource(R.drawable.btn_my_nor);
        meTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        souImg.setImageResource(R.drawable.btn_wantsou_nor);
        souTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    //点击第四个tab 要显示的内容
    private void clickTab4Layout() {
        // Tab 4: same steps, with only the fourth icon and label pressed; most result and login
        // paths end on this tab.
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), meFragment);

        spareImg.setImageResource(R.drawable.btn_know_nor);
        spareTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        taskImg.setImageResource(R.drawable.btn_wantknow_nor);
        taskTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        talkImg.setImageResource(R.drawable.btn_talk_nor);
        talkTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        meImg.setImageResource(R.drawable.btn_my_pre);
        meTv.setTextColor(getResources().getColor(R.color.bottomtab_press));
        souImg.setImageResource(R.drawable.btn_wantsou_nor);
        souTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
    }

    //点击第五个tab 要显示的内容
    private void clickTab5Layout() {
        // Tab 5: same steps, with only the fifth icon and label pressed.
        if (souFragment == null) {
            souFragment = new SouFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), souFragment);

        spareImg.setImageResource(R.drawable.btn_know_nor);
        spareTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        taskImg.setImageResource(R.drawable.btn_wantknow_nor);
        taskTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        talkImg.setImageResource(R.drawable.btn_talk_nor);
        talkTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        meImg.setImageResource(R.drawable.btn_my_nor);
        meTv.setTextColor(getResources().getColor(R.color.bottomtab_normal));
        souImg.setImageResource(R.drawable.btn_wantsou_pre);
        souTv.setTextColor(getResources().getColor(R.color.bottomtab_press));
    }

    /**
     * 判断Fragment是否添加,有则直接显示,无则添加
     *
     * @param transaction 事物
     * @param fragment    每一个Fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Switching to the visible fragment is a no-op, so a repeated click commits nothing.
        // Otherwise currentFragment is hidden, and that relies on initTab having set it.
        if (currentFragment == fragment)
            return;

        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            transaction.hide(currentFragment)
                    .add(R.id.content_layout, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Runs the commit now, so isAdded() is already true when the next switch comes right
        // after, as in the back-to-back calls in onActivityResult; a second add of the same
        // fragment is avoided.
        getSupportFragmentManager().executePendingTransactions();

        currentFragment = fragment;
    }

    /**
     * Only request code 1 with RESULT_OK is handled, and the statestr extra picks the case. Each
     * case sets the Data refresh flag for a tab, shows that tab, then shows tab 4 again, so the
     * user ends on tab 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Publishing: set the refresh flag, then pass through tab 4 and finish on tab 1.
            if (data.getStringExtra("statestr").equals("fbok")) {
                Data.setrefresh("1");
                clickTab4Layout();
                clickTab1Layout();
            } else if (data.getStringExtra("statestr").equals("loginok")) {
                Data.setrefresh("1");
                clickTab1Layout();
                clickTab4Layout();

                Data.setrefreshx("1");
                clickTab3Layout();
                clickTab4Layout();

                Data.setrefreshy("1");
                clickTab5Layout();
                clickTab4Layout();

                // After login the interval comes from Data's jgtime, and the counter is set equal
                // to it so the next tick reports under the new login.
                jgtime = Integer.valueOf(Data.getjgtime());
                jgtimex = jgtime;
            } else if (data.getStringExtra("statestr").equals("refreshok")) {
                clickTab1Layout();
                clickTab4Layout();
            } else if (data.getStringExtra("statestr").equals("logoutok")) {
                Data.setrefresh("1");
                if (TextView1.getVisibility() == View.VISIBLE) {
                    TextView1.setVisibility(View.GONE);
                }

                clickTab1Layout();
                clickTab4Layout();

                // After logout the counter restarts at 0 and the limit comes from Data's jgtimex,
                // so the next report waits a full interval.
                jgtimex = 0;
                jgtime = Integer.valueOf(Data.getjgtimex());

                Data.setrefreshy("1");
                clickTab5Layout();
                clickTab4Layout();

                Data.setrefreshx("1");
                clickTab3Layout();
                clickTab4Layout();
            } else if (data.getStringExtra("statestr").equals("checkfh")) {
                // The report is brought forward only while the refresh flag is "1".
                if (Data.getrefresh().equals("1")) {
                    jgtime = Integer.valueOf(Data.getjgtime());
                    jgtimex = jgtime;
                }
            } else if (data.getStringExtra("statestr").equals("login")) {
                clickTab4Layout();
            } else if (data.getStringExtra("statestr").equals("mycart")) {
                clickTab3Layout();
            }
        }

    }

    /**
     * 打开浏览器下载新版本
     */
    private void loadNewVersionProgress() {
        // Hands apkurl to whatever app handles ACTION_VIEW, usually a browser, to download the new
        // version.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(apkurl);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 自定义弹窗
     *
     * @param msg
     */
    public void showToast(String msg) {

//当点击登录时 先让弹窗消失
        LoadingDialog.loadingdialog.dismiss();

// 创建自定义弹窗的View
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_message, null);

// 把要弹窗提示的文字显示出来
        TextView msgStr = toastRoot.findViewById(R.id.error);
        // Reached only after getAccessToken has created LoadingDialog.loadingdialog, which is
        // dismissed first so the failure message is not covered by the spinner.
        msgStr.setText("  抱歉，账号登录失败，请检查您微信是否登录或正常授权哦！");

// 弹出自定义的弹窗
        Toast toast = new Toast(MainActivity.this);
        // A Toast with a custom inflated view, centred on screen; the same pattern is used for the
        // payment results.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();

    }

    // 取消定时器并注销EventBus
    @Override
    protected void onDestroy() {
        // Both timers are cancelled so no tick posts to a destroyed activity; clearing the static
        // timerxx lets a later getorder start a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerxx != null) {
            timerxx.cancel();
            timerxx = null;
        }

        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the event type: 1 carries a login code, 2 a share result, 3 a payment result.
     */
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {

        Log.i("ansen","收到eventbus请求 type:"+weiXin.getType());

        if (weiXin.getType() == 1) {

            // The code from WeChat authorization starts the token, user-info and server-login
            // chain.
            getAccessToken(weiXin.getCode());

        }else if(weiXin.getType() == 2){

            // Share results are only logged; error codes not listed here are ignored.
            switch (weiXin.getErrCode()){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.i("ansen","微信分享被拒绝.....");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Log.i("ansen","微信分享成功.....");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i("ansen","微信分享取消.....");
                    break;
            }

        }else if(weiXin.getType()==3) {
            // Error code 0 means the payment succeeded: Sparezi.wxzfok runs, a success toast is
            // shown, then Sparezi.onRefreshxx; any other code only shows the failure toast.
            if (weiXin.getErrCode()==0) {
                // 创建自定义弹窗的View
                View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_message, null);

                // 把要弹窗提示的文字显示出来
                TextView msgStr = toastRoot.findViewById(R.id.error);
                msgStr.setText("  订单支付成功！");

                Sparezi.wxzfok();

                // 弹出自定义的弹窗
                Toast toast = new Toast(MainActivity.this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastRoot);
                toast.show();

                Sparezi.onRefreshxx();
            }else{
                // 创建自定义弹窗的View
                View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_message, null);

                // 把要弹窗提示的文字显示出来
                TextView msgStr = toastRoot.findViewById(R.id.error);
                msgStr.setText("  抱歉，订单支付失败！");

                // 弹出自定义的弹窗
                Toast toast = new Toast(MainActivity.this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastRoot);
                toast.show();
            }
        }

    }

    /**
     * 微信登录
     */
    public static void login() {
        // Needs wxAPI to exist. The scope snsapi_userinfo allows the later userinfo call, the
        // state is the current time in milliseconds, and the answer comes back as a type 1 WeiXin
        // event.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        wxAPI.sendReq(req);
    }

    /**
     * 获取access_token
     *
     * @param code
     */
    public void getAccessToken(String code) {

        // Static so that showToast and getlogin's callback can dismiss the same dialog after the
        // asynchronous calls finish.
        LoadingDialog.loadingdialog=new LoadingDialog(this);

        LoadingDialog.loadingdialog.setMessage("正在登陆...").show();

        // The query string joins wx_APPID, wx_SECRET and the one-time code with no URL encoding.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wx_APPID + "&secret=" + wx_SECRET + "&code=" + code + "&grant_type=authorization_code";
        HTTPCaller.getInstance().get(WeiXinToken.class, url, null, new RequestDataCallback<WeiXinToken>() {
            @Override
            public void dataCallback(WeiXinToken weiXinToken) {

                // Error code 0 continues to the user-info call; any other code ends the chain with
                // the failure toast, which also dismisses the loading dialog.
                if (weiXinToken.getErrcode() == 0) {
                    getWeiXinUserInfo(weiXinToken);
                } else {
                    showToast(weiXinToken.getErrmsg());
                }
            }
        });

    }

    /**
     * 获取微信用户信息
     *
     * @param weiXinToken
     */
    public void getWeiXinUserInfo(WeiXinToken weiXinToken) {
        // Uses the access token and openid from the previous response; the result is handled on
        // the callback.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + weiXinToken.getAccess_token() + "&openid=" + weiXinToken.getOpenid();
        HTTPCaller.getInstance().get(WeiXinInfo.class, url, null, new RequestDataCallback<WeiXinInfo>() {
            @Override
            public void dataCallback(WeiXinInfo weiXinInfo) {

                // headimg and nicename are kept in fields; headimg is only copied to Data after
                // the server login succeeds.
                headimg = weiXinInfo.getHeadimgurl();
                nicename = weiXinInfo.getNickname();

                try {
                    // URL-encoding the nickname turns a '|' inside it into %7C, so it cannot add a
                    // field to the pipe-separated string below. If the encoding throws, the raw
                    // nickname is used.
                    nicename = URLEncoder.encode(nicename, "Utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Field order: unionid|openid|nickname|province|city|headimgurl|||version, with
                // two empty fields before the version, for example "u|o|n|p|c|h|||1.3", then
                // encoded again as a whole.
                String strx = HttpUtils.toURLEncoded(weiXinInfo.getUnionid() + "|" + weiXinInfo.getOpenid() + "|" + nicename + "|" + weiXinInfo.getProvince() + "|" + weiXinInfo.getCity() + "|" + weiXinInfo.getHeadimgurl() + "||" + "|" + version);
                getlogin(strx);
            }

        });

    }

    /**
     * Posts the login string as pe together with the app's signing-certificate SHA-1 as sh to
     * indexurl plus dlurlz; the reply's datastr is a pipe-separated record.
     */
    public void getlogin(String strx) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new NameValuePair("pe", strx));
        params.add(new NameValuePair("sh", HttpUtils.getCertificateSHA1Fingerprint(this)));

        HTTPCaller.getInstance().post(
                DataInfo.class, ""
                        + getString(R.string.indexurl) + getString(R.string.dlurlz), null, params,
                new RequestDataCallback<DataInfo>() {
                    @Override
                    public void dataCallback(DataInfo obj) {
                        try {
                            String ureturnStr = obj.getDatastr();
                            // The limit -1 keeps trailing empty fields, so index positions stay
                            // fixed. Fields read: 1 yhlx, 2 URL-encoded name, 3 photo, 4 weixin, 5
                            // qq, 6 email, 7 yhyn, 9 jgtime, 10 jgtimex, 11 user name, 12
                            // password, 13 order interval, 14 shopid. A reply with fewer than 15
                            // fields throws inside the try and ends in showToast.
                            String[] split = ureturnStr.split("\\|", -1);

                            String yhlx = "";
                            if(split[1]!=null){
                                yhlx=split[1];
                            }

                            String yhname = "";
                            if(split[2]!=null){
                                yhname = URLDecoder.decode(split[2], "UTF-8");
                            }

                            String yhphoto = "";
                            if(split[3]!=null){
                                yhphoto=split[3];
                            }

                            String yhweixin = "";
                            if(split[4]!=null){
                                yhweixin=split[4];
                            }

                            String yhqq = "";
                            if(split[5]!=null){
                                yhqq=split[5];
                            }

                            String yhemail = "";
                            if(split[6]!=null){
                                yhemail=split[6];
                            }

                            String yhyn="";
                            if(split[7]!=null){
                                yhyn=split[7];
                            }

                            String jgtime = "";
                            if(split[9]!=null){
                                jgtime=split[9];
                            }

                            String jgtimex = "";
                            if(split[10]!=null){
                                jgtimex=split[10];
                            }

                            String ordertim=split[13];
                            String shopid=split[14];

                            // The login time is stored in seconds, and the same values are then
                            // mirrored into Data so the running app and the next launch agree.
                            HttpUtils.saveLoginInfo(MainActivity.this, split[11], split[12], yhlx, yhname, yhphoto, yhweixin
                                    , yhqq, yhemail, yhyn, String.valueOf(System.currentTimeMillis() / 1000), split[9], split[10], split[13], split[14]);

                            Data.setName(split[11]);
                            Data.setPass(split[12]);
                            Data.setlogintime(String.valueOf(System.currentTimeMillis() / 1000));
                            Data.setyhlx(yhlx);
                            Data.setyhname(yhname);
                            Data.setyhphoto(yhphoto);
                            Data.setyhweixin(yhweixin);
                            Data.setyhqq(yhqq);
                            Data.setyhemail(yhemail);
                            Data.setyhyn(yhyn);
                            Data.setheadimg(headimg);
                            Data.setjgtime(jgtime);
                            Data.setjgtimex(jgtimex);
                            Data.setordertim(ordertim);
                            Data.setshopid(shopid);
                            // Starts the order timer with field 13 unless it is "0" or a timer is
                            // already running.
                            getorder(split[13]);
                        } catch (Exception ex) {
                            showToast(ex.toString());
                        }

// 当点击登录时 先让弹窗消失
                        LoadingDialog.loadingdialog.dismiss();

                        // Runs after both success and failure: the loading dialog is closed and
                        // each tab's refresh flag is set and passed through, ending on tab 4.
                        Data.setrefresh("1");
                        clickTab1Layout();
                        clickTab4Layout();

                        Data.setrefreshx("1");
                        clickTab3Layout();
                        clickTab4Layout();

                        Data.setrefreshy("1");
                        clickTab5Layout();
                        clickTab4Layout();

                    }
                });

    }

    /**
     * 微信分享
     *
     * @param shareUrl
     * @param title       标题
     * @param description 描述
     */
    public static void share(boolean scene, String shareUrl, String title, String description) {

        // scene true posts to Moments (timeline), false to a chat; the link card's thumbnail is
        // the share drawable.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = getThumbData();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }

    /**
     * 获取略缩图
     *
     * @return
     */
    private static byte[] getThumbData() {
        // Needs r from initshow. A sample size of 1 decodes the drawable at full size, and the PNG
        // quality value of 100 is ignored because PNG is lossless.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap thumb = BitmapFactory.decodeResource(r, R.drawable.share, options);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The pixels are already written to the stream, so the bitmap can be recycled before the
        // bytes are taken.
        thumb.recycle();
        byte[] thumbData = output.toByteArray();

        try {
            output.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return thumbData;
    }

    /**
     * 微信分享图片
     *
     * @param bmp
     */
    public static void sharePic(boolean scene,Bitmap bmp) {

        // The same scene rule as share applies; the image object carries the full bitmap, and the
        // thumbnail is a scaled copy.
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = getThumbDatapic(bmp);

// 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; // true发送到朋友圈，false发送给好友
//调用api接口，发送数据到微信
        wxAPI.sendReq(req);
    }

    /**
     * 获取略缩图
     *
     * @return
     */
    private static byte[] getThumbDatapic(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Scales to width 150 while keeping the aspect ratio; multiplying before dividing keeps
        // precision, so 1080×1920 gives 150×266. The thumbnail is then saved as JPEG at quality
        // 80.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150 * bmp.getHeight() / bmp.getWidth(), true);
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, output);
        thumb.recycle();
        byte[] thumbData = output.toByteArray();

        try {
            output.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return thumbData;
    }

    /**
     * Sends the device report off the main thread and applies the reply on it; a new instance is
     * created for every report.
     */
    class Mytask extends AsyncTask<String, Void, String> {
        /**
         * 后台运行的方法,可以运行非UI线程,可以执行耗时的方法
         */
        @Override
        protected String doInBackground(String... params) {

            // POSTs msgstr as UTF-8 with a 30-second timeout to the URL passed in by handler.
            String str = HttpUtils.sentPostMethod(params[0], "UTF-8", msgstr, MainActivity.this, 30 * 1000);  //网上获取最新的版本号

            return str;
        }

        /**
         * 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 该方法运行在UI线程当中,UI线程
         */
        @Override
        protected void onPostExecute(String result) {
// 参数就是doInBackground的返回值，各字段以|分隔
            super.onPostExecute(result);

            // Html.fromHtml strips tags and entities before the reply is parsed as plain text.
            String mysite = Html.fromHtml(result).toString();

            // A reply without '|' after its first character is taken as having no config, but
            // wxAPI is still created with the current wx_APPID so login, share and pay work.
            if (mysite.indexOf("|") < 1) {

                wxAPI = WXAPIFactory.createWXAPI(getApplicationContext(), wx_APPID, true);
                // 将该app注册到微信
                wxAPI.registerApp(wx_APPID);

            } else {

                // The plain split drops trailing empty fields. Fields: 0 latest version, 1
                // apkname, 2 apkurl, 3 update mode, 4 and 5 counts, 6 dianhua, 7 app id, 8
                // wx_SECRET, 9 and 10 URL-encoded company name and registration id.
                Data.setmsgstr(mysite);
                String[] split = mysite.split("\\|");

                String sdk_version = split[0];
                apkname = split[1];
                apkurl = split[2];
                dianhua=split[6];

                if (split[7].length() > 0) {
                    wx_APPID = split[7];
                }

                if (split[8].length() > 0) {
                    wx_SECRET = split[8];
                }

                gs_name=toURLDecoder(split[9]);
                beian_id=toURLDecoder(split[10]);

                // Re-created on every report so an app id changed by field 7 takes effect.
                wxAPI = WXAPIFactory.createWXAPI(getApplicationContext(), wx_APPID, true);
                // 将该app注册到微信
                wxAPI.registerApp(wx_APPID);

//获取当前版本号
                String sdk_versionx = "";

                try {
                    sdk_versionx = HttpUtils.getVersionName(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup compares against "1.0".
                    sdk_versionx="1.0";
                }

                // 服务器上有更新的版本
                if (HttpUtils.compareVersion(sdk_version, sdk_versionx) > 0) {
                    Data.setupstr("1");

                    TextView2.setText("1");
                    TextView2.setVisibility(View.VISIBLE);

                    // Mode "2" builds the update dialog, once per activity because tsgxid drops to
                    // 0. The non-short-circuit & still evaluates both sides.
                    if(split[3].equals("2")&tsgxid==1) {
//弹出更新提示框CustomDialog

                        tsgxid = 0;

                        CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);

                        try {
                            builder.setTitle("检查版本").setMessage("当前您使用的版本为：" + HttpUtils.getVersionName(MainActivity.this) + ",已有最新版本：" + sdk_version + ",您当前版本已是急需更新，即将无法使用，请尽快升级哟！").setPositiveButton("立即更新",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            //跳转至浏览器下载新版本
                                            loadNewVersionProgress();
                                        }
                                    }).setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Assigns the dialog field; the show() call below uses that field.
                        MainActivity.this.dialog = builder.create();
                        dialog.show();
                    }
                }

                // Only for this yhlx value, fields 4 and 5 are summed into TextView1: 60+50=110
                // shows "99+", 7 shows "7", and 0 hides the badge.
                if (Data.getyhlx().equals("-85")) {
                    Integer my_num=Integer.valueOf(split[4])+Integer.valueOf(split[5]);
                    if(my_num>99) {
                        TextView1.setText("99+");
                    }else{
                        TextView1.setText(String.valueOf(my_num));
                    }

                    if(my_num>0 & TextView1.getVisibility()==View.GONE) {
                        TextView1.setVisibility(View.VISIBLE);
                    }

                    if (my_num==0 & TextView1.getVisibility()==View.VISIBLE) {
                        TextView1.setVisibility(View.GONE);
                    }
                }

            }

        }
    }

    /**
     * 微信支付
     */
    public static void pay(String strx) {
        String appid = "";
        String partnerid = "";
        String prepayid = "";
        String noncestr = "";
        String timestamp = "";
        String sign = "";

        // The trailing '&' ends the last pair, so each value can be read between its key and the
        // next '&', for example sign=s in "...&sign=s&".
        strx = strx + "&";
        appid = HttpUtils.getstr(strx, "appid=", "&");
        partnerid = HttpUtils.getstr(strx, "partnerid=", "&");
        prepayid = HttpUtils.getstr(strx, "prepayid=", "&");
        noncestr = HttpUtils.getstr(strx, "noncestr=", "&");
        timestamp = HttpUtils.getstr(strx, "timestamp=", "&");
        sign = HttpUtils.getstr(strx, "sign=", "&");

        final PayReq request = new PayReq();
        request.appId = wx_APPID;
        request.nonceStr = noncestr;
        // "Sign=WXPay" is the fixed package value the WeChat pay SDK expects; the result comes
        // back as a type 3 WeiXin event.
        request.packageValue = "Sign=WXPay";
        request.sign = sign;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.timeStamp = timestamp;

        // Registers the current wx_APPID again before sending, in case a report has replaced wxAPI
        // since the last registration.
        wxAPI.registerApp(wx_APPID);

        wxAPI.sendReq(request);

    }


    /**
     * Empty input decodes to no bytes, for which decodeByteArray returns null; invalid Base64
     * throws and is caught, so callers only get a bitmap or null.
     */
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "0" starts nothing. Other values are seconds: "30" schedules a tick every 30000 ms, starting
     * at once, and only while no order timer exists.
     */
    public void getorder(String o_time){
        if(!o_time.equals("0")){
            final int intervalTime = Integer.parseInt(o_time) * 1000;

            if (timerxx == null) {
                timerxx = new Timer();

                timerxx.schedule(new TimerTask() {
                    @Override
                    public void run() { //每隔o_time秒执行一次run方法里的内容
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                }, 0, intervalTime);
            }
        }
    }

    /**
     * On Android O and later the channel is created before notify, as it must be for the
     * notification to show; the fixed id 1 makes each call replace the previous notification.
     */
    public static void show(final Context context) {
        NotificationChannel notificationChannel = null;
        NotificationManager notificationManager;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(false);
            notification = new Notification.Builder(context,CHANNEL_ID)
                    .setContentTitle("建题帮有新的消息") //标题
                    .setContentText("您有新的消息未查看哟！") //内容
                    .setWhen(System.currentTimeMillis()) //时间
                    .setSmallIcon(R.drawable.ic_launcher) //图标
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker("建题帮") //状态栏消息
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("建题帮有新的消息") //标题
                    .setContentText("您有新的消息未查看哟！") //内容
                    .setWhen(System.currentTimeMillis()) //时间
                    .setSmallIcon(R.drawable.ic_launcher) //图标
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker("建题帮") //状态栏消息
                    .build();
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(1, notification);
    }


    /**
     * On every call, including the getColor calls in each tab switch, the resources are reset to
     * default configuration values such as a font scale of 1.0, so the system font-size setting
     * does not change this screen's text.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
