// Stand-in for the lender's backend (both Api hosts: client and push), on the JDK's com.sun.net.httpserver.
/*
 * Start: LenderServer s = LenderServer.start(0);  // 0 = a free loopback port; s.url() = "http://127.0.0.1:PORT/"
 * Point both Api hosts at s.url() (system property lender.url). Replies are built from what was sent and stored.
 * A request needs the token header from the last login (else code 0x80000000, or 0xC0000000 for a token replaced
 * by a newer login); its "ID" must be that user's id or loan id.
 * Users are keyed by the phone they logged in with. Status (loanStatusQuery: action, step, userStatus, loanID,
 * requestDay): new user action 0 step 2 userStatus 2; basicInfo -> userStatus 1 step 3; loanApply -> action 1 step 4
 * (a loanID); personalInfoAuth -> 31; phoneNumberAuthResult once the operator granted -> 41; ID-card OCR + face
 * compare, or peronalPhotoPost -> 9 (OCR/face/photos need an uploaded JPEG or PNG); bindBankCard (add) -> 8;
 * review approved -> 10 (refused: action 3, step 3 + requestDay); loanPost -> 5; payout -> 101; startRepayment -> action 2;
 * all instalments paid -> action 0 step 12. Payments stay unpaid and pending (repayStatusQuery 4) until paymentArrived:
 * rest/jdpay/trade/current answers code 1 "还款处理中", repayCurrentPost a payType 1 form to an unpaid pay/gateway page. Dates: instalment n is due n months after the payout.
 * Control calls (what staff, a bank, an operator or a third party decide; nothing changes until they are called):
 *   String smsCode(String phone)              last login verify code issued for this phone (no SMS is sent)
 *   String signSmsCode(String phone)          JD-pay signing SMS code issued by rest/jdpay/sign/check (user's login phone)
 *   String userId(String phone) / token(String phone)   the id and token the last login issued (null: none yet)
 *   int[] status(String phone)                {action, step, userStatus} as loanStatusQuery answers
 *   void setStatus(String phone, int action, int step)  put a user on any step (a loan is made if the step needs one,
 *                                             closed on a start step 0/2/3/7/12/99 or action 3)
 *   void authorisePhone(String phone)         the operator grants phone auth (phoneNumberAuthResult then answers 1)
 *   void faceMatch(String phone, boolean ok)  Face++ comparison outcome (default true; false answers code 400)
 *   void review(String phone, boolean approved, int refuseDays)  credit review: step 10, or action 3 + requestDay
 *   void payout(String phone, int amount)     money sent to the card: step 101, a 10-instalment plan (makes a loan if none)
 *   void startRepayment(String phone)         the user is now repaying: action 2
 *   void overdue(String phone, int days)      time passes until the current instalment is days overdue (all dates move)
 *   void paymentArrived(String phone)         pending trades/payment forms are paid (none pending: the current instalment)
 *   void authoriseZhima(String phone, boolean expired) / authoriseAlipay(String phone, boolean expired)
 *   void setBankCard(String phone, String bankName, String cardNumber, String reservePhone)  seed a bound card
 *   void offerVersion(String version, int flag, String title, String desc, byte[] apk)  newer client (flag 1/2), served
 *   void chunkedApk(boolean on)               the download host streams the APK chunked, with no Content-Length
 *   void setCover(int openType, String targetUrl, int time, int skippable, byte[] image)  splash cover (none by default)
 *   void setServiceContact(String wechatId, String hotline)
 *   String addMessage(String phone, int type, String title, String content)  type 0 system (phone null = all), 1 personal
 *   java.util.Map<String, String> lastRequest(String action)  params (and the token header) of the last such request
 *   byte[] file(String fileId)                bytes stored by fileUploadPost (fileId is the file's URL)
 */
