/*
 * Static helpers used across the app: version lookup and comparison, and form-encoded POSTs
 * answered as text. They also save login fields and the avatar in the config preferences, convert
 * bitmaps to and from Base64, read assets, cut substrings and check for listed characters.
 * Failures are caught and turned into fixed fallbacks ("404", "" or null); only the two version
 * getters and compareVersion can throw.
 */
package http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 公共工具：版本信息、与站点的POST通讯、登录信息与头像的保存、字符串截取等。
 * 站点的回答都是文本，请求失败时一律回答"404"，调用者据此判断。
 */
public class HttpUtils {
	// 评论里不允许出现的字符：会破坏以|分隔的协议或页面的标记
	private static final Pattern EX_CHAR = Pattern.compile("[|｜<>&'\"\\\\%`^{}\\[\\]]");

	// 获取版本名称，取不到时抛出异常，由调用者处理
	public static String getVersionName(Context context) throws Exception {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		if (info.versionName == null) {
			throw new Exception("no versionName");
		}
		return info.versionName;
	}

	// 获取版本号
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) throws Exception {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return info.versionCode;
	}

	// 按点分段逐段比较版本号（1.0.9 < 1.1，1.0 = 1.0.0），段中非数字字符不计；返回值大于0表示a较新
	public static int compareVersion(String a, String b) {
		// split drops trailing empty parts, so "1.0." compares like "1.0", and a segment that one
		// side lacks counts as 0.
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Non-digits are removed first, so "2b" reads as 2 and "rc" as 0. A digit run too long
			// for a long throws NumberFormatException out of this method.
			String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
			// Example: "1.0.9" against "1.1" ties at 1, then 0 against 1 gives -1, so 1.1 is
			// newer.
			int c = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	// UTF-8编码，空串或null返回""
	public static String toURLEncoded(String str) {
		if (str == null || str.equals("")) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 以application/x-www-form-urlencoded方式POST body，按encoding返回回答的文本。
	 * 请求出错或状态码不是200时返回"404"，从不返回null。
	 */
	public static String sentPostMethod(String url, String encoding, String body, Context context, int timeout) {
		HttpURLConnection conn = null;
		try {
			// A null body sends nothing. An unknown encoding name throws here and also ends as
			// "404".
			byte[] data = (body == null ? "" : body).getBytes(encoding);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status but 200, even another 2xx, gives "404", so callers cannot tell it from a
			// network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "404";
			}
			return new String(readAll(conn.getInputStream()), encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return "404";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 保存登录信息，MainActivity.initshow启动时读回
	public static void saveLoginInfo(Context context, String username, String password, String yhlx, String yhname,
			String yhphoto, String yhweixin, String yhqq, String yhemail, String yhyn, String logintime,
			String jgtime, String jgtimex, String ordertimer, String shopid) {
		// All fourteen keys go into one editor and one commit, which writes synchronously.
		SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putString("username", username);
		editor.putString("password", password);
		editor.putString("yhlx", yhlx);
		editor.putString("yhname", yhname);
		editor.putString("yhphoto", yhphoto);
		editor.putString("yhweixin", yhweixin);
		editor.putString("yhqq", yhqq);
		editor.putString("yhemail", yhemail);
		editor.putString("yhyn", yhyn);
		editor.putString("logintime", logintime);
		editor.putString("jgtime", jgtime);
		editor.putString("jgtimex", jgtimex);
		editor.putString("ordertimer", ordertimer);
		editor.putString("shopid", shopid);
		editor.commit();
	}

	// 保存头像（PNG的Base64），没有图片时不做处理
	public static void saveLogimg(Context context, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		// Kept under "bmp" in the same config file, so the logout in set clears it along with the
		// login keys.
		editor.putString("bmp", bitmapToBase64(bmp));
		editor.commit();
	}

	// Base64转图片，内容不对时返回null
	public static Bitmap base64ToBitmap(String str) {
		if (str == null || str.equals("")) {
			return null;
		}
		try {
			// Bad Base64 throws IllegalArgumentException, and bytes that are not an image make
			// decodeByteArray return null, so both cases end as null.
			byte[] bytes = Base64.decode(str, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	// 图片转Base64（PNG，不换行）
	public static String bitmapToBase64(Bitmap bmp) {
		if (bmp == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	// 读取assets中的文本文件，出错返回""
	public static String initAssets(String name, Context context) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 取第一个start与其后第一个end之间的文本，任一找不到时返回""
	public static String getstr(String str, String start, String end) {
		if (str == null || start == null || end == null) {
			return "";
		}
		int a = str.indexOf(start);
		if (a < 0) {
			return "";
		}
		a += start.length();
		// The end is searched only after the start marker, so an end that occurs earlier is
		// skipped.
		int b = str.indexOf(end, a);
		if (b < 0) {
			return "";
		}
		// Example: getstr("x[ab]y", "[", "]") finds "[" at 1, starts at 2, finds "]" at 4 and
		// returns "ab".
		return str.substring(a, b);
	}

	// 评论是否含有特殊字符
	public static boolean isExCharx(String str) {
		// Null gives false. find reports any one listed character anywhere, so "a|b" is true.
		return str != null && EX_CHAR.matcher(str).find();
	}

	// 应用第一个签名证书的SHA1（大写、冒号分隔），取不到时返回""
	@SuppressWarnings("deprecation")
	public static String getCertificateSHA1Fingerprint(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0 || signatures[0] == null) {
				return "";
			}
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				// Masking with 0xff keeps negative bytes in 0–255, so each prints as two digits.
				// SHA-1's 20 bytes give 20 pairs and 19 colons.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Copies to the end of the stream in 4096-byte chunks and leaves closing the stream to the
	 * caller.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
