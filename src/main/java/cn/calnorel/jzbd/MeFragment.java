/*
 * Drives the "me" tab: it shows either the signed-in user's name, ID and round avatar or a sign-in
 * prompt, and routes taps on its rows to login, profile, web pages, dialogs, an update check and
 * sharing. Shared state lives mostly in the static Data store. onResume and onHiddenChanged read
 * its login flag, user name and last sync time to decide between filling the header locally
 * (fetching the avatar on a worker thread that posts back to handle), re-verifying the stored
 * credentials with ReMytask, or showing the signed-out layout. A new avatar goes gallery pick
 * (request 1), then crop (request 3), then onActivityResult, which rounds it, caches it and
 * uploads it with Mytaskx. Views must be bound in onCreateView before any of these callbacks touch
 * them.
 */
package cn.calnorel.jzbd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import http.HttpUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import publicdata.Data;

public class MeFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; every findViewById call and every Context used for
     * toasts, dialogs and HTTP calls goes through it, so it must be set before any handler or task
     * callback runs.
     */
    View Meview;
    //个人资料部分
    LinearLayout meLinearLayout1,meLinearLayout1x,meLinearLayout2x,meLinearLayout2,meLinearLayout3,meLinearLayout4,meLinearLayout5,meLinearLayout6,meLinearLayout7;
    ImageView yhImageView,yhImageViewx,me_set_title;
    TextView TextView0,TextView1,TextView2,TextView3,TextView4,TextView5,TextView6,TextView7,TextViewx;
    TextView update_new_message,mycode;
    /**
     * copyurlstr, Reurlstr and urlstrx are the POST bodies of Mytask, ReMytask and Mytaskx; each
     * is assigned just before its task is executed and read later in doInBackground. apkurl is
     * filled by Mytask and opened by loadNewVersionProgress.
     */
    String path = "/sdcard/myHead/",copyurlstr,apkurl,Reurlstr,urlstr,urlstrx;
    /**
     * Seconds compared with now minus the last sync time from Data.getwebtime: with a sync at 1000
     * and now at 1700, 700 > 600 and onResume re-verifies. onHiddenChanged uses a local oldtime
     * instead of this field.
     */
    long jgtime=600,oldtime=0;
    /**
     * version is filled in onCreateView and appended to the re-login body; being static, a failed
     * lookup leaves whatever an earlier instance stored, "" at first.
     */
    static String version="",apkname;
    /**
     * Holds the most recent CustomDialog; the contact and update dialogs both overwrite it.
     */
    private CustomDialog dialog;
    /**
     * Last bitmap returned by the crop activity (request 3) before rounding; this unrounded copy
     * is what gets uploaded.
     */
    private Bitmap head;
    /**********分享可以设置的东西***************/
    //分享链接
    private String shareurlx="http://wap.example";
    //分享的内容部分:
    private String sharetitlex ="建题帮APP_在线练题模拟考试平台";//分享标题
    /**
     * Passed together with shareurlx and sharetitlex to MainActivity.share when the share row is
     * tapped.
     */
    private String sharedesc   ="提供安管人员的在线做题,交安、水安、监理员等模拟试题,一级建造师的在线做题以及二级建造师手机做题，全国注册监理工程师等建筑行业的在线手机做题平台";//分享描述
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * avatar bitmaps fetched on the worker thread are applied to the ImageView on that thread.
     */
    private Handler handle = new Handler(){
        public void handleMessage(Message msg){
            // what 0 is the only message sent; obj is the result of getURLimage, null when the
            // download or the decode failed.
            if(msg.what==0){
                Bitmap bm=(Bitmap) msg.obj;
                if(bm!=null){
                    yhImageView.setImageBitmap(toRoundBitmap(bm));
                    try {
                        // Caches the unrounded bitmap in memory and on disk so later visits skip
                        // the network; any exception from saving is swallowed and the avatar
                        // already set stays shown.
                        Data.setheadimgbmp(bm);
                        HttpUtils.saveLogimg(Meview.getContext(),bm);
                    }catch(Exception w) { }
                }else{
                    // Fallback image when the fetch produced no bitmap.
                    yhImageView.setImageResource(R.drawable.weixin);
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the tab is shown or hidden without being recreated; repeats onResume's header
     * and login-state logic each time the tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // "none" and "" both mean no cached display name; any other value fills the header and
            // swaps the signed-out row for the profile row.
            if(!Data.getyhname().equals("none")&&!Data.getyhname().equals("")){
                TextView0.setText("  "+toURLDecoder(Data.getyhname()));
                TextViewx.setText("  ID:"+toURLDecoder(Data.getName()));
                meLinearLayout1.setVisibility(View.VISIBLE);
                meLinearLayout1x.setVisibility(View.GONE);
            }

            // upstr "1" is set by Mytask when a newer version exists; it only ever turns the badge
            // on here.
            if(Data.getupstr().equals("1")){
                update_new_message.setVisibility(View.VISIBLE);
            }
            long curtime=System.currentTimeMillis()/1000;
            // Data.getwebtime must hold a decimal number of seconds; Long.valueOf throws
            // NumberFormatException otherwise.
            long oldtime=Long.valueOf(Data.getwebtime()).longValue();
            // First branch: a user name is stored but the flag is still "0", meaning a login just
            // happened; the flag becomes "1", the time is stamped and the header is filled without
            // a server round-trip.
            if(Data.getloginok().equals("0")&&!Data.getName().equals("none")){
                Data.setloginok("1");
                Data.setmetime(String.valueOf(curtime));
                TextView0.setText("  "+toURLDecoder(Data.getyhname()));
                TextViewx.setText("  ID:"+toURLDecoder(Data.getName()));
                meLinearLayout1.setVisibility(View.VISIBLE);
                meLinearLayout1x.setVisibility(View.GONE);
                Bitmap b= Data.getheadimgbmp();
                if(b!=null){
                    yhImageView.setImageBitmap(toRoundBitmap(b));
                }else{
                    if(!Data.getheadimg().equals("")){
                        // The download blocks, so it runs on a new thread and hands its result to
                        // handle instead of touching the view directly.
                        new Thread(new Runnable() {
                            public void run() {
                                Bitmap x = getURLimage(Data.getheadimg());
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = x;
                                handle.sendMessage(msg);
                            }
                        }).start();
                    }
                }
            }else if ((Data.getloginok().equals("1")&&!Data.getName().equals("none"))||((curtime-oldtime)>jgtime&&!Data.getName().equals("none"))) {
                Data.setmetime(String.valueOf(curtime));
                // Body is name|pass||version, URL-encoded as one string, with an empty third
                // field; for user u1, password p and version 2.3 it encodes "u1|p||2.3".
                Reurlstr = HttpUtils.toURLEncoded(Data.getName() + "|" + Data.getPass() + "||" + version);
                new ReMytask().execute(getString(R.string.indexurl)+getString(R.string.dlurl));
            }else if(Data.getloginok().equals("0")&&Data.getName().equals("none")){
                meLinearLayout1.setVisibility(View.GONE);
                meLinearLayout1x.setVisibility(View.VISIBLE);
                TextView0.setText("  未登录/点此登录   ");
                TextViewx.setText("  ");
                yhImageView.setImageResource(R.drawable.ic_disabled);
            }
        }
    }

    /**
     * Blocking download of an image; callers must run it off the main thread. Returns null when
     * the URL is malformed, the connection fails or times out (6 s to connect), or BitmapFactory
     * cannot decode the stream.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时时间为6秒
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        Meview = inflater.inflate(R.layout.main_me, container, false);
        //获取版本信息
        try{
            // Stored in the static version field; if the lookup throws, the earlier value stays.
            version=HttpUtils.getVersionName(Meview.getContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        //个人资料
        meLinearLayout1= Meview.findViewById(R.id.meLinearLayout1);
        meLinearLayout1x= Meview.findViewById(R.id.meLinearLayout1x);
        meLinearLayout2x= Meview.findViewById(R.id.meLinearLayout2x);
        meLinearLayout2= Meview.findViewById(R.id.meLinearLayout2);
        meLinearLayout3= Meview.findViewById(R.id.meLinearLayout3);
        meLinearLayout4= Meview.findViewById(R.id.meLinearLayout4);
        meLinearLayout5= Meview.findViewById(R.id.meLinearLayout5);
        meLinearLayout6= Meview.findViewById(R.id.meLinearLayout6);
        meLinearLayout7= Meview.findViewById(R.id.meLinearLayout7);
        yhImageView = Meview.findViewById(R.id.yhimageView1);
        // Tapping the avatar opens the picker dialog, whose gallery result comes back to this
        // fragment's onActivityResult.
        yhImageView.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                showTypeDialog();
            }
        });
        yhImageViewx = Meview.findViewById(R.id.yhimageView1x);
        yhImageViewx.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), login.class);
                // Started on the activity, so the result goes to the activity's onActivityResult,
                // not this fragment's; only showTypeDialog and cropPhoto use the fragment's own
                // request codes.
                getActivity().startActivityForResult(intent, 1);
            }
        });
        me_set_title= Meview.findViewById(R.id.me_set_title);
        me_set_title.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), set.class);
                getActivity().startActivityForResult(intent, 1);
            }
        });
        // initView only touches yhImageView, which is bound above; the TextViews below are not yet
        // bound at this point.
        if(!Data.getName().equals("none")){
            initView();
        }
        TextView0= Meview.findViewById(R.id.mebtn0);
        TextViewx= Meview.findViewById(R.id.mebtnx);
        TextView1= Meview.findViewById(R.id.mebtn1);
        // TextView2 is the mebtn1x view and routes to meTextView1xck, not to the notice handler.
        TextView2= Meview.findViewById(R.id.mebtn1x);
        TextView3= Meview.findViewById(R.id.mebtn3);
        TextView4= Meview.findViewById(R.id.mebtn4);
        TextView5= Meview.findViewById(R.id.mebtn5);
        TextView6= Meview.findViewById(R.id.mebtn6);
        TextView7= Meview.findViewById(R.id.mebtn7);
        update_new_message= Meview.findViewById(R.id.update_new_message);
        if(Data.getupstr().equals("1")) {
            update_new_message.setVisibility(View.VISIBLE);
        }
        mycode= Meview.findViewById(R.id.mycode);
        // Same first-login step as in onResume, minus the avatar fetch. Because the flag becomes
        // "1" here and onCreateView precedes onResume, the first onResume takes the re-verify
        // branch and starts ReMytask.
        if(Data.getloginok().equals("0")&&!Data.getName().equals("none")){
            long t=System.currentTimeMillis() / 1000;
            Data.setmetime(String.valueOf(t));
            Data.setloginok("1");
            TextView0.setText("  "+toURLDecoder(Data.getyhname()));
            TextViewx.setText("  ID:"+toURLDecoder(Data.getName()));
            meLinearLayout1.setVisibility(View.VISIBLE);
            meLinearLayout1x.setVisibility(View.GONE);
        }
        // The header layouts and the name text share one handler, so a tap anywhere on the header
        // behaves the same.
        meLinearLayout1.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView0ck();}});
        meLinearLayout1x.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView0ck();}});
        TextView0.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView0ck();}});
        meLinearLayout2x.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView1xck();}});
        meLinearLayout2.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView1ck();}});
        TextView1.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView1ck();}});
        TextView2.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView1xck();}});
        meLinearLayout3.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView3ck();}});
        TextView3.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView3ck();}});
        meLinearLayout4.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView4ck();}});
        TextView4.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView4ck();}});
        TextView5.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView5ck();}});
        meLinearLayout5.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView5ck();}});
        TextView6.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView6ck();}});
        meLinearLayout6.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView6ck();}});
        TextView7.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView7ck();}});
        meLinearLayout7.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){meTextView7ck();}});
        mycode.setOnClickListener(new View.OnClickListener() {public void onClick(View arg0){mycodeck();}});
        return Meview;
    }
    //个人资料部分
    //未登录时打开登录页，否则打开个人页面
    private void meTextView0ck(){

        // Flag "0" means not signed in and opens login; any other value opens ZiMe. Both results
        // return to the activity, not to this fragment.
        if(Data.getloginok().equals("0")){
            Intent intent = new Intent();
            intent.setClass(getActivity(), login.class);
            getActivity().startActivityForResult(intent, 1);
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), ZiMe.class);
            getActivity().startActivityForResult(intent, 1);
        }
    }
    private void meTextView1xck(){
        // trim() makes a padded " none" also count as signed out; "none" is the no-user sentinel
        // used throughout this class.
        if(Data.getName().trim().equals("none")){
            // Custom toast built from toast_message and centred; the same five steps recur for
            // every message in this class.
            View view = LayoutInflater.from(Meview.getContext()).inflate(R.layout.toast_message, null);
            TextView error = view.findViewById(R.id.error);
            error.setText("  请先登录后再使用此功能哟!");
            Toast toast = new Toast(Meview.getContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }else{
            // The URL is built from the indexurl and homeurl resources and passed to Data.setA
            // before Sparezi is started with request code 1 on the activity.
            Data.setA(getString(R.string.indexurl)+getString(R.string.homeurl));
            Intent intent = new Intent();
            intent.setClass(getActivity(), Sparezi.class);
            getActivity().startActivityForResult(intent, 1);
        }
    }
    private void mycodeck(){
        if(Data.getName().trim().equals("none")){
            View view = LayoutInflater.from(Meview.getContext()).inflate(R.layout.toast_message, null);
            TextView error = view.findViewById(R.id.error);
            error.setText("  请先登录后再使用此功能哟!");
            Toast toast = new Toast(Meview.getContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }else{
            // Same flow as meTextView1xck, but with the mycode resource appended to indexurl.
            Data.setA(getString(R.string.indexurl)+getString(R.string.mycode));
            Intent intent = new Intent();
            intent.setClass(getActivity(), Sparezi.class);
            getActivity().startActivityForResult(intent, 1);
        }
    }
    //新消息通知
    private void meTextView1ck() {
        // Always shows the "no notices" toast; no notice data is read.
        View view = LayoutInflater.from(Meview.getContext()).inflate(R.layout.toast_message, null);
        TextView error = view.findViewById(R.id.error);
        error.setText("  暂无通知...");
        Toast toast = new Toast(Meview.getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    //检查版本更新
    private void meTextView3ck(){
        try{
            // Body is name|yhlx|versionCode|app_str, URL-encoded. If building it throws,
            // copyurlstr keeps its earlier value (null on the first call) and the request below is
            // still sent.
            copyurlstr = HttpUtils.toURLEncoded(Data.getName()+"|"+Data.getyhlx()+"|"+ HttpUtils.getVersionCode(Meview.getContext())+"|"+getString(R.string.app_str));
        }catch(Exception w) { w.printStackTrace(); }
        // Mytask shows a loading dialog while the version request runs and reports the result in a
        // CustomDialog.
        new Mytask().execute(Meview.getContext().getString (R.string.indexurl)+Meview.getContext().getString (R.string.msgurl));
    }
    //关于我们
    private void meTextView4ck(){
        View myView = LayoutInflater.from(Meview.getContext()).inflate(R.layout.dialog_show_style, null);
        //标题
        TextView tv_title = myView.findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        Button delete = myView.findViewById(R.id.negativeButtonx);
        WebView ydwz = myView.findViewById(R.id.WebViewyx);//用一个WebView来显示阅读内容
        // The window attributes are changed after show(), once the dialog's window exists;
        // setCancelable(false) means only the close button dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(Meview.getContext(),R.style.Theme_Transparent)
                .setView(myView)
                .setCancelable(false)
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        //得到当前的window，进行属性的操作
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // Sizes are in pixels relative to this fragment's view: a 1080x1800 view gives a 960x900
        // dialog.
        params.width = (Meview.getWidth() - 120);//设置宽高
        params.height = (Meview.getHeight()/2);
        //令背景变暗，值越大越暗
        params.dimAmount =0.4f;
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setAttributes(params);
        ydwz.getSettings().setJavaScriptEnabled(true);
        ydwz.setWebViewClient(new WebViewClient());
        String abstr="<div>&nbsp;&nbsp;&nbsp;&nbsp;"+Meview.getContext().getString(R.string.app_name)+Meview.getContext().getString(R.string.aboutmsg)+"</div>";
        // The pattern "\\n" matches a newline, so each line break in aboutmsg closes the first div
        // and opens a centred one: "A\nB" becomes "...A</div><br><div style='text-align:
        // center;'>B</div>".
        abstr=abstr.replaceAll("\\n","</div><br><div style='text-align: center;'>");
        // Appends a centred footer link whose text is MainActivity.beian_id.
        abstr=abstr+"</div><br><div style='text-align: center;'><a href='https://beian.miit.gov.cn/'>"+MainActivity.beian_id+"</a></div>";
        String data =""+abstr;
        ydwz.loadDataWithBaseURL(
                null, data, "text/html", "utf-8", null);
        // Replaces the plain client set above. Every link tapped in the page opens in an external
        // viewer through ACTION_VIEW, and returning true keeps the WebView on the about text.
        ydwz.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });
        //关闭对话框
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               alertDialog.dismiss();
            }
        });
    }
    //用户服务协议及隐私保护
    private void meTextView5ck(){
        // Opens a menu page from assets; links tapped in it swap in the service agreement or the
        // privacy text, and the buttons switch between the menu view (agree and close) and a
        // document view (back only).
        View myView = LayoutInflater.from(Meview.getContext()).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        //标题
        TextView tv_title = myView.findViewById(R.id.tv_title);
        tv_title.setText("用户服务协议及隐私保护");
        Button positiveButtonb = myView.findViewById(R.id.positiveButtonb);
        Button negativeButtonx = myView.findViewById(R.id.negativeButtonx);
        Button positiveButtonx = myView.findViewById(R.id.positiveButtonx);
        WebView ydwz = myView.findViewById(R.id.WebViewyx);//用一个WebView来显示阅读内容
        AlertDialog alertDialog = new AlertDialog.Builder(Meview.getContext(),R.style.Theme_Transparent)
                .setView(myView)
                .setCancelable(false)
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        //得到当前的window，进行属性的操作
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = (Meview.getWidth() - 120);//设置宽高
        // Height is the fragment view's height minus 520 px, and width is 120 px narrower than the
        // view.
        params.height = (Meview.getHeight() - 520);
        //令背景变暗，值越大越暗
        params.dimAmount =0.4f;
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setAttributes(params);
        //读取assets中页面中的内容
        ydwz.getSettings().setJavaScriptEnabled(true);
        ydwz.loadUrl("file:///android_asset/index.html");
        ydwz.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The marker must sit after the first character, which any full URL satisfies.
                // Every navigation returns true, so links without either marker do nothing.
                if(url.indexOf("show11")>0){
                    // The asset text's placeholder tokens are replaced with the URL-decoded
                    // MainActivity.dianhua and gs_name values before display.
                    String data=HttpUtils.initAssets("yhxy.txt", Meview.getContext());
                    data=data.replace("service@company.example",toURLDecoder(MainActivity.dianhua));
                    data=data.replace("Example Company",toURLDecoder(MainActivity.gs_name));
                    view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    tv_title.setText("用户服务协议");
                    // Document view shows only the back button and hides agree and close.
                    positiveButtonb.setVisibility(View.VISIBLE);
                    positiveButtonx.setVisibility(View.GONE);
                    negativeButtonx.setVisibility(View.GONE);
                }
                if(url.indexOf("show22")>0) {
                    String data = HttpUtils.initAssets("yszc.txt", Meview.getContext());
                    data=data.replace("service@company.example",toURLDecoder(MainActivity.dianhua));
                    data=data.replace("Example Company",toURLDecoder(MainActivity.gs_name));
                    view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    tv_title.setText("隐私保护");
                    positiveButtonb.setVisibility(View.VISIBLE);
                    positiveButtonx.setVisibility(View.GONE);
                    negativeButtonx.setVisibility(View.GONE);
                }
                return true;
            }
        });
        // Back reloads the asset menu and restores the title and the two menu buttons.
        positiveButtonb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String data="index.html";
                ydwz.loadUrl("file:///android_asset/"+data);
                tv_title.setText("用户服务协议及隐私保护");
                positiveButtonb.setVisibility(View.GONE);
                positiveButtonx.setVisibility(View.VISIBLE);
                negativeButtonx.setVisibility(View.VISIBLE);
            }
        });
        //关闭对话框
        negativeButtonx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Declining ends the whole process with System.exit(0).
        positiveButtonx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不同意就退出
                Toast.makeText(getContext(), "必须同意后才能继续使用，否则请关闭app哟！", Toast.LENGTH_LONG).show();
                System.exit(0);
            }
        });
    }
    //联系我们
    private void meTextView6ck(){
        // Builds the contact dialog from the decoded MainActivity.dianhua; any exception while
        // building is printed and the dialog is still created and shown.
        CustomDialog.Builder builder = new CustomDialog.Builder(Meview.getContext());
        try{
            builder.setTitle("联系我们")
                    .setMessage("若在使用过程中有疑问或建议,请通过以下方式联系我们:\n\n"+toURLDecoder(MainActivity.dianhua))
                    .setNegativeButton("知道啦", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }catch(Exception w){ w.printStackTrace(); }
        //create
        dialog = builder.create();
        dialog.show();
    }
    //分享
    private void meTextView7ck(){
        // The false argument and the three share values go to MainActivity.share unchanged.
        MainActivity.share(false,shareurlx,sharetitlex,sharedesc);
    }
    /**
     * Returns "" for null or empty input; otherwise '+' becomes a space and %XX escapes are
     * decoded as UTF-8, so "a%20b+c" gives "a b c". A malformed escape such as a lone '%' throws
     * IllegalArgumentException, which is not caught here.
     */
    public static String toURLDecoder(String url) {
        String results="";
        try {
                if(url!=null && !url.equals("")) {
                        // Encodes with the platform default charset and reads the bytes back as
                        // UTF-8; on Android the default is UTF-8, so the string passes through
                        // unchanged.
                        String str = new String(url.getBytes(), "UTF-8");
                        results = URLDecoder.decode(str, "UTF-8");
                }
        } catch ( UnsupportedEncodingException e ) {
                e.printStackTrace();
        }
        return results;
    }
    /**
     * Opens apkurl in whatever app handles the link; it is called only from the update dialog,
     * after Mytask has set apkurl.
     */
    private void loadNewVersionProgress(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(apkurl);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 初始化展示对象
     */
    private void initView() {
        // Shows the cached avatar if one is already in memory; otherwise the layout's image stays
        // until the login logic loads one.
        Bitmap bmp = Data.getheadimgbmp();
        if(bmp!=null){
            yhImageView.setImageBitmap(toRoundBitmap(bmp));
        }
    }
    /**
     * 头像点击dialog
     */
    private void showTypeDialog() {
        // The dialog offers only the gallery option; it dismisses itself once the pick intent has
        // been launched.
        final AlertDialog dialog = new AlertDialog.Builder(Meview.getContext(),R.style.Theme_Transparent).create();
        View root = View.inflate(Meview.getContext(), R.layout.dialog_select_photo, null);
        TextView takePhoto = root.findViewById(R.id.tv_select_gallery);
        //从相册选择
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The fragment's own startActivityForResult is used, so the picked image returns
                // to onActivityResult below with request code 1.
                startActivityForResult(getAlbum, 1);
                dialog.dismiss();
            }
        });
        dialog.setView(root);
        dialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is a gallery pick and 2 a photo file in external storage, both sent on
        // to cropping; 3 is the cropped result.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's content URI is handed to the crop activity.
                    cropPhoto(data.getData());//裁剪图片
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Path of the photo file for code 2: the external storage root, then the user
                    // name plus ".jpg".
                    File temp = new File(Environment.getExternalStorageDirectory() + "/" + Data.getName()+".jpg");
                    cropPhoto(Uri.fromFile(temp));//裁剪图片
                }
                break;
            case 3:
                // Case 3 does not check resultCode; a crop with no returned intent, or with no
                // bitmap under "data", is ignored.
                if(data != null){
                    head = data.getExtras().getParcelable("data");
                    if(head != null){
                        // Memory and disk get the rounded bitmap here, while the handle path
                        // caches the unrounded download.
                        Data.setheadimgbmp(toRoundBitmap(head));
                        HttpUtils.saveLogimg(Meview.getContext(),toRoundBitmap(head));
                        yhImageView.setImageBitmap(toRoundBitmap(head));//更新页面
                        // Upload body is name|pass|base64 of the unrounded crop|, URL-encoded and
                        // posted by Mytaskx.
                        urlstrx = HttpUtils.toURLEncoded(Data.getName()+"|"+Data.getPass()+"|"+HttpUtils.bitmapToBase64(head)+"|");
                        new Mytaskx().execute(getString(R.string.indexurl)+getString(R.string.upurl));
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks an external crop activity for a square 150x150 result. return-data true makes it return
     * the bitmap itself under the "data" extra that case 3 reads.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


    /**
     * 圆角头像处理
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // Output keeps the source's full width and height, but the circle fills only the top-left
        // square whose side is the shorter edge, and the whole source is scaled into that square.
        // A 200x100 bitmap gives a 200x100 output with a radius-50 circle in its left 100x100
        // square; the rest stays transparent. Integer halving truncates, so a side of 151 gives
        // radius 75.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        int size;
        if (width <= height) {
            roundPx = width / 2;
            size = width;
        } else {
            roundPx = height / 2;
            size = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0, 0, size, size);
        // A rounded rectangle whose corner radius is half its side is a circle; SRC_IN then keeps
        // source pixels only where that circle has alpha.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return output;
    }
    /**
     * 判断照相机是否可用
     */
    public boolean cameraIsCanUse() {
        // Opens the default camera and reads and writes back its parameters; any exception means
        // false. The camera is released either way so other apps can open it.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if(mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }



    /**
     * Same decision order as onHiddenChanged, but it stores the last sync time in the oldtime
     * field and moves that field to now when it re-verifies.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!Data.getyhname().equals("none")&&!Data.getyhname().equals("")){
            TextView0.setText("  "+toURLDecoder(Data.getyhname()));
            TextViewx.setText("  ID:"+toURLDecoder(Data.getName()));
            meLinearLayout1.setVisibility(View.VISIBLE);
            meLinearLayout1x.setVisibility(View.GONE);
        }

        if(Data.getupstr().equals("1")){
            update_new_message.setVisibility(View.VISIBLE);
        }
        long curtime=System.currentTimeMillis()/1000;
        // Data.getwebtime must be numeric here too, or Long.valueOf throws.
        oldtime=Long.valueOf(Data.getwebtime()).longValue();
        if(Data.getloginok().equals("0")&&!Data.getName().equals("none")){
            Data.setloginok("1");
            Data.setmetime(String.valueOf(curtime));
            TextView0.setText("  "+toURLDecoder(Data.getyhname()));
            TextViewx.setText("  ID:"+toURLDecoder(Data.getName()));
            meLinearLayout1.setVisibility(View.VISIBLE);
            meLinearLayout1x.setVisibility(View.GONE);
            Bitmap b= Data.getheadimgbmp();
            if(b!=null){
                yhImageView.setImageBitmap(toRoundBitmap(b));
            }else{
                if(!Data.getheadimg().equals("")){
                    new Thread(new Runnable() {
                        public void run() {
                            Bitmap x = getURLimage(Data.getheadimg());
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = x;
                            handle.sendMessage(msg);
                        }
                    }).start();
                }
            }
        }else if ((Data.getloginok().equals("1")&&!Data.getName().equals("none"))||(curtime-oldtime)>jgtime&&!Data.getName().equals("none")) {
            Data.setmetime(String.valueOf(curtime));
            oldtime=curtime;
            Reurlstr = HttpUtils.toURLEncoded(Data.getName() + "|" + Data.getPass() + "||" + version);
            new ReMytask().execute(getString(R.string.indexurl)+getString(R.string.dlurl));
        }else if(Data.getloginok().equals("0")&&Data.getName().equals("none")){
            meLinearLayout1.setVisibility(View.GONE);
            meLinearLayout1x.setVisibility(View.VISIBLE);
            TextView0.setText("  未登录/点此登录   ");
            TextViewx.setText("  ");
            yhImageView.setImageResource(R.drawable.ic_disabled);
        }
    }
    //重新验证登录并刷新用户信息
    class ReMytask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... params) {
            // POSTs Reurlstr to the URL given to execute, as UTF-8, passing 30000 as the timeout
            // argument.
            String str=HttpUtils.sentPostMethod(params[0],"UTF-8", Reurlstr,Meview.getContext(),30000);
            return str;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Markup is stripped and the text trimmed before it is matched.
            Spanned xx= Html.fromHtml(result);
            result = xx.toString().trim();
            // Only two replies are acted on: exactly "0" (credentials rejected) or text starting
            // with "ok" (success). Anything else leaves Data untouched and does not refresh the
            // sync time, so the next visit asks again.
            if((result.indexOf("ok")==0)||result.equals("0")){
                if(result.equals("0")){
                    Data.setloginok("0");
                    // Resetting the name to the "none" sentinel and the flag to "0" makes later
                    // visits take the signed-out branch.
                    Data.setName("none");
                    Data.setPass("");
                    meLinearLayout1.setVisibility(View.GONE);
                    meLinearLayout1x.setVisibility(View.VISIBLE);
                    TextView0.setText("  未登录/点此登录   ");
                    TextViewx.setText("  ");
                    yhImageView.setImageResource(R.drawable.ic_disabled);
                    View view = LayoutInflater.from(Meview.getContext()).inflate(R.layout.toast_message, null);
                    TextView error = view.findViewById(R.id.error);
                    error.setText("  您的帐号密码已失效，请重新登录！");
                    Toast toast = new Toast(Meview.getContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }else {
                    // Limit -1 keeps trailing empty fields, so "ok|a|" splits into three parts.
                    // Fields 0 to 14 are read, so fewer than 15 leaves everything unchanged.
                    String[] strArray = result.split("\\|", -1);
                    if (strArray.length < 15) {
                        return;
                    }
                    String name_lx = strArray[1] == null ? "" : strArray[1];
                    String name = "";
                    if (strArray[2] != null) {
                        try {
                            // Fields 2 to 6 (name, phone, weixin, qq, email) arrive URL-encoded
                            // and are decoded; a field that fails to decode stays "".
                            name = URLDecoder.decode(strArray[2], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    String phone = "";
                    if (strArray[3] != null) {
                        try {
                            phone = URLDecoder.decode(strArray[3], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    String weixin = "";
                    if (strArray[4] != null) {
                        try {
                            weixin = URLDecoder.decode(strArray[4], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    String qq = "";
                    if (strArray[5] != null) {
                        try {
                            qq = URLDecoder.decode(strArray[5], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    String email = "";
                    if (strArray[6] != null) {
                        try {
                            email = URLDecoder.decode(strArray[6], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    String yn = strArray[7] == null ? "" : strArray[7];

                    // This local jgtime (field 9) shadows the 600-second field, which stays
                    // unchanged; fields 9 and 10 are stored in Data.
                    String jgtime = strArray[9] == null ? "" : strArray[9];
                    String jgtimex = strArray[10] == null ? "" : strArray[10];
                    String ordertime = strArray[13];
                    String shopid = strArray[14];
                    // Persists the refreshed profile together with the current time in seconds.
                    HttpUtils.saveLoginInfo(Meview.getContext(), Data.getName(), Data.getPass(), name_lx, name, phone, weixin, qq, email, yn, String.valueOf(System.currentTimeMillis() / 1000), jgtime, jgtimex, strArray[13], strArray[14]);
                    Data.setlogintime(String.valueOf(System.currentTimeMillis() / 1000));
                    Data.setyhlx(name_lx);
                    Data.setyhname(name);
                    Data.setyhphoto(phone);
                    Data.setyhweixin(weixin);
                    Data.setyhqq(qq);
                    Data.setyhemail(email);
                    Data.setyhyn(yn);
                    Data.setjgtime(jgtime);
                    Data.setjgtimex(jgtimex);
                    Data.setordertim(ordertime);
                    Data.setshopid(shopid);
                    // Avatar field 8: "1" or empty keeps the current avatar; any other value is
                    // decoded from base64, cached in memory and on disk, and shown rounded.
                    if (strArray[8].equals("1") || strArray[8].equals("")) {

                    } else {
                        Data.setheadimgbmp(HttpUtils.base64ToBitmap(strArray[8]));
                        HttpUtils.saveLogimg(Meview.getContext(), HttpUtils.base64ToBitmap(strArray[8]));
                        Bitmap bmp = Data.getheadimgbmp();
                        if (bmp != null) {
                            yhImageView.setImageBitmap(toRoundBitmap(bmp));
                        }
                    }
                    // Stamped only after a successful parse; this is the time onResume compares
                    // with jgtime.
                    Data.setwebtime(String.valueOf(System.currentTimeMillis() / 1000));
                }
            }
        }
    }
    //检查版本更新
    class Mytask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //第一步：创建LoadingDialog对象
            LoadingDialog.loadingdialog= new LoadingDialog(Meview.getContext());
            //第二步：设置提示信息,显示文本
            LoadingDialog.loadingdialog.setMessage("正在检查...").show();
        }
        @Override
        protected String doInBackground(String... params) {
            String str=HttpUtils.sentPostMethod(params[0],"UTF-8", copyurlstr,Meview.getContext(),30000);
            return str;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Spanned xx= Html.fromHtml(result);
            LoadingDialog.loadingdialog.dismiss();
            result=xx.toString();
            // Requires a '|' after at least one character and three or more fields; "2.1|name|url"
            // passes, while "2.1|name" or a bare error text shows the network-error toast.
            if((result.indexOf("|")<1)||result.split("\\|").length<3){
                View view = LayoutInflater.from(Meview.getContext()).inflate(R.layout.toast_message, null);
                TextView error = view.findViewById(R.id.error);
                error.setText("  网络出错，检查失败，稍后再试！");
                Toast toast = new Toast(Meview.getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
            }else{
                // Without the -1 limit, trailing empty fields are dropped, which is why the length
                // is checked above.
                String[] strArray=result.split("\\|");
                String new_ver = strArray[0];
                apkname = strArray[1];
                apkurl = strArray[2];
                // "1.0" is the fallback if the installed version name cannot be read.
                String my_ver_str="1.0";
                try {
                    my_ver_str= HttpUtils.getVersionName(Meview.getContext());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A positive result from HttpUtils.compareVersion(server, installed) takes the
                // update path; zero or negative reports the installed version as current.
                if (HttpUtils.compareVersion(new_ver, my_ver_str) > 0) {
                    // Storing "1" keeps the badge on across later tab visits, since onResume and
                    // onHiddenChanged read it.
                    Data.setupstr("1");
                    if(update_new_message.getVisibility()==View.GONE){
                        update_new_message.setVisibility(View.VISIBLE);
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(Meview.getContext());
                    try{
                        builder.setTitle("检查版本")
                                .setMessage("当前您使用的版本为："+HttpUtils.getVersionName(Meview.getContext())+",已有最新版本："+new_ver+",是否立即更新到最新？")
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        loadNewVersionProgress();  //下载最新的版本程序
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }catch(Exception w){ w.printStackTrace(); }
                    //create
                    dialog = builder.create();
                    dialog.show();
                }else{
                    // Storing "0" and hiding the badge clears any earlier update notice.
                    Data.setupstr("0");
                    if(update_new_message.getVisibility()==View.VISIBLE) {
                        update_new_message.setVisibility(View.GONE);
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(Meview.getContext());
                    try{
                        builder.setTitle("检查版本")
                                .setMessage("当前您使用的版本为："+HttpUtils.getVersionName(Meview.getContext())+",已是最新版啦！")
                                .setPositiveButton("知道啦", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }catch(Exception w){ w.printStackTrace(); }
                    //create
                    dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }
    //上传头像
    class Mytaskx extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String str=HttpUtils.sentPostMethod(params[0],"UTF-8", urlstrx,Meview.getContext(),30000);
            return str;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Spanned xx= Html.fromHtml(result);
            result = xx.toString();
        }
    }
}