package lender;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LenderServer {
    /** LoginInterceptor's codes: token expired, and logged in elsewhere. */
    static final int CODE_INVALID_SESSION = 0x80000000, CODE_ELSEWHERE_LOGIN = 0xC0000000;
    /** Where the lender sends the operator page back to (serviceProtocolQuery type 4); the app's web view closes on it. */
    static final String PHONE_AUTH_RETURN = "https://wx.lender.example/borrow/phone-auth";
    private static final String[] DOCS = {"注册协议", "借款协议", "代扣协议", "征信查询授权书", "", "常见问题", "意见反馈"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final Map<String, String> oldTokens = new HashMap<String, String>();
    private final Map<String, String[]> verifyCodes = new HashMap<String, String[]>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final Map<String, String> messagePhones = new HashMap<String, String>();
    private int counter;
    private String version, versionTitle, versionDesc, versionDate;
    private int versionFlag;
    private byte[] apk;
    private boolean chunkedApk;
    private JsonObject cover;
    private byte[] coverImage;
    private String wechatId, hotline;

    private LenderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lender");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static LenderServer start(int port) throws IOException {
        return new LenderServer(port);
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- control calls

    public synchronized String smsCode(String phone) {
        String[] v = verifyCodes.get(phone);
        return v == null ? null : v[0];
    }

    public synchronized String signSmsCode(String phone) {
        return account(phone).signSms;
    }

    public synchronized String userId(String phone) {
        Account a = byPhone.get(phone);
        return a == null ? null : a.id;
    }

    public synchronized String token(String phone) {
        Account a = byPhone.get(phone);
        return a == null ? null : a.token;
    }

    public synchronized int[] status(String phone) {
        Account a = account(phone);
        return new int[]{a.action, a.step, a.userStatus};
    }

    public synchronized void setStatus(String phone, int action, int step) {
        Account a = account(phone);
        a.action = action;
        a.step = step;
        if (step != 2 && a.userStatus == 2) {
            a.userStatus = 1;
        }
        if (startStep(step) || action == 3) {
            a.loan = null;
        } else if (a.loan == null) {
            newLoan(a);
        }
    }

    public synchronized void authorisePhone(String phone) {
        account(phone).phoneAuthed = true;
    }

    public synchronized void faceMatch(String phone, boolean ok) {
        account(phone).faceMatch = ok;
    }

    public synchronized void review(String phone, boolean approved, int refuseDays) {
        Account a = account(phone);
        if (approved) {
            a.step = 10;
        } else {
            a.action = 3;
            a.step = 3;
            a.requestDay = String.valueOf(refuseDays);
            if (a.loan != null) {
                a.loan.status = 3;
                a.loan = null;
            }
        }
    }

    public synchronized void payout(String phone, int amount) {
        Account a = account(phone);
        if (a.loan == null) {
            newLoan(a);
        }
        a.loan.makePlan(amount, LocalDate.now());
        a.loan.status = 1;
        a.action = 1;
        a.step = 101;
    }

    public synchronized void startRepayment(String phone) {
        Account a = account(phone);
        if (a.loan == null || a.loan.plan.isEmpty()) {
            throw new IllegalStateException("no loan paid out to " + phone);
        }
        a.action = 2;
    }

    public synchronized void overdue(String phone, int days) {
        Account a = account(phone);
        if (a.loan == null) {
            throw new IllegalStateException("no loan for " + phone);
        }
        Account.Instalment c = a.loan.current();
        long shift = c == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), c.due) + days;
        for (Account.Instalment t : a.loan.plan) {
            t.due = t.due.minusDays(shift);
        }
    }

    public synchronized void paymentArrived(String phone) {
        Account a = account(phone);
        Account.Loan l = a.loan;
        if (l == null) {
            throw new IllegalStateException("no loan for " + phone);
        }
        if (l.pending.isEmpty()) {
            l.settle(-1, LocalDate.now());
        }
        for (Account.Payment p : l.pending) {
            l.settle(p.money, LocalDate.now());
        }
        l.pending.clear();
        if (l.current() == null) {
            l.status = 2;
            a.loan = null;
            a.action = 0;
            a.step = 12;
        }
    }

    public synchronized void authoriseZhima(String phone, boolean expired) {
        Account a = account(phone);
        a.zhima = true;
        a.zhimaExpired = expired;
    }

    public synchronized void authoriseAlipay(String phone, boolean expired) {
        Account a = account(phone);
        a.alipay = true;
        a.alipayExpired = expired;
    }

    public synchronized void setBankCard(String phone, String bankName, String cardNumber, String reservePhone) {
        Account a = account(phone);
        a.bankName = bankName;
        a.cardNumber = cardNumber;
        a.reservePhone = reservePhone;
        a.jdSigned = false;
    }

    public synchronized void offerVersion(String version, int flag, String title, String desc, byte[] apk) {
        this.version = version;
        this.versionFlag = flag;
        this.versionTitle = title;
        this.versionDesc = desc;
        this.apk = apk;
        this.versionDate = LocalDate.now().toString();
    }

    public synchronized void chunkedApk(boolean on) {
        chunkedApk = on;
    }

    public synchronized void setCover(int openType, String targetUrl, int time, int skippable, byte[] image) {
        coverImage = image;
        cover = new JsonObject();
        put(cover, "openType", openType, "targetUrl", targetUrl, "time", time, "skippable", skippable,
                "imgUrl", url + "cover?v=" + (++counter));
    }

    public synchronized void setServiceContact(String wechatId, String hotline) {
        this.wechatId = wechatId;
        this.hotline = hotline;
    }

    public synchronized String addMessage(String phone, int type, String title, String content) {
        JsonObject m = new JsonObject();
        String id = String.valueOf(++counter);
        put(m, "messageID", id, "messageTitle", title, "messageContent", content,
                "createtime", LocalDateTime.now().format(TIME), "type", type);
        messages.add(0, m);
        if (phone != null) {
            messagePhones.put(id, phone);
        }
        return id;
    }

    public synchronized Map<String, String> lastRequest(String action) {
        return lastRequests.get(action);
    }

    public synchronized byte[] file(String fileId) {
        return files.get(fileKey(fileId));
    }

    // ---------------------------------------------------------------- HTTP

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    private static final class Req {
        String action;
        final Map<String, String> p = new HashMap<String, String>();
        JsonObject json;
        List<String> tokens = Collections.emptyList();
        byte[] file;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            synchronized (this) {
                Map<String, String> log = new HashMap<String, String>(r.p);
                if (!r.tokens.isEmpty() && !log.containsKey("token")) {
                    log.put("token", r.tokens.get(r.tokens.size() - 1));
                }
                lastRequests.put(r.action, log);
                if (page(ex, r)) {
                    return;
                }
                JsonObject out;
                try {
                    out = api(r);
                    if (out == null) {
                        send(ex, 404, "application/json; charset=utf-8", "{\"code\":1,\"msg\":\"no such action\"}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                } catch (Fail f) {
                    out = new JsonObject();
                    put(out, "code", f.code, "msg", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static void html(HttpExchange ex, String title, String body, boolean refresh) throws IOException {
        String page = "<html><head><meta charset=\"utf-8\">" + (refresh ? "<meta http-equiv=\"refresh\" content=\"3\">" : "")
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.action = ex.getRequestURI().getPath().substring(1);
        List<String> t = ex.getRequestHeaders().get("token");
        if (t != null) {
            r.tokens = t;
        }
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length == 0) {
            return r;
        }
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        } else {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                r.json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> en : r.json.entrySet()) {
                    if (!en.getValue().isJsonNull()) {
                        r.p.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString());
                    }
                }
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int h = indexOf(body, headEnd, start);
            if (h > 0 && h < next) {
                String head = new String(body, start, h - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, h + 4, next - 2);
                String name = attr(head, "name");
                if (attr(head, "filename") != null) {
                    r.file = data;
                } else if (name != null) {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- pages (not JSON)

    private boolean page(HttpExchange ex, Req r) throws IOException {
        String path = r.action;
        if (path.startsWith("files/")) {
            byte[] b = files.get(path.substring(6));
            send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
        } else if (path.equals("cover")) {
            send(ex, coverImage == null ? 404 : 200, "image/png", coverImage == null ? new byte[0] : coverImage);
        } else if (path.startsWith("download/")) {
            boolean ok = apk != null && path.equals("download/" + apkName());
            if (ok && chunkedApk) {
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(apk);
                ex.getResponseBody().close();
                return true;
            }
            send(ex, ok ? 200 : 404, "application/vnd.android.package-archive", ok ? apk : new byte[0]);
        } else if (path.startsWith("protocol/")) {
            int type = Integer.parseInt(path.substring(9));
            html(ex, type >= 0 && type < DOCS.length ? DOCS[type] : "", "", false);
        } else if (path.equals("operator/auth")) {
            Account a = byId(r.p.get("ID"));
            if (a != null && a.phoneAuthed && a.phoneAuthRedirect != null) {
                ex.getResponseHeaders().set("Location", a.phoneAuthRedirect);
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                html(ex, "运营商认证", a == null ? "无此用户" : "等待运营商授权", a != null);
            }
        } else if (path.equals("zmxy/auth") || path.equals("alipay/auth")) {
            Account a = byId(r.p.get("ID"));
            boolean zm = path.startsWith("zmxy");
            boolean granted = a != null && (zm ? a.zhima && !a.zhimaExpired : a.alipay && !a.alipayExpired);
            html(ex, zm ? "芝麻信用授权" : "支付宝授权", a == null ? "无此用户" : granted ? "已授权" : "等待授权", a != null && !granted);
        } else if (path.equals("pay/gateway")) {
            Account.Payment p = null;
            for (Account a : byPhone.values()) {
                for (Account.Loan l : a.loans) {
                    for (Account.Payment q : l.pending) {
                        if (q.orderNo.equals(r.p.get("req_data"))) {
                            p = q;
                        }
                    }
                }
            }
            html(ex, "支付", p == null ? "订单不存在或已支付" : "订单 " + p.orderNo + " 待支付 " + p.money + " 元", p != null);
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- API actions

    private JsonObject api(Req r) {
        Map<String, String> p = r.p;
        JsonObject o = new JsonObject();
        put(o, "code", 0, "msg", "ok");
        switch (r.action) {
            case "fetchVerifyCode": {
                String phone = phone(p.get("phoneNumber"));
                String code = digits(6), serial = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                verifyCodes.put(phone, new String[]{code, serial});
                o.addProperty("serialNo", serial);
                return o;
            }
            case "login": {
                String phone = phone(p.get("phoneNumber"));
                String[] issued = verifyCodes.get(phone);
                String serial = p.get("serialno");
                if (issued == null || !issued[0].equals(p.get("verifyCode")) || (serial != null && !serial.isEmpty() && !serial.equals(issued[1]))) {
                    throw fail("验证码错误");
                }
                verifyCodes.remove(phone);
                Account a = byPhone.get(phone);
                if (a == null) {
                    a = new Account(phone, String.valueOf(10000 + (++counter)));
                    byPhone.put(phone, a);
                }
                if (a.token != null) {
                    byToken.remove(a.token);
                    oldTokens.put(a.token, phone);
                }
                a.token = UUID.randomUUID().toString().replace("-", "");
                byToken.put(a.token, a);
                put(o, "token", a.token, "ID", a.id);
                return o;
            }
            case "serviceProtocolQuery": {
                int type = integer(p.get("type"), -1);
                if (type < 0 || type >= DOCS.length) {
                    throw fail("协议类型错误");
                }
                o.addProperty("linkURL", type == 4 ? PHONE_AUTH_RETURN : url + "protocol/" + type);
                return o;
            }
            case "clientUpgradeQuery": {
                boolean newer = version != null && compareVersions(version, p.get("currentVersion")) > 0;
                o.addProperty("updateFlag", newer ? versionFlag : 0);
                if (newer) {
                    put(o, "newTitle", versionTitle, "newDesc", versionDesc, "newVersion", version,
                            "newSize", String.format(Locale.US, "%.2fM", apk == null ? 0 : apk.length / 1048576.0),
                            "upgradeURL", url + "download/" + apkName(), "upgradeDate", versionDate);
                }
                return o;
            }
            case "common/getCoverInfo":
                if (cover != null) {
                    o.add("coverInfo", cover);
                }
                return o;
            case "weixin/config":
                put(o, "wechatId", wechatId, "hotline", hotline);
                return o;
            case "userIDQuery": {
                Account a = p.containsKey("token") ? byToken.get(p.get("token")) : null;
                if (a == null) {
                    a = auth(r);
                }
                JsonObject u = new JsonObject();
                put(u, "ID", a.id, "loanId", a.loan == null ? null : a.loan.id, "realName", a.realName,
                        "IDNumber", a.idNumber, "phoneNumber", a.phone, "token", a.token);
                o.add("user", u);
                return o;
            }
            default:
                return userApi(r, auth(r), p, o);
        }
    }

    private JsonObject userApi(Req r, Account a, Map<String, String> p, JsonObject o) {
        LocalDate today = LocalDate.now();
        switch (r.action) {
            case "loanStatusQuery":
                put(o, "action", a.action, "step", a.step, "userStatus", a.userStatus,
                        "loanID", a.loan == null ? null : a.loan.id, "requestDay", a.requestDay);
                return o;
            case "basicInfo": {
                String name = p.get("realName"), idNo = p.get("IDNumber");
                if (name == null || name.trim().isEmpty()) {
                    throw fail("请填写真实姓名");
                }
                if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
                    throw fail("身份证号码格式不正确");
                }
                a.realName = name.trim();
                a.idNumber = idNo;
                a.userStatus = 1;
                if (a.step == 2) {
                    a.step = 3;
                }
                return o;
            }
            case "loanApply":
                if (a.userStatus == 2) {
                    throw fail("请先完成实名信息");
                }
                if (a.action == 3) {
                    throw fail(a.requestDay + "天后可再次申请");
                }
                if (a.loan != null) {
                    throw fail("您已有进行中的借款");
                }
                newLoan(a);
                a.action = 1;
                a.step = 4;
                return o;
            case "personalInfoQuery":
                if (a.personalInfo == null) {
                    throw fail("暂无个人信息");
                }
                for (Map.Entry<String, JsonElement> e : a.personalInfo.entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
                return o;
            case "personalInfoAuth": {
                String[] required = {"education", "marriage", "children", "liveAddress", "liveTime", "vocation", "companyName",
                        "incomeMonth", "relationship1", "contactPhoneNumber1", "relationship2", "contactPhoneNumber2"};
                for (String k : required) {
                    if (p.get(k) == null || p.get(k).isEmpty()) {
                        throw fail("个人信息不完整: " + k);
                    }
                }
                loan(a, p);
                if (r.json == null) {
                    throw fail("请求格式错误");
                }
                JsonObject info = new JsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    if (!e.getKey().equals("type") && !e.getKey().equals("loanID") && !e.getKey().equals("ID")) {
                        info.add(e.getKey(), e.getValue());
                    }
                }
                if (!info.has("companyPhone")) {
                    info.addProperty("companyPhone", "null");
                }
                a.personalInfo = info;
                if (a.step == 4) {
                    a.step = 31;
                }
                return o;
            }
            case "phoneNumberAuthResult":
                loan(a, p);
                if (a.phoneAuthed && a.step == 31) {
                    a.step = 41;
                }
                o.addProperty("status", a.phoneAuthed ? 1 : a.phoneAuthAsked ? 2 : 0);
                return o;
            case "phoneNumberAuthURL":
                loan(a, p);
                a.phoneAuthAsked = true;
                a.phoneAuthRedirect = p.get("redirectURL");
                o.addProperty("linkURL", url + "operator/auth?ID=" + a.id);
                return o;
            case "fileUploadPost": {
                if (r.file == null || r.file.length == 0) {
                    throw fail("未收到文件");
                }
                String id = String.valueOf(++counter);
                files.put(id, r.file);
                o.addProperty("fileId", url + "files/" + id);
                return o;
            }
            case "IDCardOCRQuery":
                if (!isImage(files.get(fileKey(p.get("IDCardURL"))))) {
                    throw fail("未识别到身份证，请重新拍摄");
                }
                a.ocrOk = true;
                return o;
            case "faceplusVerifyQuery":
                if (!a.ocrOk) {
                    throw fail("请先上传身份证");
                }
                if (!isImage(files.get(fileKey(p.get("imageBestURL")))) || p.get("delta") == null || p.get("delta").isEmpty()) {
                    throw fail("未检测到人脸，请重试");
                }
                if (!a.faceMatch) {
                    throw new Fail(400, "人脸比对不通过");
                }
                identityDone(a);
                return o;
            case "peronalPhotoPost":
                loan(a, p);
                if (!isImage(files.get(fileKey(p.get("IDSelt")))) || !isImage(files.get(fileKey(p.get("IDFront"))))) {
                    throw fail("照片不完整，请重新上传");
                }
                identityDone(a);
                return o;
            case "messageQuery": {
                int type = integer(p.get("type"), 0), size = Math.max(1, integer(p.get("pageSize"), 10)), index = Math.max(0, integer(p.get("pageIndex"), 0));
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject m : messages) {
                    String to = messagePhones.get(m.get("messageID").getAsString());
                    if (m.get("type").getAsInt() == type && (to == null || to.equals(a.phone))) {
                        mine.add(m);
                    }
                }
                JsonArray node = new JsonArray();
                for (int i = index * size; i < Math.min(mine.size(), (index + 1) * size); i++) {
                    JsonObject m = mine.get(i).deepCopy();
                    m.remove("type");
                    m.addProperty("position", String.valueOf(i));
                    node.add(m);
                }
                o.add("Node", node);
                return o;
            }
            case "bankCardQuery":
                if (a.cardNumber == null) {
                    throw fail("未绑定银行卡");
                }
                put(o, "cardNumber", a.cardNumber, "bankName", a.bankName, "reservePhone", a.reservePhone);
                return o;
            case "bindBankCard": {
                int type = integer(p.get("type"), 0);
                String card = p.get("bankCard") == null ? "" : p.get("bankCard").replace(" ", "");
                if (p.get("bankName") == null || p.get("bankName").isEmpty()) {
                    throw fail("请选择银行");
                }
                if (!card.matches("\\d{16,19}")) {
                    throw fail("银行卡号不正确");
                }
                phone(p.get("reservePhoneNumber"));
                if (type == 0) {
                    loan(a, p);
                } else if (a.cardNumber == null) {
                    throw fail("未绑定银行卡");
                }
                a.bankName = p.get("bankName");
                a.cardNumber = card;
                a.reservePhone = p.get("reservePhoneNumber");
                a.jdSigned = false;
                if (type == 0 && a.step == 9) {
                    a.step = 8;
                }
                o.addProperty("status", 0);
                return o;
            }
            case "loanPost": {
                loan(a, p);
                if (a.step != 10) {
                    throw fail("当前状态不能签约");
                }
                a.step = 5;
                return o;
            }
            case "repayRecordQuery": {
                JsonArray node = new JsonArray();
                for (Account.Loan l : a.loans) {
                    JsonObject m = new JsonObject();
                    put(m, "loanID", l.id, "repayMoney", String.valueOf(l.amount), "months", Account.PERIODS,
                            "status", l.status, "applyTime", l.applyTime);
                    node.add(m);
                }
                o.add("Node", node);
                return o;
            }
            case "rest/user/cert/check":
                o.add("zhimaStatus", auth(a.zhima, a.zhimaExpired));
                o.add("alipayStatus", auth(a.alipay, a.alipayExpired));
                return o;
            case "rest/zmxy/h5/auth":
                put(o, "status", "success", "zhimaUrl", url + "zmxy/auth?ID=" + a.id);
                return o;
            case "rest/alipay/h5/auth":
                put(o, "status", "success", "alipayUrl", url + "alipay/auth?ID=" + a.id);
                return o;
            default:
                return repayApi(r, a, p, o, today);
        }
    }

    private JsonObject repayApi(Req r, Account a, Map<String, String> p, JsonObject o, LocalDate today) {
        switch (r.action) {
            case "repayStatusQuery": {
                Account.Loan l = plannedLoan(a, p);
                o.addProperty("status", l.status == 2 || !l.pending.isEmpty() ? 4 : l.overdue(today).isEmpty() ? 0 : 1);
                return o;
            }
            case "repayDetail": {
                Account.Loan l = plannedLoan(a, p);
                boolean overdueOnly = integer(p.get("type"), 0) == 1;
                Account.Instalment c = l.current();
                put(o, "totalRepayMoney", String.valueOf(l.unpaidTotal(today)),
                        "currentRepayNo", String.valueOf(c == null ? Account.PERIODS : c.no));
                JsonArray node = new JsonArray();
                for (Account.Instalment t : l.plan) {
                    if (!overdueOnly || t.status(today) == 1) {
                        JsonObject m = row(t, today);
                        put(m, "isCurrent", t == c ? 1 : 0, "isRepay", t == c ? 1 : 0);
                        node.add(m);
                    }
                }
                o.add("Node", node);
                return o;
            }
            case "repaySingleDetail": {
                Account.Instalment t = instalment(plannedLoan(a, p), p.get("repayNo"));
                put(o, "repayDate", t.due.toString(), "principal", String.valueOf(t.principal),
                        "infoAuditFee", String.valueOf(t.auditFee), "accountManageFee", String.valueOf(t.manageFee),
                        "repayTotal", String.valueOf(t.total(today)), "extraPay", String.valueOf(t.penalty(today)));
                return o;
            }
            case "currentRepayQuery": {
                Account.Loan l = plannedLoan(a, p);
                Account.Instalment c = l.current();
                if (c == null) {
                    throw fail("借款已还清");
                }
                List<Account.Instalment> late = l.overdue(today);
                put(o, "status", late.isEmpty() ? 0 : 1, "token", l.id + "-" + c.no,
                        "days", String.valueOf(late.isEmpty() ? ChronoUnit.DAYS.between(today, c.due) : late.get(0).overdueDays(today)),
                        "instalment", c.no + "/" + Account.PERIODS, "period", late.isEmpty() ? c.total(today) : due(late, today));
                return o;
            }
            case "overdueRepayQuery": {
                Account.Loan l = plannedLoan(a, p);
                List<Account.Instalment> late = l.overdue(today);
                if (late.isEmpty()) {
                    throw fail("暂无逾期账单");
                }
                int penalty = 0, stage = 0;
                for (Account.Instalment t : late) {
                    penalty += t.penalty(today);
                    stage += t.stage();
                }
                Account.Instalment f = late.get(0);
                put(o, "token", l.id + "-" + f.no, "days", String.valueOf(f.overdueDays(today)),
                        "overdueMoney", String.valueOf(penalty), "instalment", f.no + "/" + Account.PERIODS,
                        "repayMoney", String.valueOf(due(late, today)), "stageMoney", String.valueOf(stage),
                        "repayNo", String.valueOf(f.no), "repayDate", f.due.toString());
                return o;
            }
            case "totalRepayQuery": {
                Account.Loan l = plannedLoan(a, p);
                Account.Instalment c = l.current();
                JsonArray node = new JsonArray();
                int periods = 0;
                for (Account.Instalment t : l.plan) {
                    JsonObject m = row(t, today);
                    m.remove("isRepay");
                    m.addProperty("isCurrentNo", t == c ? 1 : 0);
                    node.add(m);
                    periods += t.paid ? 0 : 1;
                }
                put(o, "totalMoney", String.valueOf(l.unpaidTotal(today)), "totalPeriods", String.valueOf(periods),
                        "orderNo", "T" + l.id + "-" + periods);
                o.add("Node", node);
                return o;
            }
            case "rest/jdpay/sign/check":
                if (a.cardNumber == null) {
                    throw fail("未绑定银行卡");
                }
                put(o, "signed", a.jdSigned, "phoneNo", a.reservePhone);
                if (!a.jdSigned) {
                    a.signSms = digits(6);
                }
                return o;
            case "rest/jdpay/sign/confirm":
                if (a.signSms == null || !a.signSms.equals(p.get("smsCode"))) {
                    throw fail("短信验证码错误");
                }
                a.signSms = null;
                a.jdSigned = true;
                return o;
            case "rest/jdpay/trade/current": {
                Account.Loan l = plannedLoan(a, p);
                if (!a.jdSigned) {
                    throw fail("请先签约京东支付");
                }
                int money = integer(p.get("repayMoney"), 0);
                if (money <= 0) {
                    throw fail("还款金额不正确");
                }
                l.pending.add(new Account.Payment("J" + (++counter), money));
                throw fail("还款处理中，款项尚未到账");
            }
            case "repayCurrentPost": {
                Account.Loan l = plannedLoan(a, p);
                int money = integer(p.get("repayMoney"), 0);
                if (money <= 0) {
                    throw fail("还款金额不正确");
                }
                Account.Payment pay = new Account.Payment("P" + (++counter), money);
                l.pending.add(pay);
                put(o, "payType", 1, "reqData", pay.orderNo, "payUrl", url + "pay/gateway");
                return o;
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private Account account(String phone) {
        Account a = byPhone.get(phone);
        if (a == null) {
            throw new IllegalArgumentException("no user has logged in with " + phone);
        }
        return a;
    }

    private Account byId(String id) {
        for (Account a : byPhone.values()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Account auth(Req r) {
        Account a = null;
        boolean stale = false;
        for (String t : r.tokens) {
            a = byToken.containsKey(t) ? byToken.get(t) : a;
            stale |= oldTokens.containsKey(t);
        }
        if (a == null) {
            throw stale ? new Fail(CODE_ELSEWHERE_LOGIN, "您已在别处登录") : new Fail(CODE_INVALID_SESSION, "登录已失效，请重新登录");
        }
        String id = r.p.get("ID");
        if (id != null && !id.isEmpty() && !id.equals(a.id) && a.findLoan(id) == null) {
            throw new Fail(CODE_INVALID_SESSION, "登录已失效，请重新登录");
        }
        return a;
    }

    /** Adds key/value pairs; a Number or Boolean stays one, null is left out, anything else is written as a string. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    private static JsonObject auth(boolean authorized, boolean expired) {
        JsonObject s = new JsonObject();
        put(s, "authorized", authorized, "expired", authorized && expired);
        return s;
    }

    private Account.Loan newLoan(Account a) {
        Account.Loan l = new Account.Loan("L" + LocalDate.now().toString().replace("-", "") + (++counter), LocalDateTime.now().format(TIME));
        a.loans.add(l);
        a.loan = l;
        return l;
    }

    private static Account.Loan loan(Account a, Map<String, String> p) {
        Account.Loan l = a.findLoan(p.get("loanID"));
        if (l == null) {
            throw fail("借款不存在");
        }
        return l;
    }

    private static Account.Loan plannedLoan(Account a, Map<String, String> p) {
        Account.Loan l = loan(a, p);
        if (l.plan.isEmpty()) {
            throw fail("借款尚未放款");
        }
        return l;
    }

    private static Account.Instalment instalment(Account.Loan l, String no) {
        for (Account.Instalment t : l.plan) {
            if (String.valueOf(t.no).equals(no)) {
                return t;
            }
        }
        throw fail("没有该期账单");
    }

    private static JsonObject row(Account.Instalment t, LocalDate today) {
        JsonObject m = new JsonObject();
        put(m, "repayNo", String.valueOf(t.no), "repayDate", t.due.toString(),
                "extraPayType", t.penalty(today) > 0 ? "逾期罚息" : "", "repayMoney", String.valueOf(t.total(today)),
                "extraPayMoney", t.penalty(today), "status", t.status(today), "isRepay", 0);
        return m;
    }

    private static int due(List<Account.Instalment> list, LocalDate today) {
        int sum = 0;
        for (Account.Instalment t : list) {
            sum += t.total(today);
        }
        return sum;
    }

    private static void identityDone(Account a) {
        if (a.step == 41 || a.step == 71) {
            a.step = 9;
        }
    }

    private static boolean startStep(int step) {
        return step == 0 || step == 2 || step == 3 || step == 7 || step == 12 || step == 99;
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw fail("手机号码格式不正确");
        }
        return phone;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private static int integer(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String fileKey(String fileId) {
        return fileId == null ? "" : fileId.substring(fileId.lastIndexOf('/') + 1);
    }

    private static boolean isImage(byte[] b) {
        return b != null && b.length > 4 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
    }

    private String apkName() {
        return "dorrarex-" + version + ".apk";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? integer(x[i], 0) : 0, v = i < y.length ? integer(y[i], 0) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }
}
