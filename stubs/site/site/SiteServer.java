// Stand-in for the quiz site's server (the app's R.string.indexurl), used for runs and tests here.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SiteServer {
    // accounts.txt fields: user|password|type|name|phone|weixin|qq|email|yn|jgtime|jgtimex|ordertimer|shopid|unionid
    static final int USER = 0, PASS = 1, TYPE = 2, NAME = 3, YN = 8, UNIONID = 13, FIELDS = 14;
    static final String HTML = "text/html; charset=utf-8", JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final List<String[]> accounts = new ArrayList<>();
    private final Map<String, String> avatars = new HashMap<>();      // user -> avatar Base64
    private final List<String[]> comments = new ArrayList<>();        // {name, plid, text}
    private final Map<String, String> settings = new HashMap<>();

    private SiteServer(int port) throws IOException {
        Path dir = Path.of(System.getProperty("site.data", "stubs/site"));
        for (String line : Files.readAllLines(dir.resolve("accounts.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank()) continue;
            String[] f = java.util.Arrays.copyOf(line.split("\\|", -1), FIELDS);
            for (int i = 0; i < FIELDS; i++) if (f[i] == null) f[i] = "";
            accounts.add(f);
        }
        for (String line : Files.readAllLines(dir.resolve("settings.txt"), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (eq > 0) settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static SiteServer start(int port) throws IOException {
        SiteServer s = new SiteServer(port);
        s.server.start();
        System.out.println("SiteServer listening on http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replace("/Article/", "/"); // an article is its question's page
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            switch (path) {
                case "/dl.asp" -> send(ex, 200, HTML, login(fields(body)));
                case "/dlz.asp" -> send(ex, 200, JSON, wxLogin(form(body)));
                case "/msg.asp" -> send(ex, 200, HTML, msg());
                case "/pl.asp" -> send(ex, 200, HTML, comment(fields(body)));
                case "/up.asp" -> send(ex, 200, HTML, upload(fields(body)));
                case "/index.asp", "/task.asp", "/talk.asp", "/sou.asp", "/homex.asp",
                     "/mycode.asp", "/show.asp", "/news.asp" -> send(ex, 200, HTML, page(path, params(ex, body)));
                case "/sns/oauth2/access_token" -> send(ex, 200, JSON, wxToken(form(ex.getRequestURI().getRawQuery())));
                case "/sns/userinfo" -> send(ex, 200, JSON, wxUser(form(ex.getRequestURI().getRawQuery())));
                default -> {
                    if (path.matches("/head/[^/]+\\.png")) send(ex, 200, "image/png", head(path));
                    else send(ex, 404, HTML, "404");
                }
            }
        } catch (IllegalArgumentException e) { // malformed encoding
            send(ex, 400, HTML, "400");
        }
    }

    // ---- app calls ----

    private String login(String[] in) {
        String[] a = find(in[0]);
        if (a == null || in.length < 2 || !a[PASS].equals(in[1])) return "0";
        return okLine(a);
    }

    private String okLine(String[] a) {
        String avatar = avatars.getOrDefault(a[USER], "1");
        return String.join("|", "ok", a[TYPE], enc(a[NAME]), enc(a[4]), enc(a[5]), enc(a[6]), enc(a[7]),
                a[YN], avatar, a[9], a[10], a[USER], a[PASS], a[11], a[12]);
    }

    private String wxLogin(Map<String, String> form) {
        // pe = URL-encoded "unionid|openid|nick%|province|city|headimgurl|||version"
        String[] pe = URLDecoder.decode(form.getOrDefault("pe", ""), StandardCharsets.UTF_8).split("\\|", -1);
        String unionid = pe[0];
        if (unionid.isEmpty()) return "{\"datastr\":\"0\"}";
        String[] a = null;
        for (String[] x : accounts) if (x[UNIONID].equals(unionid)) a = x;
        if (a == null) {
            String base = "wx" + unionid.replaceAll("[^A-Za-z0-9]", "");
            base = base.substring(0, Math.min(base.length(), 10));
            String user = base;
            for (int i = 2; find(user) != null; i++) user = base + i;
            String nick = pe.length > 2 ? URLDecoder.decode(pe[2], StandardCharsets.UTF_8) : "";
            a = new String[] {user, randomPassword(), "0", nick, "", "", "", "", "1", "300", "3600", "0", "0", unionid};
            accounts.add(a);
        }
        return "{\"datastr\":\"" + json(okLine(a)) + "\"}";
    }

    private String msg() {
        long pending = accounts.stream().filter(a -> a[YN].equals("0")).count();
        return String.join("|", s("version"), s("apkname"), s("apkurl"), s("flag"),
                String.valueOf(comments.size()), String.valueOf(pending),
                s("contact"), s("wx_appid"), s("wx_secret"), enc(s("company")), enc(s("record")));
    }

    private String comment(String[] in) {
        if (find(in[0]) == null || in.length < 3 || in[2].isEmpty()) return "404";
        comments.add(new String[] {in[0], in[1], in[2]});
        return "ok";
    }

    private String upload(String[] in) {
        String[] a = find(in[0]);
        if (a == null || in.length < 3 || !a[PASS].equals(in[1])) return "404";
        String avatar = in[2].replaceAll("\\s", "");
        if (avatar.isEmpty()) return "404";
        avatars.put(a[USER], avatar);
        return "ok";
    }

    // ---- HTML pages ----

    private String page(String path, Map<String, String> p) {
        String title = switch (path) {
            case "/index.asp" -> "首页";
            case "/task.asp" -> "任务";
            case "/talk.asp" -> "讨论";
            case "/sou.asp" -> "搜索";
            case "/homex.asp" -> "我的主页";
            case "/mycode.asp" -> "我的二维码";
            case "/show.asp" -> "详情";
            default -> "消息";
        };
        String name = p.getOrDefault("Name", "");
        String[] a = find(name);
        String who = name.isEmpty() || name.equals("none") ? "游客" : a != null ? a[NAME] + "（" + name + "）" : name;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>")
                .append("<p>当前用户：").append(esc(who)).append("</p>");
        if (path.equals("/show.asp")) {
            String id = p.getOrDefault("id", "0");
            long n = comments.stream().filter(c -> c[1].equals(id)).count();
            b.append("<div class=\"postmeta\"><img class=\"avatar\" src=\"a.png\"> 第").append(esc(id))
             .append("题 12人关注过<span>").append(n).append("人讨论</span></div>");
        } else {
            b.append("<p>已有").append(comments.size()).append("条评论</p>");
        }
        b.append("<ul><li><a href=\"show.asp?id=1\">题目1</a></li><li><a href=\"Article/show.asp?id=1\">解析1</a></li><li><a href=\"login.asp\">登录</a></li>")
         .append("<li><a href=\"news.asp\">消息</a></li><li><a href=\"app:share\">分享</a></li>")
         .append("<li><a href=\"app:sharequan\">分享到朋友圈</a></li></ul>");
        if (path.equals("/show.asp"))
            b.append("<script>window.local_objcs&&local_objcs.showSource(document.documentElement.outerHTML)</script>");
        return b.append("</body></html>").toString();
    }

    // ---- WeChat API stand-in ----

    private String wxToken(Map<String, String> q) {
        String code = q.getOrDefault("code", "");
        if (code.isEmpty() || code.equals("null")) return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        // The access token and openid are just the code with a fixed prefix, so the same code
        // always gives the same pair and may be used again. WeChat's OAuth instead issues an
        // opaque token, accepts each code only once, and also returns refresh_token and scope,
        // which this answer leaves out.
        return "{\"access_token\":\"" + json("at_" + code) + "\",\"expires_in\":7200,\"openid\":\""
                + json("oid_" + code) + "\",\"errcode\":0}";
    }

    private String wxUser(Map<String, String> q) {
        String token = q.getOrDefault("access_token", "");
        // Any token that starts with at_ passes here, and the openid query parameter is never
        // read. WeChat checks that the token is valid and belongs to the given openid.
        if (!token.startsWith("at_")) return "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
        String code = json(token.substring(3));
        return "{\"unionid\":\"un_" + code + "\",\"openid\":\"oid_" + code + "\",\"nickname\":\"微信用户" + code
                + "\",\"province\":\"Beijing\",\"city\":\"Beijing\",\"headimgurl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/head/" + code + ".png\"}";
    }

    /** A WeChat user's avatar: a plain square in a colour of its own. */
    private static byte[] head(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private String[] find(String user) {
        for (String[] a : accounts) if (a[USER].equals(user)) return a;
        return null;
    }

    private String s(String key) {
        return settings.getOrDefault(key, "");
    }

    /** App body: URL-encoded "a|b|c" text (not key=value). */
    private static String[] fields(String body) {
        return URLDecoder.decode(body, StandardCharsets.UTF_8).split("\\|", -1);
    }

    /** key=value&... form or query string, decoded. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, String> params(HttpExchange ex, String body) {
        Map<String, String> m = form(ex.getRequestURI().getRawQuery());
        m.putAll(form(body));
        return m;
    }

    private static String randomPassword() {
        SecureRandom r = new SecureRandom();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) b.append(Integer.toHexString(r.nextInt(16)));
        return b.toString();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
