package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static backend.Json.obj;

/**
 * Stand-in for the app's own HTTP backend (accounts, SMS codes, profile, avatar, budget, feedback,
 * category menu, tallies, text-to-tally parsing, app version and banner). JDK only; all data lives in
 * memory while it runs. It answers on any host and routes by path, with /app/X = /youcai/X = /X.
 * Replies are compact JSON with codes as strings, e.g. {"code":"200","msg":"..."}.
 * Run: java backend.StubServer [port] (default 8090); tests use start(0), getPort() and stop().
 */
public class StubServer {

    /** Category menu: first name, then its second names. "常用" repeats real second names. */
    private static final String[][] MENU = {
            {"常用", "早餐 午餐 晚餐 打车 公交地铁 零食饮料 日用百货"},
            {"购物消费", "服饰鞋包 日用百货 数码电器 化妆护肤 网购"},
            {"餐饮", "早餐 午餐 晚餐 零食饮料 水果 聚餐"},
            {"交通费", "公交地铁 打车 加油 停车费 火车飞机"},
            {"休闲娱乐", "电影 游戏 旅游 运动健身 KTV"},
            {"居家生活", "房租 水电燃气 话费网费 物业费 家具家纺"},
            {"健康医疗", "药品 门诊 住院 保健"},
            {"文化教育", "书籍 培训 学费 文具"},
            {"投资理财", "股票 基金 保险 理财产品"},
            {"其它支出", "红包 捐赠 其它"},
            {"收入", "工资 奖金 补贴 中奖 礼金人情 理财收入 其它"}};

    /** Extra words for beforeTally: word, first name, second name. */
    private static final String[][] WORDS = {
            {"早饭", "餐饮", "早餐"}, {"早点", "餐饮", "早餐"}, {"午饭", "餐饮", "午餐"}, {"中饭", "餐饮", "午餐"},
            {"晚饭", "餐饮", "晚餐"}, {"夜宵", "餐饮", "晚餐"}, {"吃饭", "餐饮", "午餐"}, {"外卖", "餐饮", "午餐"},
            {"奶茶", "餐饮", "零食饮料"}, {"咖啡", "餐饮", "零食饮料"}, {"饮料", "餐饮", "零食饮料"},
            {"零食", "餐饮", "零食饮料"}, {"出租车", "交通费", "打车"}, {"滴滴", "交通费", "打车"},
            {"地铁", "交通费", "公交地铁"}, {"公交", "交通费", "公交地铁"}, {"油费", "交通费", "加油"},
            {"停车", "交通费", "停车费"}, {"火车", "交通费", "火车飞机"}, {"高铁", "交通费", "火车飞机"},
            {"机票", "交通费", "火车飞机"}, {"衣服", "购物消费", "服饰鞋包"}, {"鞋", "购物消费", "服饰鞋包"},
            {"超市", "购物消费", "日用百货"}, {"手机", "购物消费", "数码电器"}, {"健身", "休闲娱乐", "运动健身"},
            {"租金", "居家生活", "房租"}, {"水费", "居家生活", "水电燃气"}, {"电费", "居家生活", "水电燃气"},
            {"燃气", "居家生活", "水电燃气"}, {"话费", "居家生活", "话费网费"}, {"网费", "居家生活", "话费网费"},
            {"药", "健康医疗", "药品"}, {"看病", "健康医疗", "门诊"}, {"医院", "健康医疗", "门诊"},
            {"书", "文化教育", "书籍"}, {"薪水", "收入", "工资"}, {"薪资", "收入", "工资"},
            {"年终奖", "收入", "奖金"}};

    private static final Pattern AMOUNT = Pattern.compile("\\d+(\\.\\d+)?");

    /** Keyword table for beforeTally, longest words first: word -> {first, second}. */
    private static final List<String[]> KEYWORDS = new ArrayList<>();

    static {
        Map<String, String[]> words = new LinkedHashMap<>();
        for (String[] row : MENU) {
            if (row[0].equals("常用")) continue;
            String[] seconds = row[1].split(" ");
            for (String second : seconds) {
                if (!words.containsKey(second)) words.put(second, new String[]{second, row[0], second});
            }
            words.put(row[0], new String[]{row[0], row[0], seconds[0]});
        }
        for (String[] w : WORDS) {
            words.put(w[0], w);
        }
        KEYWORDS.addAll(words.values());
        Collections.sort(KEYWORDS, (a, b) -> b[0].length() - a[0].length());
    }

