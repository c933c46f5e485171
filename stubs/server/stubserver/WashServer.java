// Stand-in for the app's Service.svc server, for runs and tests: JDK HttpServer + Gson,
// state in memory, seeded from stubs/server/seed.json; each reply is computed from the request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WashServer {
    static final String APK = "/download/yixiche.apk", FULL = "yyyy-MM-dd HH:mm:ss", DAY = "yyyy-MM-dd";

    static class Point { int Id; String City, Name, Address, WashPrice, WashPrices, MachineCode, PointKm; double Latitude, Longitude; transient double km; }
    static class User { int Id, Currency, CouponsCount, IsExistsBuy, ParentId; String Name, MobileNo, LoginPwd, Balance, Photo, ExistsOpenId, InviteCode, QRCodeString, QuitDataTime; transient String OpenId; }
    static class Coupon { int Id, UserId, Status = 1; String CoponName = "快洗券", CoponNo, CoponRemark, ExpiredTime; }
    static class Record { int RecordId, WashId, WashType, Status, Iscomment; String Name, Address, City, Latitude, Longitude, MachineCode, WashPrice, WashTypeName, StatusName, WashDate, WashTime; transient int UserId, Star; transient long end; transient String Content; }
    static class Bill { String BillName, Amount, CreateTime; transient int UserId; }
    static class Yidou { int Id, UserId, CurrencyType; String Currency, CurrencyName, CurrencyRemark, CreateTime; }
    static class Order { String PurchaseNo, ProductName; int UserId; double Price; boolean shop, paid, used; }
    static class Seed { List<Point> points; List<String> words; JsonObject version, pay; List<User> users; List<Coupon> coupons; }

    final Gson gson = new Gson();
    final Random rnd = new Random();
    Seed seed;
    HttpServer server;
    int seq = 100;
    final List<Coupon> coupons = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Yidou> history = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<JsonObject> opinions = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    public static WashServer start(int port) throws IOException {
        WashServer s = new WashServer();
        s.seed = s.gson.fromJson(Files.readString(Path.of("stubs/server/seed.json")), Seed.class);
        for (Coupon c : s.seed.coupons) s.coupon(c.UserId, c.CoponRemark);
        // The file served at the download path is 32 KiB of zero bytes, not an installable
        // package, so an update that CheckVersion points to downloads but cannot be installed,
        // unlike a real release download.
        s.files.put(APK, new byte[32 * 1024]);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).url());
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** Test hook: the billing service is not rebuilt, so only tests mark an order paid. */
    public synchronized void markPaid(String purchaseNo) { order(purchaseNo).paid = true; }

    /** Test hook: the code GetVerifyCode sent to the phone for ForWhat (the SMS is not rebuilt), or null. */
    public synchronized String sentCode(int forWhat, String mobileNo) { return codes.get(forWhat + mobileNo); }

    /** Test hook: the user as the app receives it, or null. */
    public synchronized JsonObject findUser(String mobileNo) {
        User u = byMobile(mobileNo);
        return u == null ? null : userJson(u, new JsonObject());
    }

    /** Test hook: the live version CheckVersion answers with (tests may change verCode/verName/force). */
    public JsonObject version() { return seed.version; }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), host = "http://" + x.getRequestHeaders().getFirst("Host");
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            if (path.startsWith("/Service.svc/")) {
                JsonElement a;
                try {
                    String body = new String(x.getRequestBody().readAllBytes(), UTF_8).trim();
                    JsonElement q = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                    a = call(path.substring(13).trim(), q.isJsonObject() ? q.getAsJsonObject() : new JsonObject(), host);
                } catch (Exception e) {
                    a = r(false, "请求有误：" + e);
                }
                out = a == null ? null : gson.toJson(a).getBytes(UTF_8);
            } else if (path.startsWith("/Share/")) {
                User u = byInvite(path.substring(7));
                type = "text/html; charset=utf-8";
                out = u == null ? null : ("<html><body><h3>逸洗车</h3><p>注册时填写邀请码：" + u.InviteCode
                        + "</p></body></html>").getBytes(UTF_8);
            } else if (path.startsWith("/QRCode/")) {
                User u = byInvite(path.substring(8).replace(".png", ""));
                type = "image/png";
                out = u == null ? null : qr(u);
            } else {
                out = files.get(path);
                type = path.equals(APK) ? "application/vnd.android.package-archive" : "image/jpeg";
            }
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    JsonElement call(String name, JsonObject q, String host) throws Exception {
        long now = System.currentTimeMillis();
        for (Record w : records) {
            if (w.Status == 0 && now >= w.end) {
                w.Status = 1;
                w.StatusName = "已完成";
            }
        }
        User u = q.has("UserId") ? user(q.get("UserId").getAsInt()) : null;
        if (q.has("UserId") && u == null) return r(false, "用户不存在");
        switch (name) {
            case "GetWashPointCity": {
                Set<String> c = new LinkedHashSet<>();
                for (Point p : seed.points) c.add(p.City);
                return r(!c.isEmpty(), "成功", c);
            }
            case "GetCommentary":
                return r(!seed.words.isEmpty(), "成功", seed.words);
            case "GetWashPointByLocation": {
                double la = Math.toRadians(d(q, "Latitude")), lo = Math.toRadians(d(q, "Longitude"));
                String c = s(q, "City"), n = s(q, "Name");
                List<Point> l = new ArrayList<>();
                for (Point p : seed.points) {
                    if (!p.City.equals(c) || n != null && !p.Name.contains(n)) continue;
                    double a = Math.sin((Math.toRadians(p.Latitude) - la) / 2), b = Math.sin((Math.toRadians(p.Longitude) - lo) / 2);
                    p.km = 12742 * Math.asin(Math.sqrt(a * a + Math.cos(la) * Math.cos(Math.toRadians(p.Latitude)) * b * b));
                    p.PointKm = String.format(Locale.ROOT, "%.1f", p.km);
                    l.add(p);
                }
                l.sort(Comparator.comparingDouble(p -> p.km));
                return page(l, q);
            }
            case "StartupDevice": {
                Point p = null;
                for (Point x : seed.points) if (x.Id == i(q, "WashPointId")) p = x;
                String dev = s(q, "DeviceNo");
                int type = i(q, "WashType");
                boolean coupon = i(q, "payType") == 4;
                if (p == null || !p.MachineCode.equals(dev)) return r(false, "设备不存在");
                for (Record w : records) if (w.Status == 0 && w.MachineCode.equals(dev)) return r(false, "设备正在使用中，请稍后再试");
                String price = type == 1 ? p.WashPrices : p.WashPrice, tn = type == 1 ? "精洗" : "快洗";
                if (coupon) {
                    if (type == 1) return r(false, "洗车券不可用于精洗");
                    Coupon c = null;
                    for (Coupon x : coupons) if (c == null && x.UserId == u.Id && x.Status == 1) c = x;
                    if (c == null) return r(false, "无可用洗车券");
                    c.Status = 0;
                    price = "0";
                } else {
                    int n = Integer.parseInt(price);
                    if (u.Currency < n) return r(false, "逸豆不足，请先充值");
                    u.Currency -= n;
                    yidou(u, -n, tn + "消费", p.Name);
                }
                Record w = new Record();
                w.RecordId = ++seq;
                w.UserId = u.Id;
                w.WashId = p.Id;
                w.Name = p.Name;
                w.Address = p.Address;
                w.City = p.City;
                w.Latitude = String.valueOf(p.Latitude);
                w.Longitude = String.valueOf(p.Longitude);
                w.MachineCode = dev;
                w.WashPrice = price;
                w.WashType = coupon ? 3 : type;
                w.WashTypeName = tn;
                w.StatusName = "洗车中";
                w.WashDate = fmt(DAY, now);
                w.WashTime = fmt("HH:mm", now);
                w.end = now + Long.getLong("yixiche.washMillis", 60000);
                records.add(w);
                return r(true, "启动成功");
            }
            case "IsWashing": {
                Record w = null;
                for (Record x : records) if (x.UserId == u.Id && x.MachineCode.equals(s(q, "devno"))) w = x;
                if (w == null) return r(false, "没有洗车记录");
                JsonObject o = r(w.Status == 0, w.StatusName, w);
                o.addProperty("ErrCode", w.Status == 0 ? 1 : 0);
                return o;
            }
            case "SubmitCommentary": {
                Record w = null;
                for (Record x : records) if (x.UserId == u.Id && x.RecordId == i(q, "RecordId")) w = x;
                if (w == null) return r(false, "洗车记录不存在");
                if (w.Status == 0) return r(false, "洗车尚未完成");
                if (w.Iscomment > 0) return r(false, "已经评价过了");
                w.Iscomment = 1;
                w.Star = i(q, "Star");
                w.Content = s(q, "Content");
                return r(true, "评价成功");
            }
            case "GetWashRecord":
                return page(mine(records, w -> w.UserId == u.Id), q);
            case "GetUserCoupons": {
                JsonObject o = page(mine(coupons, c -> c.UserId == u.Id), q);
                o.addProperty("IsExistsBuy", u.IsExistsBuy);
                return o;
            }
            case "GetUserBill":
                return page(mine(bills, b -> b.UserId == u.Id), q);
            case "GetUserYesterdayBill": {
                String y = fmt(DAY, now - 86400000L);
                return page(mine(bills, b -> b.UserId == u.Id && b.CreateTime.startsWith(y)), q);
            }
            case "GetUserYcurrencyInfo":
                return page(mine(history, h -> h.UserId == u.Id), q);
            case "GetVerifyCode": {
                String m = s(q, "MobileNo");
                int w = i(q, "ForWhat");
                if (w != 2 && byMobile(m) != null) return r(false, "该手机号已注册");
                if (w == 2 && byMobile(m) == null) return r(false, "该手机号未注册");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(w + m, c);
                return r(true, "验证码已发送");
            }
            case "Register": {
                String m = s(q, "MobileNo");
                if (byMobile(m) != null) return r(false, "该手机号已注册");
                if (!code(1, m, q)) return r(false, "验证码有误");
                User newUser = new User();
                newUser.Id = ++seq;
                newUser.MobileNo = m;
                newUser.LoginPwd = s(q, "LoginPwd");
                newUser.Balance = "0.00";
                newUser.InviteCode = "YX" + (100000 + newUser.Id);
                seed.users.add(newUser);
                return r(true, "注册成功");
            }
            case "UserLogin": {
                User found = byMobile(s(q, "MobileNo"));
                if (found == null || !found.LoginPwd.equals(s(q, "LoginPwd"))) return r(false, "手机号或密码错误");
                return userJson(found, r(true, "登录成功"));
            }
            case "ResetPwd": {
                User found = byMobile(s(q, "MobileNo"));
                if (found == null || !code(2, found.MobileNo, q)) return r(false, "验证码有误");
                found.LoginPwd = s(q, "NewPwd");
                return r(true, "密码已重置");
            }
            case "ModifyPwd":
                if (!u.LoginPwd.equals(s(q, "OldPwd"))) return r(false, "原密码错误");
                u.LoginPwd = s(q, "NewPwd");
                return r(true, "修改成功");
            case "GetUserById":
                return userJson(u, new JsonObject());
            case "ModifyUserName":
                u.Name = s(q, "UserName");
                return r(true, "修改成功");
            case "ModifyUserMobileNo": {
                String m = s(q, "MobileNo");
                if (byMobile(m) != null) return r(false, "该手机号已注册");
                if (!code(3, m, q)) return r(false, "验证码有误");
                u.MobileNo = m;
                return r(true, "修改成功");
            }
            case "UpdateUserPhoto": {
                String path = "/Photo/" + u.Id + "_" + (++seq) + ".jpg";
                files.put(path, Base64.getDecoder().decode(s(q, "base64String")));
                u.Photo = host + path;
                JsonObject o = r(true, "上传成功");
                o.addProperty("Data", u.Photo);
                return o;
            }
            case "AddBindingWX":
                u.OpenId = s(q, "OpenId");
                u.ExistsOpenId = s(q, "Name");
                return r(true, "绑定成功");
            case "UserExists":
                u.QuitDataTime = fmt(FULL, now);
                return r(true, "已退出");
            case "EnterInviteCode": {
                User inviter = byInvite(s(q, "InviteCode"));
                if (inviter == null) return r(false, "邀请码不存在");
                if (inviter == u) return r(false, "不能使用自己的邀请码");
                if (u.ParentId > 0) return r(false, "您已使用过邀请码");
                u.ParentId = inviter.Id;
                return r(true, "邀请码使用成功");
            }
            case "ShareInviteCode": {
                String c = s(q, "InviteCode");
                JsonObject o = new JsonObject();
                o.addProperty("Url", host + "/Share/" + c);
                o.addProperty("Code", c);
                o.addProperty("Text", "我在用逸洗车，注册时填写我的邀请码" + c + "，一起来洗车吧");
                return o;
            }
            case "SubmitOpinion":
                opinions.add(q);
                return r(true, "提交成功");
            case "CheckVersion": {
                JsonObject v = seed.version.deepCopy();
                v.addProperty("downUrl", host + APK);
                return v;
            }
            case "QueryOrder": {
                JsonObject pu = q.getAsJsonObject("Purchase");
                User b = user(i(pu, "UserId"));
                if (b == null || d(pu, "PurchasePrice") <= 0) return r(false, "下单失败");
                Order o = new Order();
                o.PurchaseNo = "YX" + fmt("yyyyMMddHHmmss", now) + (++seq);
                o.UserId = b.Id;
                o.Price = d(pu, "PurchasePrice");
                o.ProductName = s(pu, "ProductName");
                o.shop = o.ProductName != null && o.ProductName.contains("换购");
                orders.add(o);
                // A real prepay_id is issued by WeChat Pay's unified order call, but here it is
                // built locally from the purchase number and no request reaches WeChat, so the
                // real WeChat app would reject a payment made with it.
                String appid = s(seed.pay, "appid"), mch = s(seed.pay, "mch_id"), nonce = UUID.randomUUID().toString().replace("-", ""),
                        prepay = "wx" + o.PurchaseNo, ts = String.valueOf(now / 1000);
                byte[] sign = MessageDigest.getInstance("MD5").digest(("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                        + mch + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + s(seed.pay, "key")).getBytes(UTF_8));
                JsonObject res = new JsonObject();
                res.addProperty("appid", appid);
                res.addProperty("mch_id", mch);
                res.addProperty("prepay_id", prepay);
                res.addProperty("nonce_str", nonce);
                res.addProperty("time_stamp", ts);
                res.addProperty("sign", String.format("%032X", new BigInteger(1, sign)));
                res.addProperty("out_trade_no", o.PurchaseNo);
                return res;
            }
            case "IsPayed": {
                Order o = order(s(q, "PurchaseNo"));
                return o != null && o.paid ? r(true, "已支付") : r(false, "订单未支付");
            }
            case "Recharge": {
                Order o = order(s(q, "PurchaseNo"));
                if (o == null || o.UserId != u.Id || !o.paid || o.used || o.shop) return r(false, "充值失败");
                o.used = true;
                int n = (int) o.Price == 200 ? 220 : (int) o.Price;
                u.Currency += n;
                yidou(u, n, "逸豆充值", o.ProductName);
                return r(true, "充值成功");
            }
            case "UserToYShop": {
                Order o = null;
                for (Order x : orders) if (x.UserId == u.Id && x.shop && x.paid && !x.used) o = x;
                if (o == null) return r(false, "没有已支付的换购订单");
                o.used = true;
                coupon(u.Id, "一元换购");
                u.IsExistsBuy = 1;
                return r(true, "换购成功");
            }
            case "WXPoundage": {
                if (u.ExistsOpenId == null || u.ExistsOpenId.isEmpty()) return r(false, "请先绑定微信");
                BigDecimal a = new BigDecimal(s(q, "amount")).setScale(2, RoundingMode.HALF_UP), b = new BigDecimal(u.Balance);
                if (a.signum() <= 0 || a.compareTo(b) > 0) return r(false, "余额不足");
                u.Balance = b.subtract(a).setScale(2, RoundingMode.HALF_UP).toPlainString();
                Bill bill = new Bill();
                bill.UserId = u.Id;
                bill.BillName = "提现到微信";
                bill.Amount = "-" + a.toPlainString();
                bill.CreateTime = fmt(FULL, now);
                bills.add(bill);
                return r(true, "提现成功");
            }
            default:
                return null;
        }
    }

    JsonObject r(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", ok);
        o.addProperty("ErrCode", 0);
        o.addProperty("ErrMsg", msg);
        return o;
    }

    JsonObject r(boolean ok, String msg, Object data) {
        JsonObject o = r(ok, msg);
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    /** A page of 10 rows per currpage (from 1); Status false when the page is empty. */
    JsonObject page(List<?> rows, JsonObject q) {
        int from = Math.min((Math.max(1, i(q, "currpage")) - 1) * 10, rows.size());
        List<?> p = rows.subList(from, Math.min(from + 10, rows.size()));
        return r(!p.isEmpty(), p.isEmpty() ? "暂无数据" : "成功", p);
    }

    /** The rows that match, newest first. */
    static <T> List<T> mine(List<T> all, Predicate<T> f) {
        List<T> l = new ArrayList<>();
        for (T t : all) if (f.test(t)) l.add(0, t);
        return l;
    }

    JsonObject userJson(User u, JsonObject o) {
        u.QRCodeString = url() + "/QRCode/" + u.InviteCode + ".png";
        u.CouponsCount = 0;
        for (Coupon c : coupons) if (c.UserId == u.Id && c.Status == 1) u.CouponsCount++;
        for (Map.Entry<String, JsonElement> e : gson.toJsonTree(u).getAsJsonObject().entrySet()) o.add(e.getKey(), e.getValue());
        o.remove("LoginPwd");
        return o;
    }

    /** The user's QR code: a five-character prefix, which UserInfoActivity drops, then the invite code. */
    static byte[] qr(User u) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode("code:" + u.InviteCode, BarcodeFormat.QR_CODE, 200, 200), "PNG", png);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        return png.toByteArray();
    }

    boolean code(int forWhat, String mobile, JsonObject q) {
        String c = codes.get(forWhat + mobile);
        if (c == null || !c.equals(s(q, "VerifyCode"))) return false;
        codes.remove(forWhat + mobile);
        return true;
    }

    void coupon(int userId, String remark) {
        Coupon c = new Coupon();
        c.Id = ++seq;
        c.UserId = userId;
        c.CoponNo = "YXQ" + (100000 + c.Id);
        c.CoponRemark = remark;
        c.ExpiredTime = fmt(DAY, System.currentTimeMillis() + 30 * 86400000L);
        coupons.add(c);
    }

    void yidou(User u, int n, String name, String remark) {
        Yidou h = new Yidou();
        h.Id = ++seq;
        h.UserId = u.Id;
        h.Currency = (n > 0 ? "+" : "") + n;
        h.CurrencyType = n > 0 ? 1 : 2;
        h.CurrencyName = name;
        h.CurrencyRemark = remark;
        h.CreateTime = fmt(FULL, System.currentTimeMillis());
        history.add(h);
    }

    User user(int id) {
        for (User u : seed.users) if (u.Id == id) return u;
        return null;
    }

    User byMobile(String m) {
        for (User u : seed.users) if (u.MobileNo.equals(m)) return u;
        return null;
    }

    User byInvite(String code) {
        for (User u : seed.users) if (u.InviteCode.equals(code)) return u;
        return null;
    }

    Order order(String no) {
        for (Order o : orders) if (o.PurchaseNo.equals(no)) return o;
        return null;
    }

    static String s(JsonObject q, String k) {
        JsonElement e = q.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject q, String k) { return q.has(k) ? q.get(k).getAsInt() : 0; }

    static double d(JsonObject q, String k) { return q.has(k) ? q.get(k).getAsDouble() : 0; }

    static String fmt(String pattern, long ms) { return new SimpleDateFormat(pattern).format(new Date(ms)); }
}
