/* A stand-in for the shop's server (the ApiConfig URLs and mobile pages), not the real server. */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ShopServer {
    static final String ROOT = "/work/sampleStore";
    public static final int APK_SIZE = 200000;
    private static ShopServer shared;
    private final HttpServer http;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, JSONObject> logins = new HashMap<>();
    private final Map<String, Map<String, String>> asked = new HashMap<>();
    private final Map<String, Object> answers = new HashMap<>();
    JSONObject st;
    String base, prepay;

    private ShopServer(int port) throws Exception {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try { return new ShopServer(port); } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static synchronized ShopServer shared() {
        if (shared == null) {
            // each Robolectric sandbox loads this class anew: the previous sandbox's server hands the port over
            Object before = System.getProperties().get("o2ostore.server.running");
            if (before instanceof AutoCloseable) try { ((AutoCloseable) before).close(); } catch (Exception e) { throw new RuntimeException(e); }
            String set = System.getProperty("o2ostore.server", "");
            shared = start(set.startsWith("127.0.0.1:") ? Integer.parseInt(set.substring(10)) : 0);
            System.setProperty("o2ostore.server", "127.0.0.1:" + shared.port());
            System.getProperties().put("o2ostore.server.running", (AutoCloseable) shared::stop);
        }
        return shared;
    }

    public static void main(String[] a) {
        ShopServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8123);
        System.out.println("http://127.0.0.1:" + s.port() + ROOT);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
            st = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) { throw new RuntimeException(e); }
        sms.clear(); uploads.clear(); logins.clear(); asked.clear(); answers.clear(); prepay = null;
    }

    /** Test hook: replaces one seed value ("android": latest version; "ad": null for no advert). */
    public synchronized void seed(String key, Object value) { st.put(key, value); }

    /** Test hook: operation m is answered with this reply instead of its own answer (null: its own answer again). */
    public synchronized void answer(String m, Object reply) { if (reply == null) answers.remove(m); else answers.put(m, reply); }

    public synchronized String smsCode(String phone) { return sms.get(phone); }

    public synchronized JSONObject order(int id) {
        JSONObject o = find("orders", "order_id", id);
        return o == null ? null : o.clone();
    }

    /** The parameters of the last request for operation m. */
    public synchronized Map<String, String> asked(String m) { return asked.get(m); }

    /** The last XML posted to the WeChat unifiedorder stand-in. */
    public synchronized String lastPrepay() { return prepay; }

    public synchronized int lastOrderId() { return nextId("orders", "order_id") - 1; }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            byte[] out; String type;
            if (path.equals("/pay/unifiedorder")) {
                // WeChat's billing service (unifiedorder): a plain stand-in answer with a new prepay_id
                synchronized (this) { prepay = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8); }
                out = ("<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><prepay_id>wx" + token() + "</prepay_id></xml>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
                return;
            }
            Map<String, String> p = params(ex);
            if (path.startsWith(ROOT + "/images/")) {
                String n = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
                synchronized (this) { out = uploads.get(n); }
                if (out == null) out = png(n);
                type = "image/png";
            } else if (path.equals(ROOT + "/download/o2ostore.apk")) {
                out = new byte[APK_SIZE];
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith(ROOT + "/mobile")) {
                synchronized (this) { base = "http://" + host + ROOT; out = Pages.page(this, p).getBytes(StandardCharsets.UTF_8); }
                type = "text/html; charset=utf-8";
            } else if (path.startsWith(ROOT + "/mbapi/")) {
                synchronized (this) { base = "http://" + host + ROOT; asked.put(p.get("m"), p); out = JSON.toJSONString(answers.containsKey(p.get("m")) ? answers.get(p.get("m")) : Api.call(this, p)).getBytes(StandardCharsets.UTF_8); }
                type = "application/json; charset=utf-8";
            } else {
                ex.sendResponseHeaders(404, -1); ex.close(); return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        }
        ex.close();
    }

    private Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        form(p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), val = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                String name = attr(head, "name");
                if (name == null) continue;
                if (attr(head, "filename") != null) {
                    p.put(name, "\u0000file");
                    synchronized (this) { uploads.put("\u0000" + name, val.getBytes(StandardCharsets.ISO_8859_1)); }
                } else p.put(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (body.length > 0 && body[0] == '{') {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(body, StandardCharsets.UTF_8)).entrySet()) p.put(e.getKey(), String.valueOf(e.getValue()));
        } else form(p, new String(body, StandardCharsets.UTF_8));
        return p;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static void form(Map<String, String> p, String q) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    synchronized byte[] takeUpload(String field) { return uploads.remove("\u0000" + field); }

    synchronized void putUpload(String name, byte[] b) { uploads.put(name, b); }

    static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int c = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, c);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    String img(String name) { return base + "/images/" + name + ".png"; }

    String code() { return String.format("%06d", rnd.nextInt(1000000)); }

    String token() { return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()); }

    void sendSms(String phone, String code) {
        sms.put(phone, code);
        System.out.println("[shop-server] SMS to " + phone + ": " + code);
    }

    boolean checkSms(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(sms.get(phone)) && sms.remove(phone) != null;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    JSONArray arr(String k) { return st.getJSONArray(k); }

    JSONObject find(String k, String key, Object v) {
        for (int i = 0; i < arr(k).size(); i++) if (String.valueOf(v).equals(arr(k).getJSONObject(i).getString(key))) return arr(k).getJSONObject(i);
        return null;
    }

    int nextId(String k, String key) {
        int n = 0;
        for (int i = 0; i < arr(k).size(); i++) n = Math.max(n, arr(k).getJSONObject(i).getIntValue(key));
        return n + 1;
    }

    static String decodePay(String data) {
        Base64.Decoder d = Base64.getMimeDecoder();
        return new String(d.decode(new String(d.decode(data.replace(' ', '+')), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