    static class Account {
        int loginId;
        String token;
        String phone = "";
        String pwd = "";
        String qq = "";
        String wx = "";
        String xl = "";
        double totalBudget = 3000;
        Map<String, Object> user;
    }

    static class Req {
        String path;
        String host;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, Object>> tallies = new ArrayList<>();
    private final Map<String, byte[]> icons = new HashMap<>();
    private final Random random = new Random();
    private int nextLoginId = 1;
    private int nextTallyId = 1;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in backend listening on port " + stub.getPort());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        try {
            Reply reply;
            try {
                Req req = read(ex);
                synchronized (this) {
                    reply = route(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain;charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        String path = ex.getRequestURI().getPath();
        for (String prefix : new String[]{"/app/", "/youcai/"}) {
            if (path.startsWith(prefix)) path = path.substring(prefix.length() - 1);
        }
        req.path = path;
        req.host = ex.getRequestHeaders().getFirst("Host");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, boundary, req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher m = PART_NAME.matcher(head);
            if (m.find()) {
                if (head.contains("filename=")) req.files.put(m.group(1), content);
                else req.params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Reply json(Map<String, Object> body) {
        return new Reply(200, "application/json;charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply code(String code, String msg) {
        return json(obj("code", code, "msg", msg));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String s(Req r, String name) {
        String v = r.params.get(name);
        return v == null ? "" : v;
    }

    private static double num(Object o) {
        return o == null ? 0 : o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
    }

    private static String base(Req r) {
        return "http://" + r.host;
    }

    private Reply route(Req r) throws IOException {
        switch (r.path) {
            case "/login/askSMS.htm": return askSms(r);
            case "/login/doRegister.htm": return doRegister(r);
            case "/login/doLogin.htm": return doLogin(r);
            case "/login/thirdPartyReg.htm": return thirdPartyReg(r);
            case "/login/doBindPhone.htm": return doBindPhone(r);
            case "/login/doBindThird.htm": return doBindThird(r);
            case "/user/getUserInfo.htm": return getUserInfo(r);
            case "/user/saveUserInfo.htm": return saveUserInfo(r);
            case "/user/updateUserInfo.htm": return updateUserInfo(r);
            case "/user/uploadIcon.htm": return uploadIcon(r);
            case "/budget/modifyBudget.htm": return modifyBudget(r);
            case "/menu/sendEmail.htm": return sendEmail(r);
            case "/menu/initMenu.htm": return initMenu();
            case "/tally/doTallyByList.htm": return doTallyByList(r);
            case "/tally/findTallyList.htm": return findTallyList(r);
            case "/tally/findNewestTallyList.htm": return findNewestTallyList(r);
            case "/tally/findTodayTally.htm": return findTodayTally(r);
            case "/tally/doTally.htm": return doTally(r);
            case "/tally/beforeTally.htm": return beforeTally(r);
            case "/about/app.htm": return aboutApp(r);
            case "/banner/getBannerInfo.htm": return bannerInfo(r);
            case "/download/app.apk": return new Reply(200, "application/vnd.android.package-archive", apkBytes());
        }
        String p = r.path;
        if (p.startsWith("/user/getImg/") && p.endsWith(".png")) {
            byte[] icon = icons.get(p.substring(13, p.length() - 4));
            return icon == null ? notFound() : new Reply(200, "image/png", icon);
        }
        if (p.startsWith("/banner/") && p.endsWith(".png")) {
            // Every banner image, whatever its name, is the same 320 by 160 picture of a single
            // colour.
            return new Reply(200, "image/png", png(320, 160, 0x5c8bf6));
        }
        if (p.startsWith("/page/") && p.endsWith(".html")) {
            String name = p.substring(6, p.length() - 5);
            // Any page name gets the same placeholder HTML, with that name as its title and
            // heading.
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                    + "<body><h1>" + name + "</h1><p>本页面由后端替身提供。</p></body></html>";
            return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return notFound();
    }

    // ---- accounts ----

    private Account byToken(String token) {
        if (token.isEmpty()) return null;
        for (Account a : accounts) {
            if (token.equals(a.token) || token.equals(a.qq) || token.equals(a.wx) || token.equals(a.xl)) return a;
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (!phone.isEmpty() && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private Account newAccount() {
        Account a = new Account();
        a.loginId = nextLoginId++;
        a.token = UUID.randomUUID().toString().replace("-", "");
        accounts.add(a);
        return a;
    }

    /** Checks and uses up the SMS code sent to this phone. */
    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private Reply askSms(Req r) {
        String phone = s(r, "phone");
        if (!phone.matches("\\d{11}")) return code("0", "手机号格式错误");
        Account a = byPhone(phone);
        if ("0".equals(s(r, "type")) && a == null) return code("3", "该手机号尚未注册");
        if ("1".equals(s(r, "type")) && a != null) return code("2", "该手机号已注册");
        String sms = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, sms);
        // The random six-digit code is only stored and printed to standard output; nothing leaves
        // the process, so the code has to be read from this server's console.
        System.out.println("SMS code for " + phone + ": " + sms);
        return code("200", "验证码已发送");
    }

    private Reply doRegister(Req r) {
        String phone = s(r, "phone");
        Account a = byPhone(phone);
        if ("1".equals(s(r, "type"))) {
            if (a != null) return code("3", "该手机号已注册");
            if (!useCode(phone, s(r, "code"))) return code("5", "验证码错误");
            a = newAccount();
            a.phone = phone;
            a.pwd = s(r, "pwd");
            return code("200", a.token);
        }
        if (a == null) return code("3", "该手机号尚未注册");
        if (!useCode(phone, s(r, "code"))) return code("5", "验证码错误");
        a.pwd = s(r, "pwd");
        return code("200", "密码修改成功");
    }

    private Reply doLogin(Req r) {
        Account a;
        if (r.params.containsKey("phone")) {
            a = byPhone(s(r, "phone"));
            if (a == null) return code("2", "该手机号尚未注册");
            if (!a.pwd.equals(s(r, "pwd"))) return code("5", "密码错误");
        } else {
            a = byToken(s(r, "token"));
            if (a == null) return code("1", "登录已失效，请重新登录");
        }
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        return json(obj("code", "200", "msg", a.token, "loginId", a.loginId, "QQ", a.qq, "WX", a.wx, "XL", a.xl,
                "phone", a.phone, "totalBudget", a.totalBudget, "budget", a.totalBudget + sum(a.loginId, month, false)));
    }

    private Reply thirdPartyReg(Req r) {
        String id = s(r, "token");
        String type = s(r, "type");
        if (id.isEmpty() || !Arrays.asList("QQ", "WX", "XL").contains(type)) return code("3", "参数错误");
        for (Account a : accounts) {
            if (id.equals(platformId(a, type))) return code("200", a.token);
        }
        Account a = newAccount();
        setPlatformId(a, type, id);
        return code("200", a.token);
    }

    private static String platformId(Account a, String type) {
        return type.equals("QQ") ? a.qq : type.equals("WX") ? a.wx : a.xl;
    }

    private static void setPlatformId(Account a, String type, String id) {
        if (type.equals("QQ")) a.qq = id;
        else if (type.equals("WX")) a.wx = id;
        else a.xl = id;
    }

    private Reply doBindPhone(Req r) {
        Account a = byToken(s(r, "oldAcc"));
        String phone = s(r, "phone");
        if (a == null) return code("0", "登录已失效，请重新登录");
        Account owner = byPhone(phone);
        if (owner != null && owner != a) return code("3", "该手机号已被其他账号绑定");
        if (!useCode(phone, s(r, "code"))) return code("5", "验证码错误");
        a.phone = phone;
        a.pwd = s(r, "pwd");
        return code("200", "绑定成功");
    }

    private Reply doBindThird(Req r) {
        Account a = byToken(s(r, "oldAcc"));
        String id = s(r, "newAcc");
        String type = s(r, "type");
        if (a == null) return code("1", "登录已失效，请重新登录");
        if (id.isEmpty() || !Arrays.asList("QQ", "WX", "XL").contains(type)) return code("2", "参数错误");
        if (byToken(id) != null) return code("3", "该账号已经关联过了");
        setPlatformId(a, type, id);
        return code("200", "关联成功");
    }

    // ---- profile, avatar, budget, feedback ----

    private static Map<String, Object> profile(Req r) {
        String income = s(r, "uIncome");
        Object incomeValue = income;
        if (income.matches("-?\\d+(\\.\\d+)?")) {
            double d = Double.parseDouble(income);
            incomeValue = d == Math.floor(d) ? (Object) (long) d : (Object) d;
        }
        return obj("uName", s(r, "uName"), "uGender", s(r, "uGender"), "uBirthday", s(r, "uBirthday"),
                "uAdd", s(r, "uAdd"), "uIncome", incomeValue);
    }

    private Reply getUserInfo(Req r) {
        Account a = byToken(s(r, "token"));
        if (a == null) return code("1", "登录已失效，请重新登录");
        if (a.user == null) return code("3", "尚未填写个人信息");
        return json(obj("code", "200", "msg", "查询成功", "user", a.user));
    }

    private Reply saveUserInfo(Req r) {
        for (Account a : accounts) {
            if (String.valueOf(a.loginId).equals(s(r, "loginId"))) {
                a.user = profile(r);
                return code("200", "保存成功");
            }
        }
        return code("3", "用户不存在");
    }

    private Reply updateUserInfo(Req r) {
        Account a = byToken(s(r, "token"));
        if (a == null) return code("3", "登录已失效，请重新登录");
        a.user = profile(r);
        return code("200", "修改成功");
    }

    private Reply uploadIcon(Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) return code("3", "上传失败，没有收到图片");
        icons.put(s(r, "loginId"), file);
        return code("200", "上传成功");
    }

    private Reply modifyBudget(Req r) {
        Account a = byToken(s(r, "token"));
        if (a == null) return code("1", "登录已失效，请重新登录");
        String money = s(r, "money");
        try {
            a.totalBudget = money.isEmpty() ? 3000 : Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return code("3", "预算金额格式错误");
        }
        return code("200", "预算设置成功");
    }

    private Reply sendEmail(Req r) {
        // Feedback is only printed to standard output; nothing else is done with it.
        System.out.println("Feedback from " + s(r, "sender") + ": " + s(r, "msg"));
        return code("200", "感谢您的反馈");
    }

    // ---- categories and tallies ----

    private Reply initMenu() {
        List<Object> menu = new ArrayList<>();
        for (String[] row : MENU) {
            for (String second : row[1].split(" ")) {
                menu.add(obj("firstClassifyName", row[0], "secondClassifyName", second));
            }
        }
        return json(obj("code", "200", "menuList", menu));
    }

    private List<Map<String, Object>> talliesOf(int loginId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tallies) {
            if ((Integer) t.get("loginId") == loginId) list.add(t);
        }
        return list;
    }

    private Map<String, Object> findTally(int id, int loginId) {
        for (Map<String, Object> t : talliesOf(loginId)) {
            if ((Integer) t.get("id") == id) return t;
        }
        return null;
    }

    /** Sum of the user's income (or expense, negative) tallies whose time starts with prefix. */
    private double sum(int loginId, String prefix, boolean income) {
        double total = 0;
        for (Map<String, Object> t : talliesOf(loginId)) {
            if (((String) t.get("tallyTime")).startsWith(prefix) && income == "收入".equals(t.get("firstClassifyName"))) {
                total += (Double) t.get("amountPaid");
            }
        }
        return total;
    }

    /** Turns one TallyParameter into a stored TallyInfo (plus its "type"). */
    private static Map<String, Object> toTally(Map<?, ?> p) {
        Map<String, Object> t = obj("id", (int) num(p.get("id")), "loginId", (int) num(p.get("loginId")),
                "amountPaid", Double.parseDouble(String.valueOf(p.get("amountPaid"))));
        for (String key : new String[]{"firstClassifyName", "secondClassifyName", "remarks", "tallyTime",
                "aliTranNum", "tallyAdd", "sourcesOfSpending", "type"}) {
            Object v = p.get(key);
            t.put(key, v == null ? "" : v.toString());
        }
        return t;
    }

    private Reply doTallyByList(Req r) {
        List<Map<String, Object>> items = new ArrayList<>();
        try {
            Map<?, ?> root = (Map<?, ?>) Json.parse(s(r, "tallyList"));
            for (Object item : (List<?>) root.get("tallyList")) {
                items.add(toTally((Map<?, ?>) item));
            }
        } catch (RuntimeException e) {
            return code("2", "参数错误: " + e.getMessage());
        }
        for (Map<String, Object> t : items) {
            String type = (String) t.remove("type");
            Map<String, Object> old = findTally((Integer) t.get("id"), (Integer) t.get("loginId"));
            if (type.equals("0")) {
                t.put("id", nextTallyId++);
                tallies.add(t);
            } else if (type.equals("1") && old != null) {
                // An edit is kept under a new id, so findNewestTallyList hands it back like an add:
                // after a sync the app replaces every row it uploaded with what comes back.
                old.putAll(t);
                old.put("id", nextTallyId++);
            } else if (type.equals("2")) {
                tallies.remove(old);
            }
        }
        return code("200", "同步成功");
    }

    private Reply findTallyList(Req r) {
        Account a = byToken(s(r, "token"));
        if (a == null) return json(obj("code", "1", "msg", "登录已失效，请重新登录", "tallyList", new ArrayList<>(),
                "monthList", new ArrayList<>()));
        List<Map<String, Object>> list = talliesOf(a.loginId);
        TreeSet<String> months = new TreeSet<>(Collections.reverseOrder());
        for (Map<String, Object> t : list) {
            String time = (String) t.get("tallyTime");
            if (time.length() >= 6) months.add(time.substring(0, 6));
        }
        return json(obj("code", "200", "tallyList", list, "monthList", new ArrayList<>(months)));
    }

    private Reply findNewestTallyList(Req r) {
        Account a = byToken(s(r, "token"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (a == null) return json(obj("code", "1", "msg", "登录已失效，请重新登录", "tallyList", list));
        int after = (int) num(s(r, "id"));
        for (Map<String, Object> t : talliesOf(a.loginId)) {
            if ((Integer) t.get("id") > after) list.add(t);
        }
        return json(obj("code", "200", "tallyList", list));
    }

    /** Month income and expense (both positive); tallyList has one key: today's date + today's expense. */
    private Reply findTodayTally(Req r) {
        Account a = byToken(s(r, "token"));
        int loginId = a == null ? -1 : a.loginId;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String month = today.substring(0, 6);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : talliesOf(loginId)) {
            if (((String) t.get("tallyTime")).startsWith(today)) list.add(t);
        }
        String key = today + String.format(Locale.ROOT, "%.2f", Math.abs(sum(loginId, today, false)));
        return json(obj("code", a == null ? "1" : "200", "income", Math.abs(sum(loginId, month, true)),
                "expenditure", Math.abs(sum(loginId, month, false)), "tallyList", obj(key, list)));
    }

    private Reply doTally(Req r) {
        Account a = byToken(s(r, "token"));
        if (a == null) return code("1", "登录已失效，请重新登录");
        Map<String, Object> t = findTally((int) num(s(r, "id")), a.loginId);
        if (!"2".equals(s(r, "type")) || t == null) return code("3", "账单不存在");
        tallies.remove(t);
        return code("200", "删除成功");
    }

    private Reply beforeTally(Req r) {
        String remark = s(r, "remark");
        String[] category = null;
        for (String[] k : KEYWORDS) {
            if (remark.contains(k[0])) {
                category = k;
                break;
            }
        }
        Matcher m = AMOUNT.matcher(remark);
        if (!m.find()) return code("3", "没有识别到金额");
        if (category == null) return code("3", "没有识别到分类");
        double amount = Double.parseDouble(m.group());
        return json(obj("code", "200", "first", category[1], "two", category[2],
                "paid", category[1].equals("收入") ? amount : -amount, "remark", remark));
    }

    // ---- version and banner ----

    private Reply aboutApp(Req r) {
        // The version reported is a fixed 1.0 unless the stub.appVersion system property is set.
        return json(obj("code", "200", "appVersionForAndroid", System.getProperty("stub.appVersion", "1.0"),
                "downLoadUrl", base(r) + "/download/app.apk", "otherUrl", base(r) + "/page/download.html"));
    }

    private Reply bannerInfo(Req r) {
        String b = base(r);
        return json(obj("ret", "200", "count", "1",
                "indexBanenr", obj("imgUrl", b + "/banner/index.png", "linkUrl", b + "/page/index.html", "urlTitle", "活动详情"),
                "leftBanenr", obj("imgUrl", b + "/banner/left.png", "linkUrl", b + "/page/left.html", "urltitle", "理财推荐"),
                "leftJump", obj("title", "记账小技巧", "content", "每天记一笔，月底不慌张", "linkUrl", b + "/page/jump.html",
                        "urlTitle", "记账小技巧")));
    }

    private static byte[] apkBytes() {
        // The download is a fixed 16 KiB run of the byte values 0 to 255, repeated. It is not a
        // ZIP archive, so it is not an installable Android package, even though it is served with
        // that content type.
        byte[] bytes = new byte[16 * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        return bytes;
    }

    /** A w x h PNG of one colour (RGB, 8 bit). */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < h; y++) {
            deflater.write(0);
            for (int x = 0; x < w; x++) {
                deflater.write(rgb >> 16);
                deflater.write(rgb >> 8);
                deflater.write(rgb);
            }
        }
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(w);
        headerData.writeInt(h);
        headerData.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.writeInt(content.length);
        out.write(typeBytes);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }
}
