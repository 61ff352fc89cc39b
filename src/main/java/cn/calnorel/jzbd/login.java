/*
 * A login screen that signs a user in with account and password or hands off to
 * MainActivity.login(), but only after the user accepts the service agreement and privacy policy.
 * onCreate wires the views so that every login path first checks agree_provision_chk; if it is
 * unchecked, xyclick shows the agreement dialog and the static dlid records which path to resume
 * after acceptance. A password login builds urlstr in dlclick and runs Mytask, which posts it and
 * parses a '|'-separated reply. On success it stores the profile in both HttpUtils.saveLoginInfo
 * and the static Data holder, then finishes with "loginok".
 */
package cn.calnorel.jzbd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import http.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import publicdata.Data;

/**
 * The activity hands its outcome back through setResult with a "statestr" extra: "loginok" after a
 * successful password login, or "no" when the title is tapped.
 */
public class login extends Activity {
	TextView TextView1, dleditText1, dleditText2, dleditText3, dleditText4,
			editText3x, editText3y, editText3z, editText4x, editText4y,
			editText4z;
	LinearLayout grLinearLayout2, grLinearLayout3;
	Button dlbutton1, dlbutton2;
	RelativeLayout RelativeLayout1;
	ImageView dlimageView1, dlimageView2;
	CheckBox agree_provision_chk;
	CheckBox agree_provision_chk1;
	/**
	 * path is overwritten in onCreate with the app's private files directory plus "/", so the
	 * initial value only holds before onCreate runs; setPicToView writes the avatar under path.
	 */
	String path = "/sdcard/myHead/", urlstr;
	/**
	 * dlid is static and only ever holds "0" or "1". It is set just before xyclick so that the
	 * dialog's accept button knows whether to call MainActivity.login() ("0") or rerun dlclick
	 * ("1").
	 */
	static String dlid = "0", version = "";

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.login);
		
		// From KitKat on, the status bar is made translucent and a SystemBarTintManager paints its
		// background with R.color.topbjcolor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	          // 透明状态栏
	          getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.topbjcolor); //设置状态栏颜色
	        }

		
		// On Lollipop and later, the translucent flag set above is cleared again and the window
		// draws its own status bar, fully transparent, with the layout extending underneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
		      View decorView = getWindow().getDecorView();
		      Window window = getWindow();
		      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		    		  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		      window.setStatusBarColor(Color.TRANSPARENT);
	    	}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	}
		
		// version is sent as the last field of the login request, so a failure here leaves it at
		// its previous static value, which is "" on first load.
		try {
			version = HttpUtils.getVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		path = getFilesDir().getPath()+"/"; 
		dleditText1 = this.findViewById(R.id.dleditText1);
		dleditText2 = this.findViewById(R.id.dleditText2);
		dleditText3 = this.findViewById(R.id.grTextView2);
		// The listener reads agree_provision_chk when it is clicked, not when it is set up, so
		// assigning that checkbox a few lines later is enough.
		dleditText3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// With agreement given, this path skips the account form entirely and hands off to
				// MainActivity.login(). Otherwise dlid "0" makes a later accept in the dialog take
				// the same hand-off.
				if (agree_provision_chk.isChecked()) {
					MainActivity.login();
					login.this.finish();
				} else {
					dlid = "0";
					xyclick();
					LayoutInflater inflater = LayoutInflater
							.from(getApplicationContext());
					View view = inflater.inflate(R.layout.toast_message, null);
					// 设置要显示的信息
					TextView textView = view
							.findViewById(R.id.error);
					textView.setText("  需同意“用户协议”和“隐私政策”才能登录哟!");
					Toast toast = new Toast(getApplicationContext());// 创建Toast
					toast.setGravity(Gravity.CENTER, 0, 328);// 设置位置
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(view); // 给Toast设置内容view
					toast.show();
				}
			}
		});
		// The two agreement checkboxes are mirrors: clicking either one copies its new state onto
		// the other, so code elsewhere only needs to test agree_provision_chk.
		agree_provision_chk = findViewById(R.id.agree_provision_chk);
		agree_provision_chk1 = findViewById(R.id.agree_provision_chk1);
		agree_provision_chk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (agree_provision_chk.isChecked()) {
					agree_provision_chk1.setChecked(true);
				} else {
					agree_provision_chk1.setChecked(false);
				}

			}
		});
		agree_provision_chk1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (agree_provision_chk1.isChecked()) {
					agree_provision_chk.setChecked(true);
				} else {
					agree_provision_chk.setChecked(false);
				}

			}
		});
		// Tapping the text beside the checkbox toggles both boxes together. This behaves the same
		// as tapping the box itself, without going through the box's own listener.
		editText3x = findViewById(R.id.grTextView3x);
		editText3x.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (agree_provision_chk.isChecked()) {
					agree_provision_chk.setChecked(false);
					agree_provision_chk1.setChecked(false);
				} else {
					agree_provision_chk.setChecked(true);
					agree_provision_chk1.setChecked(true);
				}

			}
		});
		editText4x = findViewById(R.id.grTextView4x);
		editText4x.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (agree_provision_chk.isChecked()) {
					agree_provision_chk.setChecked(false);
					agree_provision_chk1.setChecked(false);
				} else {
					agree_provision_chk.setChecked(true);
					agree_provision_chk1.setChecked(true);
				}

			}
		});
		// These texts open the agreement dialog without setting dlid, so accepting from there
		// resumes whichever login path was last recorded.
		editText3y = findViewById(R.id.grTextView3y);
		editText3y.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				xyclick();

			}
		});
		editText4y = findViewById(R.id.grTextView4y);
		editText4y.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				xyclick();

			}
		});
		editText3z = findViewById(R.id.grTextView3z);
		editText4z = findViewById(R.id.grTextView4z);
		
		// This does the same as dleditText3's listener: it logs in through MainActivity or prompts
		// for agreement.
		grLinearLayout2 = this.findViewById(R.id.grLinearLayout2);
		grLinearLayout2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (agree_provision_chk.isChecked()) {
					MainActivity.login();
					login.this.finish();
				} else {
					dlid = "0";
					xyclick();
					LayoutInflater inflater = LayoutInflater
							.from(getApplicationContext());
					View view = inflater.inflate(R.layout.toast_message, null);
					// 设置要显示的信息
					TextView textView = view
							.findViewById(R.id.error);
					textView.setText("  需同意“用户协议”和“隐私政策”才能登录哟!");
					Toast toast = new Toast(getApplicationContext());// 创建Toast
					toast.setGravity(Gravity.CENTER, 0, 328);// 设置位置
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(view); // 给Toast设置内容view
					toast.show();
				}
			}
		});
		
		
		
		
		
		
		

		// Dismissing the panel also withdraws agreement. RelativeLayout1 is assigned only further
		// down, which is fine because the field is read at click time.
		dleditText4 = this.findViewById(R.id.grTextView3);
		dleditText4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				agree_provision_chk.setChecked(false);
				agree_provision_chk1.setChecked(false);
				RelativeLayout1.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
		
		grLinearLayout3 = this.findViewById(R.id.grLinearLayout3);
		grLinearLayout3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				agree_provision_chk.setChecked(false);
				agree_provision_chk1.setChecked(false);
				RelativeLayout1.setVisibility(RelativeLayout.INVISIBLE);
			}
		});

		RelativeLayout1 = findViewById(R.id.wxlogin);

		TextView1 = findViewById(R.id.login_memu_title);
		// Tapping the title cancels the login, returning RESULT_OK with statestr "no" rather than
		// RESULT_CANCELED.
		TextView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("statestr", "no");
				login.this.setResult(RESULT_OK, intent);
				login.this.finish();
			}

		});

		dlbutton1 = this.findViewById(R.id.dlbutton1);
		dlbutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlclick();
			}
		});
		dlbutton2 = this.findViewById(R.id.dlbutton2);
		dlbutton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The wxlogin panel is made visible before the agreement check, so it stays shown
				// even when the agreement prompt appears instead of a login.
				RelativeLayout1.setVisibility(RelativeLayout.VISIBLE);
				if (agree_provision_chk.isChecked()) {
					MainActivity.login();
					login.this.finish();
				} else {
					dlid = "0";
					xyclick();
					LayoutInflater inflater = LayoutInflater
							.from(getApplicationContext());
					View view = inflater.inflate(R.layout.toast_message, null);
					// 设置要显示的信息
					TextView textView = view
							.findViewById(R.id.error);
					textView.setText("  需同意“用户协议”和“隐私政策”才能登录哟!");
					Toast toast = new Toast(getApplicationContext());// 创建Toast
					toast.setGravity(Gravity.CENTER, 0, 328);// 设置位置
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(view); // 给Toast设置内容view
					toast.show();
				}
			}
		});
		// The two image views act as clear buttons for the account and password fields.
		dlimageView1 = this.findViewById(R.id.dlimageView1);
		dlimageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dleditText1.setText("");
			}
		});
		dlimageView2 = this.findViewById(R.id.dlimageView2);
		dlimageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dleditText2.setText("");
			}
		});

	}

	/**
	 * Checks run in a fixed order and stop at the first failure: empty account, account equal to
	 * Data.getzxname(), empty password, then agreement. A request is sent only when all of them
	 * pass.
	 */
	private void dlclick() {
		if (dleditText1.getText().toString().trim().equals("")) {

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View view = inflater.inflate(R.layout.toast_message, null);
			// 设置要显示的信息
			TextView textView = view.findViewById(R.id.error);
			textView.setText("  请输入帐号!");
			Toast toast = new Toast(getApplicationContext());// 创建Toast
			toast.setGravity(Gravity.CENTER, 0, 228);// 设置位置
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view); // 给Toast设置内容view
			toast.show();
		} else if (dleditText1.getText().toString().trim()
				.equals(Data.getzxname())) {
			// An account matching Data.getzxname() is rejected locally with a "does not exist"
			// message, and no request is made.
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View view = inflater.inflate(R.layout.toast_message, null);
			// 设置要显示的信息
			TextView textView = view.findViewById(R.id.error);
			textView.setText("  抱歉，此账号不存在，请更换其他账号!");
			Toast toast = new Toast(getApplicationContext());// 创建Toast
			toast.setGravity(Gravity.CENTER, 0, 228);// 设置位置
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view); // 给Toast设置内容view
			toast.show();
		} else if (dleditText2.getText().toString().trim().equals("")) {

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View view = inflater.inflate(R.layout.toast_message, null);
			// 设置要显示的信息
			TextView textView = view.findViewById(R.id.error);
			textView.setText("  请输入密码!");
			Toast toast = new Toast(getApplicationContext());// 创建Toast
			toast.setGravity(Gravity.CENTER, 0, 228);// 设置位置
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view); // 给Toast设置内容view
			toast.show();
		} else {
			if (agree_provision_chk.isChecked()) {
				// The request body is the URL-encoded string account|password||version, with an
				// empty third field; for account "a", password "b" and version v it is "a|b||v"
				// before encoding.
				urlstr = HttpUtils.toURLEncoded(dleditText1.getText()
						.toString().trim()
						+ "|"
						+ dleditText2.getText().toString().trim()
						+ "||"
						+ version);
				new Mytask().execute(getString(R.string.indexurl)
						+ getString(R.string.dlurl));
			} else {
				// dlid "1" makes the dialog's accept button call dlclick again, so the same
				// validated form is submitted once agreement is given.
				dlid = "1";
				xyclick();
				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				View view = inflater.inflate(R.layout.toast_message, null);
				// 设置要显示的信息
				TextView textView = view.findViewById(R.id.error);
				textView.setText("  需同意“用户协议”和“隐私政策”才能登录哟!");
				Toast toast = new Toast(getApplicationContext());// 创建Toast
				toast.setGravity(Gravity.CENTER, 0, 328);// 设置位置
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(view); // 给Toast设置内容view
				toast.show();
			}
		}
	}

	/**
	 * Holds the error dialog built in onPostExecute when the server answers "0".
	 */
	private CustomDialog dialog;

	/**
	 * Runs the login POST off the main thread. The loading dialog is shown in onPreExecute and
	 * dismissed in onPostExecute, so they must stay paired on the shared static
	 * LoadingDialog.loadingdialog.
	 */
	class Mytask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {// 运行在主线程
			super.onPreExecute();
			LoadingDialog.loadingdialog = new LoadingDialog(login.this);
			LoadingDialog.loadingdialog.setMessage("正在登录...").show();
		}

		@Override
		protected String doInBackground(String... params) {// 运行在子线程
			// The POST uses urlstr as set by the caller immediately before execute, UTF-8 encoding
			// and a 30000 ms timeout argument.
			String data = HttpUtils.sentPostMethod(params[0], "UTF-8", urlstr,
					login.this, 30000);
			return data;
		}

		@Override
		protected void onPostExecute(String result) {// 运行在主线程
			super.onPostExecute(result);
			Spanned sp1;
			// Html.fromHtml strips any markup around the reply, so the checks below see only its
			// text content.
			sp1 = Html.fromHtml(result);
			LoadingDialog.loadingdialog.dismiss();
	
			String str1 = sp1.toString().trim();
			// The reply is accepted only if it starts with "ok" (index 0) or is exactly "0". For
			// example, "ok|..." proceeds, "0" means an unknown account, and anything else,
			// including an empty body, shows a network error.
			if (str1.indexOf("ok") != 0 && !str1.equals("0")) {

				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				View view = inflater.inflate(R.layout.toast_message, null);
				// 设置要显示的信息
				TextView textView = view.findViewById(R.id.error);
				textView.setText("  网络出错，登录失败，稍后再试!");
				Toast toast = new Toast(getApplicationContext());// 创建Toast
				toast.setGravity(Gravity.CENTER, 0, 228);// 设置位置
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(view); // 给Toast设置内容view
				toast.show();
			} else {
				if (str1.equals("0")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							login.this);
	
					builder.setTitle("登录错误")
							.setMessage("账号不存在，返回重新输入哟!")
							.setPositiveButton("知道啦",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
	
					dialog = builder.create();
					dialog.show();
					
				} else {
					// A limit of -1 keeps trailing empty fields, so a reply with empty final
					// fields still yields every index up to 14. Field 1 is the user type, 2 to 6
					// are URL-encoded name, photo, WeChat, QQ and email, 7 is yhyn, 8 is the
					// avatar, 9 and 10 are times, 13 is the order time and 14 is the shop id.
					String[] stx = str1.split("\\|", -1);
					String yhlx = stx[1];
					if (yhlx == null) {
						yhlx = "";
					}
					String yhname = stx[2];
					if (yhname != null) {
						try {
							yhname = URLDecoder.decode(yhname, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							yhname = "";
						}
					} else {
						yhname = "";
					}
					String yhphoto = stx[3];
					if (yhphoto != null) {
						try {
							yhphoto = URLDecoder.decode(yhphoto, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							yhphoto = "";
						}
					} else {
						yhphoto = "";
					}
					String yhweixin = stx[4];
					if (yhweixin != null) {
						try {
							yhweixin = URLDecoder.decode(yhweixin, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							yhweixin = "";
						}
					} else {
						yhweixin = "";
					}
					String yhqq = stx[5];
					if (yhqq != null) {
						try {
							yhqq = URLDecoder.decode(yhqq, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							yhqq = "";
						}
					} else {
						yhqq = "";
					}
					String yhemail = stx[6];
					if (yhemail != null) {
						try {
							yhemail = URLDecoder.decode(yhemail, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							yhemail = "";
						}
					} else {
						yhemail = "";
					}
					String yhyn = stx[7];
					if (yhyn == null) {
						yhyn = "";
					}
					String jgtime = stx[9];
					if (jgtime == null) {
						jgtime = "";
					}
					String jgtimex = stx[10];
					if (jgtimex == null) {
						jgtimex = "";
					}
					// shopid is stored raw, unlike fields 2 to 6, which are URL-decoded first.
					String shopid = stx[14];
					
					// The login time saved is Unix seconds: currentTimeMillis()/1000, so
					// 1700000000123 ms becomes "1700000000".
					HttpUtils.saveLoginInfo(login.this,
							dleditText1.getText().toString(), dleditText2
									.getText().toString(), yhlx, yhname,
							yhphoto, yhweixin, yhqq, yhemail, yhyn, String
									.valueOf(System.currentTimeMillis() / 1000),
							stx[9], stx[10],stx[13],stx[14]);
	
					// Data.setName must run before setPicToView, because the avatar file name is
					// built from Data.getName().
					Data.setName(dleditText1.getText().toString());
					Data.setPass(dleditText2.getText().toString());
					Data.setlogintime(String.valueOf(System
							.currentTimeMillis() / 1000));
					Data.setyhlx(yhlx);
					Data.setyhname(yhname);
					Data.setyhphoto(yhphoto);
					Data.setyhweixin(yhweixin);
					Data.setyhqq(yhqq);
					Data.setyhemail(yhemail);
					Data.setyhyn(yhyn);
					Data.setjgtime(jgtime);
					Data.setjgtimex(jgtimex);
					Data.setordertim(stx[13]);
					Data.setshopid(shopid);
	
					// A field 8 value of "1" means no avatar. Any other value is treated as base64
					// image data, decoded and saved as a JPEG.
					if (!stx[8].equals("1")) {
						setPicToView(HttpUtils.base64ToBitmap(stx[8]));
					}
					// Finishing with statestr "loginok" happens only on this parsed-success
					// branch.
					Intent intent = new Intent();
					intent.putExtra("statestr", "loginok");
					login.this.setResult(RESULT_OK, intent);
					login.this.finish();
				}
			}
		}
	}

	/**
	 * Writes the bitmap as a full-quality JPEG at path + account + ".jpg", creating the directory
	 * first. It returns without writing when external storage is not mounted, even though path
	 * points at internal storage.
	 */
	private void setPicToView(Bitmap mBitmap) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		FileOutputStream stream = null;
		File file = new File(path);
		file.mkdirs();// 创建文件夹
		// Logging in again with the same account replaces the previous file, since the name
		// depends only on the account.
		String fileName = path + Data.getName() + ".jpg";// 图片名字

		try {
			stream = new FileOutputStream(fileName);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 把数据写入文件

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// 关闭流
				if (stream != null) {
					stream.flush();
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled; every other combination is ignored.
		switch (requestCode) {
		case 1: {
			switch (resultCode) {
			case RESULT_OK: {
				// A statestr of the form "reguser|account|password" fills both fields and logs in
				// at once. This bypasses dlclick's validation and the agreement check.
				if (data.getStringExtra("statestr").indexOf("reguser") == 0) {
					String[] aa = data.getStringExtra("statestr")
							.split("\\|");
					dleditText1.setText(aa[1]);
					dleditText2.setText(aa[2]);
					// This builds the same account|password||version body as dlclick, so Mytask
					// parses the reply identically.
					urlstr = HttpUtils.toURLEncoded(dleditText1.getText()
							.toString().trim()
							+ "|"
							+ dleditText2.getText().toString().trim()
							+ "||"
							+ version);
					new Mytask().execute(getString(R.string.indexurl)
							+ getString(R.string.dlurl));

				}
				break;
			}

			default: {
				break;
			}

			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Builds a non-cancellable agreement dialog around a WebView showing the bundled index.html.
	 * Links in the page switch it to the agreement or privacy text, and the buttons accept,
	 * decline or go back. A new dialog is built on every call.
	 */
	private void xyclick() {
		LayoutInflater inflater1 = LayoutInflater.from(this);
		final View view1 = inflater1.inflate(
				R.layout.dialog_xieyi_yinsi_style, null);
		final TextView tv_title;
		final Button positiveButtonb, positiveButtonx, negativeButtonx;
		final WebView webViewyx;
		tv_title = view1.findViewById(R.id.tv_title);
		tv_title.setText("用户服务协议及隐私保护");
		positiveButtonb = view1.findViewById(R.id.positiveButtonb);
		negativeButtonx = view1.findViewById(R.id.negativeButtonx);
		positiveButtonx = view1.findViewById(R.id.positiveButtonx);
		webViewyx = view1.findViewById(R.id.WebViewyx);

		final Dialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).setView(view1).setCancelable(false).show();
		dialog.setCanceledOnTouchOutside(false);
		WindowManager m = getWindowManager();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
		// The dialog is sized from the display with fixed margins; on a 1080×1920 screen it is 960
		// wide and 1400 high.
		p.width = m.getDefaultDisplay().getWidth()-120; //宽度
		p.height = m.getDefaultDisplay().getHeight() - 520; //高度
		p.dimAmount = 0.4f; //黑暗度
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setAttributes(p);

		// JavaScript is enabled for the bundled index.html page.
		webViewyx.getSettings().setJavaScriptEnabled(true);
		webViewyx.loadUrl("file:///android_asset/index.html");
		// Returning true for every URL keeps all navigation inside this handler, so only the two
		// cases below change the content; any other link does nothing.
		webViewyx.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL containing "show11" past its first character loads yhxy.txt and one
				// containing "show22" loads yszc.txt. Fixed tokens in the text are replaced with
				// the URL-decoded MainActivity.dianhua and gs_name, and only the back button is
				// shown.
				if (url.indexOf("show11") > 0) {
					view.loadDataWithBaseURL(
							null,
							""
									+ HttpUtils
											.initAssets("yhxy.txt", login.this)
											.replace("service@company.example",
													login.toURLDecoder(MainActivity.dianhua))
											.replace(
													"Example Company",
													login.toURLDecoder(MainActivity.gs_name)),
							"text/html", "utf-8", null);
					tv_title.setText("用户服务协议");
					positiveButtonb.setVisibility(View.VISIBLE);
					positiveButtonx.setVisibility(View.GONE);
					negativeButtonx.setVisibility(View.GONE);
					
				}
				if (url.indexOf("show22") > 0) {
					view.loadDataWithBaseURL(
							null,
							""
									+ HttpUtils
											.initAssets("yszc.txt", login.this)
											.replace("service@company.example",
													login.toURLDecoder(MainActivity.dianhua))
											.replace(
													"Example Company",
													login.toURLDecoder(MainActivity.gs_name))

							, "text/html", "utf-8", null);
					tv_title.setText("隐私保护");
					positiveButtonb.setVisibility(View.VISIBLE);
					positiveButtonx.setVisibility(View.GONE);
					negativeButtonx.setVisibility(View.GONE);
					
				}
				return true;
			}
		}); // 在WebView内部处理页面跳转
		// The back button reloads index.html and restores the title and the accept and decline
		// buttons.
		positiveButtonb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webViewyx.loadUrl("file:///android_asset/index.html");
				tv_title.setText("用户服务协议及隐私保护");
				positiveButtonb.setVisibility(View.GONE);
				positiveButtonx.setVisibility(View.VISIBLE);
				negativeButtonx.setVisibility(View.VISIBLE);
			}
		});
		// Accepting ticks both checkboxes before resuming, so dlclick's agreement check passes
		// when dlid is "1".
		negativeButtonx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				agree_provision_chk.setChecked(true);
				agree_provision_chk1.setChecked(true);
				dialog.dismiss();
				// dlid is only ever assigned the literals "0" and "1" in this class, which this
				// comparison relies on.
				if (dlid == "0") {
					MainActivity.login();
					login.this.finish();
				} else {
					dlclick();
				}
			}
		});
		// Declining unticks both boxes and closes the dialog without resuming any login.
		positiveButtonx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				agree_provision_chk.setChecked(false);
				agree_provision_chk1.setChecked(false);
				dialog.dismiss();

			}
		});
	}
	/**
	 * Returns "" for null or empty input and for an unsupported encoding. Otherwise the string is
	 * URL-decoded as UTF-8, so "a+b%21" becomes "a b!".
	 */
	public static String toURLDecoder(String str) {
		if (str == null || str.equals("")) {
			return "";
		} else {
			try {
				// The bytes come from the platform default charset and are re-read as UTF-8 before
				// decoding; the round trip leaves the text unchanged only when the default charset
				// is UTF-8.
				str = URLDecoder.decode(new String(str.getBytes(),"UTF-8"), "UTF-8"); 	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				str = "";
			}
			return str;
		}
	}
}
