// app 后台服务器的替身（stand-in for the app's backend server）。
// 用 JDK 自带的 com.sun.net.httpserver 实现 URLConstant 里 app 调用的每个接口，
// 状态都在内存里，启动时从 data/seed.json 读入种子数据（套餐、开通城市、分享内容、一个用户的订单），
// picdir 下的图片从 data/pics 提供。短信发不出去，验证码打印在控制台，测试用 lastCode 读取。
// 请求是表单（application/x-www-form-urlencoded）或 multipart，字段名即 app 请求 bean 的字段名。
// 数据目录：系统属性 stubserver.data，默认工作目录下的 stubs/server/data。
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the app's JSON API over HTTP on the loopback address, holding goods, cities and orders as
 * the arrays inside the parsed seed and changing them in place. Every request passes through the
 * synchronized handle. It serves picdir images directly. Otherwise it reads query, form or
 * multipart fields, records them in received and dispatches on the path through route to one
 * endpoint method. Endpoints check the caller with user, find records with good and order, and
 * wrap replies with ok (state 10000) or err. now adds offset, so tests can move time forward with
 * advance and read SMS codes with lastCode.
 */
public class BackendServer {
    // 每页条数
    static final int GOODS_PAGE = 2, COMMENT_PAGE = 2, ORDER_PAGE = 20;
    // 验证码 60 秒内不再发，5 分钟过期；token 7 天过期（/Api/Token 续期）
    static final long SMS_GAP = 60, SMS_TTL = 300, TOKEN_TTL = 7 * 24 * 3600;
    // app 的设置接口 URLConstant.URL_SET 的路径
    static final String SET_PATH = "/ksqd";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Path dir;
    /**
     * goods, cities and orders are the arrays inside this object, so edits to them change seed
     * too. picdir, phone, share and pay are read from it again on every request.
     */
    private final JsonObject seed;
    private final JsonArray goods, cities, orders;
    private final List<String> suggestions = new ArrayList<>();
    // 手机号 -> {验证码, 发出时间(秒)}
    private final Map<String, String[]> codes = new HashMap<>();
    // 手机号 -> openid
    private final Map<String, String> openids = new HashMap<>();
    // openid -> {手机号, token, 发出时间(秒)}；新登录顶掉旧的
    private final Map<String, String[]> sessions = new HashMap<>();
    // 上传的评价照片，picdir 下的名字 -> 内容
    private final Map<String, byte[]> uploads = new HashMap<>();
    // 路径 -> 最后收到的字段（文件字段记文件名）
    private final Map<String, Map<String, String>> received = new HashMap<>();
    /**
     * The source for SMS codes, appointment codes, openids, tokens and nonces.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Only ever incremented, and used modulo 1000 as the last three digits of order_sn, so orders
     * placed in the same second still get distinct numbers until a thousand of them share that
     * second.
     */
    private int orderSeq;
    /**
     * Added to the real clock by now. Stored times in codes and sessions are not shifted, so
     * raising offset ages them.
     */
    private long offset;

    /**
     * A missing or non-object seed.json makes construction throw before any port is bound.
     */
    private BackendServer(int port) throws IOException {
        dir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        seed = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        goods = seed.getAsJsonArray("goods");
        cities = seed.getAsJsonArray("cities");
        orders = seed.getAsJsonArray("orders");
        // Backlog 0 lets the system choose its default queue length, and the loopback address
        // means only the same machine can connect.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The single context "/" sends every path to handle, which does all routing itself.
        http.createContext("/", this::handle);
    }

