// A small stand-in for the okhttpencapsulation library's HTTPCaller (com.ansen.http), built on
// HttpURLConnection and Gson instead of OkHttp.
package com.ansen.http.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ansen.http.entity.HttpConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes each request on a background thread, parses the JSON answer into the given class and
 * calls back on the main thread. A failed request (IO error, status other than 200, or no JSON
 * for the class) is logged under the config's tag and gets no callback.
 *
 * The system property {@code ansen.http.redirect}, of the form {@code host=baseUrl} (several may
 * be joined with commas), sends requests whose URL host is {@code host} to
 * {@code baseUrl + path + query} instead, e.g. {@code api.weixin.qq.com=http://127.0.0.1:8765}.
 */
public class HTTPCaller {
    public static final String REDIRECT_PROPERTY = "ansen.http.redirect";
    private static final int TIMEOUT = 30 * 1000;
    private static HTTPCaller instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private HttpConfig httpConfig = new HttpConfig();

    private HTTPCaller() {
    }

    public static synchronized HTTPCaller getInstance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public <T> void get(Class<T> clazz, String url, Map<String, String> header, RequestDataCallback<T> callback) {
        String query = encode(httpConfig.getCommonField());
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        request(clazz, "GET", url, header, null, callback);
    }

    public <T> void post(Class<T> clazz, String url, Map<String, String> header, List<NameValuePair> params,
                         RequestDataCallback<T> callback) {
        List<NameValuePair> fields = new ArrayList<>(httpConfig.getCommonField());
        if (params != null) {
            fields.addAll(params);
        }
        request(clazz, "POST", url, header, encode(fields), callback);
    }

    private <T> void request(final Class<T> clazz, final String method, final String url,
                             final Map<String, String> header, final String body, final RequestDataCallback<T> callback) {
        final HttpConfig config = httpConfig;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String answer = fetch(config, method, redirect(url), header, body);
                    final T obj = gson.fromJson(answer, clazz);
                    if (obj == null) {
                        Log.e(config.getTagName(), method + " " + url + ": no JSON in the answer");
                        return;
                    }
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.dataCallback(obj);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(config.getTagName(), method + " " + url + " failed: " + e);
                }
            }
        });
    }

    private static String fetch(HttpConfig config, String method, String url, Map<String, String> header,
                                String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            String agent = System.getProperty("http.agent");
            if (config.isAgent() && agent != null) {
                conn.setRequestProperty("User-Agent", agent);
            }
            if (header != null) {
                for (Map.Entry<String, String> e : header.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (config.isDebug()) {
                Log.d(config.getTagName(), method + " " + url + (body != null ? " " + body : ""));
            }
            if (body != null) {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP status " + status);
            }
            String answer = readAll(conn.getInputStream());
            if (config.isDebug()) {
                Log.d(config.getTagName(), "answer: " + answer);
            }
            return answer;
        } finally {
            conn.disconnect();
        }
    }

    /** Applies the {@code ansen.http.redirect} setting to a URL. */
    static String redirect(String url) {
        String setting = System.getProperty(REDIRECT_PROPERTY, "");
        String host = URI.create(url).getHost();
        for (String rule : setting.split(",")) {
            int eq = rule.indexOf('=');
            if (eq > 0 && host != null && host.equalsIgnoreCase(rule.substring(0, eq).trim())) {
                String base = rule.substring(eq + 1).trim();
                if (base.endsWith("/")) {
                    base = base.substring(0, base.length() - 1);
                }
                URI uri = URI.create(url);
                String path = uri.getRawPath() == null ? "" : uri.getRawPath();
                return base + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            }
        }
        return url;
    }

    private static String encode(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