    /** 启动服务（port 为 0 时取空闲端口） */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        // No executor is set, so requests are handled on the server's own dispatcher thread, and
        // start returns at once.
        server.http.start();
        return server;
    }

    public int port() {
        // With port 0 this reports the port the system actually picked.
        return http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges still in progress.
        http.stop(0);
    }

    /** 最后发给该手机号的验证码（登录成功后清除），没有时为 null */
    public synchronized String lastCode(String tel) {
        String[] c = codes.get(tel);
        return c == null ? null : c[0];
    }

    /** 最后一次请求 path 时收到的字段（文件字段的值是文件名），没收到过为 null */
    public synchronized Map<String, String> lastForm(String path) {
        Map<String, String> f = received.get(path);
        // Returns a copy, so the caller cannot alter the recorded fields.
        return f == null ? null : new LinkedHashMap<>(f);
    }

    /** 把服务器时钟拨快 seconds 秒（测验证码过期、60 秒限制用） */
    public synchronized void advance(long seconds) {
        // Takes effect at once in now. For example, after sms, advance(60) allows a new code for
        // that number, and advance(301) makes the old code expire.
        offset += seconds;
    }

    public static void main(String[] args) throws IOException {
        // Without an argument the server listens on 8080. A non-numeric argument throws
        // NumberFormatException.
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stubserver] 已启动: http://127.0.0.1:" + server.port() + SET_PATH + "/");
    }

    // ---------------- 请求分发 ----------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Plain prefix match: with picdir "/p/", the path "/p/comment/x_0.png" asks servePic
            // for "comment/x_0.png". Image requests skip readForm and are never recorded.
            String picdir = seed.get("picdir").getAsString();
            if (path.startsWith(picdir)) {
                servePic(ex, path.substring(picdir.length()));
                return;
            }
            // 评论列表等路径带结尾的 "/"
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            readForm(ex, form, files);
            // Recorded before routing, so lastForm shows the fields even when the path is unknown
            // or the endpoint answers with an error.
            received.put(path, form);
            JsonObject answer = route(path, form, files, ex);
            // route returns null only for an unknown path, which becomes HTTP 404 with state 404.
            // Every endpoint answer goes out as HTTP 200, including err replies.
            sendJson(ex, answer == null ? 404 : 200, answer == null ? err(404, "接口不存在") : answer);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, err(500, "服务器错误"));
        }
    }

    /**
     * Takes the path after trailing slashes are removed. Returning null tells handle that no
     * endpoint matched.
     */
    private JsonObject route(String path, Map<String, String> f, Map<String, byte[]> files, HttpExchange ex) throws Exception {
        switch (path) {
            case SET_PATH: return setting(ex);
            case "/Api/Login/Sms": return sms(f);
            case "/Api/Login": return login(f);
            case "/Api/Token": return renew(f);
            case "/Api/Logout": return logout(f);
            case "/Api/Area": return area(f);
            case "/Api/Goods/List": return goodsList(f);
            case "/Api/Goods": return goodsOne(f);
            case "/Api/Comment/List": return commentList(f);
            case "/Api/Goods/Bought": return bought(f);
            case "/Api/Order/Add": return orderAdd(f);
            case "/Api/Order/List": return orderList(f);
            case "/Api/Order/Cancel": return orderCancel(f);
            case "/Api/Order/Del": return orderDel(f);
            case "/Api/Comment/Add": return commentAdd(f, files);
            case "/Api/Share": return ok(seed.get("share").deepCopy());
            case "/Api/Suggest": return suggest(f);
            case "/Api/Pay": return aliPay(f);
            case "/Api/Pay/WxPay2": return wxPay(f);
            default: return null;
        }
    }

    // ---------------- 接口 ----------------

    // 服务器地址（取自 Host 头）、图片目录、客服电话
    private JsonObject setting(HttpExchange ex) {
        JsonObject d = new JsonObject();
        // domain echoes the Host header, so the client is told to use whatever host and port it
        // used to reach this server.
        d.addProperty("domain", "http://" + ex.getRequestHeaders().getFirst("Host"));
        d.addProperty("picdir", seed.get("picdir").getAsString());
        d.addProperty("phone", seed.get("phone").getAsString());
        return ok(d);
    }

    // 发验证码：60 秒内同一手机号不再发
    private JsonObject sms(Map<String, String> f) {
        // Rejects anything but 11 digits starting with 1, and returns early without touching
        // codes.
        String tel = f.getOrDefault("tel", "");
        if (!isPhone(tel)) return err(50001, "手机号格式不正确");
        String[] old = codes.get(tel);
        // Example: a code issued at second 1000 blocks new requests through second 1059. At second
        // 1060 the gap is exactly 60, so a new code is sent.
        if (old != null && now() - Long.parseLong(old[1]) < SMS_GAP) return err(50024, "验证码获取过于频繁,请稍后重试");
        // Six random digits padded with leading zeros, for example 4821 becomes "004821". put
        // replaces any older code for the number, so only the newest one can log in.
        String code = String.format("%06d", random.nextInt(1000000));
        String time = String.valueOf(now());
        codes.put(tel, new String[]{code, time});
        System.out.println("[stubserver] 短信验证码 " + tel + ": " + code);
        JsonObject d = new JsonObject();
        d.addProperty("time", time);
        return ok(d);
    }

    // 验证码登录：错码 50002，过期 50021；成功发新 token（旧设备的 token 随之失效）
    private JsonObject login(Map<String, String> f) {
        // The code must match. If the client sends time, it must also equal the issue second that
        // sms returned. A missing code and a wrong code both give 50002.
        String tel = f.getOrDefault("tel", "");
        String[] c = codes.get(tel);
        String time = f.get("time");
        if (c == null || !c[0].equals(f.get("vcode")) || (time != null && !time.equals(c[1]))) {
            return err(50002, "验证码错误");
        }
        // Age is checked only after the code matches. A code issued at second 1000 is accepted up
        // to second 1300 and is expired at 1301.
        if (now() - Long.parseLong(c[1]) > SMS_TTL) return err(50021, "验证码已过期");
        // Removing the code makes it single-use and clears what lastCode returns.
        codes.remove(tel);
        // Each phone number keeps one openid for the life of the server. newSession then
        // overwrites that openid's session, which ends any earlier token for the number.
        String openid = openids.computeIfAbsent(tel, t -> hex(16));
        return ok(newSession(openid, tel));
    }

    // 续期 token
    private JsonObject renew(Map<String, String> f) {
        // Requires a still-valid token. The new session replaces the old one, so the previous
        // token stops working and the 7-day limit starts again.
        String tel = user(f);
        if (tel == null) return relogin();
        return ok(newSession(f.get("openid"), tel));
    }

    private JsonObject logout(Map<String, String> f) {
        if (user(f) == null) return relogin();
        // Only the caller's own session is removed, and the openid stays mapped to the number for
        // the next login.
        sessions.remove(f.get("openid"));
        JsonObject d = new JsonObject();
        d.addProperty("logout", 1);
        return ok(d);
    }

    // 开通城市；带 sn 时只要该套餐开通的城市
    private JsonObject area(Map<String, String> f) {
        // An empty sn lists every city. A non-empty sn must name a goods entry, and a city is then
        // kept only if its area value appears in that entry's areas array.
        String sn = f.getOrDefault("sn", "");
        JsonObject g = good(sn);
        if (!sn.isEmpty() && g == null) return err(50010, "套餐不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : cities) {
            if (g == null || g.getAsJsonArray("areas").contains(e.getAsJsonObject().get("area"))) list.add(e.deepCopy());
        }
        return ok(list);
    }

    // 某城市的套餐列表，分页
    private JsonObject goodsList(Map<String, String> f) {
        String area = f.getOrDefault("area", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            // An empty or missing area means no filter. Otherwise the area must appear as a string
            // in the goods' areas array.
            if (area.isEmpty() || g.getAsJsonArray("areas").contains(new JsonPrimitive(area))) list.add(g);
        }
        int page = page(f);
        JsonArray result = new JsonArray();
        // Pages count from 1. Example: with GOODS_PAGE 2 and five matches, page 3 holds only the
        // fifth and page 4 is empty.
        for (JsonObject g : slice(list, page, GOODS_PAGE)) {
            result.add(pick(g, "sn", "goods", "feature", "description", "price", "pic_index"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("page", page);
        d.add("result", result);
        return ok(d);
    }

    // 套餐详情
    private JsonObject goodsOne(Map<String, String> f) {
        // A missing sn never matches in good, so it also gives 50010.
        JsonObject g = good(f.get("sn"));
        if (g == null) return err(50010, "套餐不存在");
        JsonObject d = pick(g, "description", "pic", "about_us", "intr", "time_limit", "thumb", "security_id");
        // Counts every comment on the entry, including those added through commentAdd.
        d.addProperty("comment_num", g.getAsJsonArray("comments").size());
        return ok(d);
    }

    // 套餐的评价，新的在前，分页
    private JsonObject commentList(Map<String, String> f) {
        JsonObject g = good(f.get("sn"));
        if (g == null) return err(50010, "套餐不存在");
        List<JsonObject> list = objects(g.getAsJsonArray("comments"));
        // Newest first by ctime. A ctime that is not numeric makes getAsLong throw, and the
        // request ends with 500.
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("ctime").getAsLong()).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject c : slice(list, page(f), COMMENT_PAGE)) {
            JsonObject r = pick(c, "rating", "comment", "thumb", "pic");
            String tel = str(c, "tel");
            // Masks an 11-character number, keeping the first three and last four: 12345678901
            // becomes 123****8901. Other lengths are shown unchanged.
            r.addProperty("tel_4x", tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel);
            r.addProperty("ctime", str(c, "ctime"));
            result.add(r);
        }
        JsonObject d = new JsonObject();
        // total counts all comments on the entry, not just this page.
        d.addProperty("total", list.size());
        d.add("result", result);
        return ok(d);
    }

    // 购买检查：没登录时不限；登录用户持有该套餐未失效的订单（待支付、已支付）时 50014
    private JsonObject bought(Map<String, String> f) {
        if (good(f.get("sn")) == null) return err(50010, "套餐不存在");
        // A caller sending neither token nor openid counts as a guest and passes. Sending either
        // one means the session must be valid, otherwise the caller gets relogin.
        if (f.getOrDefault("token", "").isEmpty() && f.getOrDefault("openid", "").isEmpty()) return ok(null);
        String tel = user(f);
        if (tel == null) return relogin();
        return liveOrder(tel, f.get("sn")) ? err(50014, "您已购买该套餐") : ok(null);
    }

    // 下单：状态 0（待支付）
    private JsonObject orderAdd(Map<String, String> f) {
        // Checks run in this order: session, goods, patient name, contact phone, area, date, then
        // duplicate. The first failure decides the error.
        String tel = user(f);
        if (tel == null) return relogin();
        JsonObject g = good(f.get("sn"));
        if (g == null) return err(50010, "套餐不存在");
        if (f.getOrDefault("name", "").trim().isEmpty()) return err(50001, "请填写就诊人姓名");
        if (!isPhone(f.getOrDefault("tel", ""))) return err(50001, "请输入正确的手机号");
        // The chosen area must be listed in this goods entry's areas, not just among the open
        // cities.
        if (!g.getAsJsonArray("areas").contains(new JsonPrimitive(f.getOrDefault("area", "")))) {
            return err(50001, "该地区暂未开通此服务");
        }
        long day;
        try {
            // A missing order_time makes parseLong throw, so it is reported as no date chosen.
            day = Long.parseLong(f.get("order_time"));
        } catch (Exception e) {
            return err(50001, "请选择服务日期");
        }
        // 当天也可选：服务日的次日零点须晚于现在
        if (day + 24 * 3600 <= now()) return err(50001, "请选择正确的服务日期");
        // At most one order per user and goods can be in state 0 or 1.
        if (liveOrder(tel, f.get("sn"))) return err(50014, "您已购买该套餐");
        JsonObject o = new JsonObject();
        String sub = String.valueOf(now());
        // "KS", the local time to the second, then a three-digit counter. orderSeq 1 gives "001",
        // and 1000 wraps to "000".
        o.addProperty("order_sn", "KS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000));
        o.addProperty("user", tel);
        o.addProperty("goods_sn", f.get("sn"));
        // Order states as the endpoints use them: 0 awaiting payment, 1 paid, 2 awaiting review, 3
        // used, 4 no longer valid.
        o.addProperty("state", "0");
        // Eight random digits with leading zeros.
        o.addProperty("appoint_code", String.format("%08d", random.nextInt(100000000)));
        // tel here is the patient's contact number, stored separately from user, the account that
        // placed the order. Missing fields become empty strings.
        for (String k : new String[]{"name", "tel", "area", "remarts"}) {
            o.addProperty(k, f.getOrDefault(k, "").trim());
        }
        o.addProperty("order_time", String.valueOf(day));
        o.addProperty("sub_time", sub);
        orders.add(o);
        return ok(pick(o, "order_sn", "sub_time"));
    }

    // 用户的订单，新的在前，分页
    private JsonObject orderList(Map<String, String> f) {
        String tel = user(f);
        if (tel == null) return relogin();
        List<JsonObject> list = new ArrayList<>();
        // Only orders whose user equals the session's phone number.
        for (JsonObject o : objects(orders)) {
            if (tel.equals(str(o, "user"))) list.add(o);
        }
        // Newest first by sub_time.
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("sub_time").getAsLong()).reversed());
        int page = page(f);
        JsonArray result = new JsonArray();
        for (JsonObject o : slice(list, page, ORDER_PAGE)) {
            result.add(orderItem(o));
        }
        JsonObject d = new JsonObject();
        // page is sent here as a string, while goodsList sends it as a number.
        d.addProperty("page", String.valueOf(page));
        d.addProperty("total", list.size());
        d.add("result", result);
        return ok(d);
    }

    // 取消：只有待支付的订单，改为已失效
    private JsonObject orderCancel(Map<String, String> f) {
        String tel = user(f);
        if (tel == null) return relogin();
        // order matches on both number and owner, so another user's order number gives 50011.
        JsonObject o = order(tel, f.get("order_sn"));
        if (o == null) return err(50011, "订单不存在");
        // Only state 0 can be cancelled. It moves to 4, which also frees the goods for a new
        // order.
        if (!"0".equals(str(o, "state"))) return err(50012, "该订单不能取消");
        o.addProperty("state", "4");
        return ok(null);
    }

    // 删除：待评价、已使用、已失效的订单
    private JsonObject orderDel(Map<String, String> f) {
        String tel = user(f);
        if (tel == null) return relogin();
        JsonObject o = order(tel, f.get("order_sn"));
        if (o == null) return err(50011, "订单不存在");
        // States 0 and 1 are refused, and any other state is removed from orders for good.
        if (live(o)) return err(50012, "该订单不能删除");
        orders.remove(o);
        return ok(null);
    }

    // 评价：待评价的订单，1-80 字，评分 0-5，照片 photo[i]；成功后订单改为已使用
    private JsonObject commentAdd(Map<String, String> f, Map<String, byte[]> files) throws IOException {
        String tel = user(f);
        if (tel == null) return relogin();
        JsonObject o = order(tel, f.get("order_sn"));
        if (o == null) return err(50011, "订单不存在");
        // Only orders in state 2 can be reviewed. Moving to 3 afterwards blocks a second review.
        if (!"2".equals(str(o, "state"))) return err(50012, "该订单不能评价");
        String text = f.getOrDefault("comment", "");
        // Length is counted in UTF-16 units, so 80 Chinese characters pass and 81 fail. Text of
        // only spaces also fails.
        if (text.trim().isEmpty() || text.length() > 80) return err(50001, "评价内容长度不符合要求");
        // A missing or non-numeric rating becomes -1 and fails the range check.
        int rating = num(f.get("rating"), -1);
        if (rating < 0 || rating > 5) return err(50001, "评分不正确");
        // 先把照片都读成图片，任何一张读不出就整体失败
        List<BufferedImage> images = new ArrayList<>();
        List<byte[]> raws = new ArrayList<>();
        // Every uploaded file counts as a photo, whatever its field name, in upload order.
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            // ImageIO.read returns null for data it cannot decode. Nothing has been stored yet at
            // this point, so failing here leaves no partial upload.
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(e.getValue()));
            if (img == null) return err(50022, "图片上传失败");
            images.add(img);
            raws.add(e.getValue());
        }
        List<String> pics = new ArrayList<>(), thumbs = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            String name = "comment/" + str(o, "order_sn") + "_" + i;
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(raws.get(i)));
            // The extension follows the sniffed type. Anything other than PNG or GIF is stored as
            // .jpg, including an unknown type.
            String ext = "image/png".equals(type) ? ".png" : "image/gif".equals(type) ? ".gif" : ".jpg";
            uploads.put(name + ext, raws.get(i));
            // Each photo also gets a JPEG thumbnail with a longest side of at most 110 pixels,
            // served from picdir as <name>_s.jpg.
            uploads.put(name + "_s.jpg", thumbnail(images.get(i), 110));
            pics.add(name + ext);
            thumbs.add(name + "_s.jpg");
        }
        JsonObject c = new JsonObject();
        c.addProperty("tel", tel);
        c.addProperty("rating", rating);
        c.addProperty("comment", text);
        c.addProperty("ctime", now());
        // pic and thumb are comma-joined names under picdir, and are empty strings when no photo
        // was sent.
        c.addProperty("pic", String.join(",", pics));
        c.addProperty("thumb", String.join(",", thumbs));
        // Stored on the goods entry, so commentList and comment_num see the review at once.
        good(str(o, "goods_sn")).getAsJsonArray("comments").add(c);
        o.addProperty("state", "3");
        return ok(null);
    }

    private JsonObject suggest(Map<String, String> f) {
        String text = f.getOrDefault("text", "").trim();
        if (text.isEmpty()) return err(50001, "内容不能为空");
        // Kept only in memory and printed. No endpoint reads suggestions back.
        suggestions.add(text);
        System.out.println("[stubserver] 收到建议: " + text);
        return ok(null);
    }

    // 支付宝预订单：给 PayTask.pay 的订单串（替身不签名，PayTask 替身也不验）
    private JsonObject aliPay(Map<String, String> f) throws Exception {
        // payable returns either the order or an err reply. Orders never carry errmsg, so its
        // presence marks the error.
        JsonObject o = payable(f);
        if (o.has("errmsg")) return o;
        JsonObject g = good(str(o, "goods_sn"));
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", str(o, "order_sn"));
        // Locale.ROOT keeps "." as the decimal point, and %.2f gives two places: a price of 99.5
        // becomes "99.50".
        biz.addProperty("total_amount", String.format(Locale.ROOT, "%.2f", g.get("price").getAsFloat()));
        biz.addProperty("subject", str(g, "goods"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // The TreeMap orders keys alphabetically for join: app_id, biz_content, charset, method,
        // timestamp, version.
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", str(seed.getAsJsonObject("pay"), "ali_appid"));
        p.put("biz_content", biz.toString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.put("version", "1.0");
        JsonObject d = new JsonObject();
        d.addProperty("order_sn", str(o, "order_sn"));
        // Values are URL-encoded and no sign parameter is added.
        d.addProperty("orderinfo", join(p, true));
        return ok(d);
    }

    // 微信预订单：给 PayReq 的参数（MD5 签名）
    private JsonObject wxPay(Map<String, String> f) throws Exception {
        JsonObject o = payable(f);
        if (o.has("errmsg")) return o;
        JsonObject pay = seed.getAsJsonObject("pay");
        // Sorted keys make the signed string appid, noncestr, package, partnerid, prepayid,
        // timestamp, in that order.
        Map<String, String> p = new TreeMap<>();
        p.put("appid", str(pay, "wx_appid"));
        p.put("partnerid", str(pay, "wx_partnerid"));
        p.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(8));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", hex(16));
        p.put("timestamp", String.valueOf(now()));
        // MD5 over the joined, unencoded pairs followed by "&key=" and wx_key. sign is put only
        // after hashing, so it is not part of its own input.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                (join(p, false) + "&key=" + str(pay, "wx_key")).getBytes(StandardCharsets.UTF_8));
        p.put("sign", toHex(md5).toUpperCase());
        JsonObject d = new JsonObject();
        // The reply data holds all seven fields, including sign.
        p.forEach(d::addProperty);
        return ok(d);
    }

    // 能付款的订单（本人、待支付），否则返回错误答复
    private JsonObject payable(Map<String, String> f) {
        String tel = user(f);
        if (tel == null) return relogin();
        JsonObject o = order(tel, f.get("order_sn"));
        if (o == null) return err(50011, "订单不存在");
        if (!"0".equals(str(o, "state"))) return err(50012, "该订单不能支付");
        return o;
    }

    // ---------------- 登录状态与数据 ----------------

    // 校验 openid + token，返回用户手机号；无效时 null
    private String user(Map<String, String> f) {
        // A missing openid looks up "". Example: a token issued at second 0 is valid through
        // 604800 and rejected at 604801.
        String[] s = sessions.get(f.getOrDefault("openid", ""));
        if (s == null || !s[1].equals(f.get("token")) || now() - Long.parseLong(s[2]) > TOKEN_TTL) return null;
        return s[0];
    }

    private JsonObject newSession(String openid, String tel) {
        String token = hex(16);
        long time = now();
        // Overwrites any earlier session for this openid, so only the latest token is valid.
        sessions.put(openid, new String[]{tel, token, String.valueOf(time)});
        JsonObject d = new JsonObject();
        d.addProperty("openid", openid);
        d.addProperty("token", token);
        d.addProperty("time_stamp", time);
        return d;
    }

    private JsonObject good(String sn) {
        // Linear search returning the first match. A null sn never equals a string, so it gives
        // null.
        for (JsonObject g : objects(goods)) {
            if (str(g, "sn").equals(sn)) return g;
        }
        return null;
    }

    private JsonObject order(String tel, String sn) {
        for (JsonObject o : objects(orders)) {
            // Requires both the order number and the owner to match.
            if (str(o, "order_sn").equals(sn) && tel.equals(str(o, "user"))) return o;
        }
        return null;
    }

    // 持有该套餐待支付或已支付的订单
    private boolean liveOrder(String tel, String sn) {
        for (JsonObject o : objects(orders)) {
            if (tel.equals(str(o, "user")) && str(o, "goods_sn").equals(sn) && live(o)) return true;
        }
        return false;
    }

    // 待支付或已支付
    private static boolean live(JsonObject o) {
        // States 0 and 1 block a new order for the same goods and block deletion.
        return "0".equals(str(o, "state")) || "1".equals(str(o, "state"));
    }

    // 订单加上套餐的名称、图片、价格
    private JsonObject orderItem(JsonObject o) {
        JsonObject g = good(str(o, "goods_sn"));
        JsonObject r = new JsonObject();
        for (String k : new String[]{"order_sn", "goods_sn", "appoint_code", "sub_time", "order_time", "state", "name", "tel", "area", "remarts"}) {
            r.addProperty(k, str(o, k));
        }
        r.addProperty("goods", str(g, "goods"));
        r.addProperty("thumb", str(g, "thumb"));
        r.addProperty("time_limit", str(g, "time_limit"));
        // Price is formatted as a two-decimal string, the same way aliPay formats total_amount.
        r.addProperty("price", String.format(Locale.ROOT, "%.2f", g.get("price").getAsFloat()));
        return r;
    }

    // ---------------- HTTP 与工具 ----------------

    // 表单、multipart 与查询串的字段
    private static void readForm(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        // Query fields go in first. Body fields with the same name overwrite them, because both
        // use put.
        if (query != null) urlDecode(query, StandardCharsets.UTF_8, form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Without a Content-Type or with an empty body, only query fields are read.
        if (type == null || body.length == 0) return;
        // The charset parameter is used only for URL-encoded bodies and defaults to UTF-8.
        // Multipart parts are always read as UTF-8.
        Matcher cs = Pattern.compile("(?i)charset=\"?([\\w-]+)").matcher(type);
        Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) multipart(body, b.group(1), form, files);
        } else {
            // ISO-8859-1 maps each byte to one char, so percent escapes survive intact until
            // URLDecoder applies the real charset.
            urlDecode(new String(body, StandardCharsets.ISO_8859_1), charset, form);
        }
    }

    private static void urlDecode(String s, Charset charset, Map<String, String> form) {
        // Empty pairs are skipped. A pair without '=' becomes a key with an empty value, and a
        // repeated key keeps its last value.
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder turns "+" into a space, and a malformed % escape throws, which handle
            // turns into a 500 reply.
            form.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        // ISO-8859-1 keeps each char index equal to its byte offset, so positions found in s can
        // slice body directly for binary file content.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        // Each loop iteration handles one part. The loop stops at the closing delimiter, which is
        // the boundary followed by "--", or when no delimiter is found.
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            // Skips the rest of the delimiter line so that head starts at the part's first header
            // line.
            int head = s.indexOf("\r\n", pos) + 2;
            int headEnd = s.indexOf("\r\n\r\n", head);
            // Part content ends at the CRLF that comes before the next delimiter.
            int next = s.indexOf("\r\n" + delim, headEnd);
            // A truncated body stops parsing but keeps the parts already read.
            if (headEnd < 0 || next < 0) break;
            // Headers are re-read as UTF-8, so non-ASCII field names and filenames come out
            // correctly.
            String headers = new String(s.substring(head, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            // Requiring ';' or a space before name= keeps the pattern from matching the name=
            // inside filename=.
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            if (name.find()) {
                if (file.find()) {
                    // A file's bytes go to files under its field name, and form records only the
                    // filename for lastForm.
                    files.put(name.group(1), content);
                    form.put(name.group(1), file.group(1));
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            // next points at the CRLF, so adding 2 lands exactly on the next delimiter.
            pos = next + 2;
        }
    }

    // picdir 下的图片：先找上传的，再找 data/pics 里的
    private void servePic(HttpExchange ex, String name) throws IOException {
        // Uploaded photos are checked first, so an upload shadows a file of the same name in
        // data/pics.
        byte[] data = uploads.get(name);
        Path pics = dir.resolve("pics").toAbsolutePath().normalize();
        Path p = pics.resolve(name).normalize();
        // normalize and startsWith refuse names that leave the pics folder. For example,
        // "../seed.json" gives 404.
        if (data == null && p.startsWith(pics) && Files.isRegularFile(p)) data = Files.readAllBytes(p);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The type is sniffed from the bytes, and an unknown type is sent as
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact length is known, so the response is sent with a fixed Content-Length.
        ex.sendResponseHeaders(code, body.length);
        // Closing the response body completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", 10000);
        o.addProperty("errmsg", "");
        // With null data the reply has only state and errmsg, with no data key.
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject err(int state, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static JsonObject relogin() {
        return err(50005, "登录已失效,请重新登录");
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            // Keys missing from the source are skipped. Deep copies keep a reply from sharing
            // objects with the stored data.
            if (from.has(k)) o.add(k, from.get(k).deepCopy());
        }
        return o;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        // from is clamped, so a page past the end gives an empty list. Example: page 2 with size 2
        // covers indices 2 and 3. The result is a subList view of the list.
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private static int page(Map<String, String> f) {
        // A missing or unparsable page, or one below 1 such as "0", becomes 1.
        return Math.max(1, num(f.get("page"), 1));
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String str(JsonObject o, String k) {
        // A missing key or a JSON null gives "". Numbers come back in string form, so 5 becomes
        // "5".
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static boolean isPhone(String tel) {
        // Exactly 11 digits, the first of which is 1.
        return tel.matches("1\\d{10}");
    }

    // 服务器时间（秒）：真实时间加上 advance 拨快的秒数
    private long now() {
        // Epoch seconds plus offset. Every age check and every stored time uses this.
        return Instant.now().getEpochSecond() + offset;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        // Each byte becomes two hex characters, so hex(16) gives 32 characters.
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // For a byte, %02x prints the unsigned value, so -1 gives "ff" and the output is always
        // two characters per byte.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // k=v&k=v（按键排序），encode 时值做 URL 编码
    private static String join(Map<String, String> p, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // URLEncoder encodes a space as "+".
            sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue());
        }
        return sb.toString();
    }

    // 等比缩小到最长边 size 的 JPEG
    private static byte[] thumbnail(BufferedImage img, int size) throws IOException {
        // k is capped at 1, so images are never enlarged. A 440x220 image at size 110 gives k 0.25
        // and a 110x55 result, while a 50x30 image stays 50x30.
        double k = Math.min(1.0, (double) size / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) (img.getWidth() * k)), h = Math.max(1, (int) (img.getHeight() * k));
        // The image is RGB without alpha, so transparent pixels end up black in the JPEG.
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }
}
