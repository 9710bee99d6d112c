/*
 * Stand-in for the app's backend, which can't be had here: a loopback HTTPS server (JDK HttpsServer
 * on port 443 of the loopback address the app's host names resolve to) that answers every URL the app calls by path, whatever the host. Each answer
 * is computed from the request and an in-memory state seeded from one data file (system property
 * backend.data, default stubs/backend-data.json). Key store: system property backend.keystore.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final String LOGIN = "请先登录！", PHONE = "1\\d{10}";
    // 合同明细接口名 -> 合同内的列表
    private static final Map<String, String> LISTS = Map.of("getLeaseExtinguisherItemMixList", "items",
            "getBusinessRecordList", "records", "getExtinguisherFuyiList", "ext", "getLeaseExtinguisherHuifangLogList", "visits",
            "getExtinguisherCrkList", "crk", "getExtinguisherDiushiList", "lost", "getAttachmentList", "att");

    private static HttpsServer server;
    private static JsonObject seed;
    private static List<JsonObject> deps, prods, custs, users, cons;
    // token -> "c:客户id" / "u:负责人id"; 手机号 -> 最近一次验证码; 路径 -> 上传文件
    private static final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static int seq;

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per class loader; later calls do nothing.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "backend.keystore not set"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("www.shop.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread thread = new Thread(r, "backend");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            log("listening on https://" + server.getAddress().getAddress().getHostAddress() + ":443");
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("backend: " + e, e);
        }
    }

    /**
     * Back to the seed state: data file reloaded, sessions, codes and uploads dropped.
     */
    public static synchronized void reset() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json"))), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        deps = list("departments");
        prods = list("products");
        custs = list("customers");
        users = list("customerUsers");
        cons = new ArrayList<>();
        sessions.clear();
        codes.clear();
        files.clear();
        seq = 10000;
        for (JsonElement spec : seed.getAsJsonArray("contracts")) {
            generate(spec.getAsJsonObject());
        }
        for (JsonObject o : custs) {
            seedFile(s(o, "headUrl"));
        }
        for (JsonObject o : users) {
            seedFile(s(o, "certificateImage"));
        }
    }

    /**
     * The last SMS code generated for a phone, or null.
     */
    public static synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), p, f);
            } else {
                form(new String(body, UTF_8), p);
            }
            synchronized (Backend.class) {
                out = answer(ex.getRequestURI().getPath(), p, f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器异常：" + e);
        }
        int status = out == null ? 404 : 200;
        byte[] b = out == null ? fail("资源不存在！").getBytes(UTF_8) : out instanceof byte[] ? (byte[]) out : out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png"
                : String.valueOf(out).startsWith("<") ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /**
     * The answer to one request: a JSON or HTML string, PNG bytes, or null for "not found".
     */
    private static Object answer(String path, Map<String, String> p, Map<String, byte[]> f) {
        String token = p.getOrDefault("authToken", ""), phone = p.getOrDefault("mphone", "");
        String[] who = sessions.getOrDefault(token, ":").split(":", -1);
        JsonObject c = who[0].equals("c") ? find(custs, "id", who[1]) : null;
        JsonObject u = who[0].equals("u") ? find(users, "id", who[1]) : null;
        // "/mall/..." serves the customer, "/miniCustomerUser/..." the sub-account
        JsonObject me = path.startsWith("/mall") ? c : u;
        if (path.contains("/contract/")) {
            String name = path.substring(path.lastIndexOf('/') + 1), id = p.get("id");
            for (String key : new String[]{"param_formId", "param_base_form_id", "param_baseform_id"}) {
                id = p.getOrDefault(key, id);
            }
            JsonObject k = contract(me, id);
            if (name.equals("getLeaseExtinguisherBaseForm")) {
                return k == null ? fail("合同不存在！") : form(k).toString();
            }
            if (!LISTS.containsKey(name)) {
                return null;
            }
            List<JsonObject> rows = new ArrayList<>();
            if (k != null) {
                k.getAsJsonArray(LISTS.get(name)).forEach(e -> rows.add(e.getAsJsonObject()));
            }
            if (!name.contains("Item")) {
                Collections.reverse(rows);
            }
            return page(rows, p);
        }
        if (seed.getAsJsonObject("pages").has(path)) {
            String title = seed.getAsJsonObject("pages").get(path).getAsString();
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
        }
        switch (path) {
            case "/api/getAppConfig":
                return ok("", o("allSubDepartment", deps).toString());
            case "/api/getOnlineProducts":
                return GSON.toJson(all(prods, "online", "true"));
            case "/api/extinguisherType/getImage":
            case "/api/extinguisherboxType/getImage": {
                String typex = path.contains("box") ? "extinguisherbox" : "extinguisher";
                return find(prods, "typex", typex, "typeid", p.get("id")) == null ? null : png((typex + p.get("id")).hashCode());
            }
            case "/static/uploadFile":
                // 种子文件在首次读取时生成
                return files.containsKey(p.get("filePath")) ? files.computeIfAbsent(p.get("filePath"), name -> png(name.hashCode())) : null;
            case "/mall/customer/getLoginCode": {
                boolean customer = find(custs, "mphone", phone) != null;
                if (!customer && find(users, "mphone", phone) == null) {
                    return fail("该手机号尚未注册！");
                }
                return ok(sendCode(phone), customer ? "0" : "1");
            }
            case "/mall/customer/phoneLogin": {
                boolean sub = "1".equals(p.get("sessionType"));
                JsonObject account = find(sub ? users : custs, "mphone", phone);
                if (!checkCode(phone, p.get("code"))) {
                    return fail("验证码错误！");
                }
                if (account == null) {
                    return fail("账号不存在！");
                }
                String t = UUID.randomUUID().toString().replace("-", "");
                sessions.put(t, (sub ? "u:" : "c:") + s(account, "id"));
                // 登录结果：data 为 token，message 为账号资料
                return ok(profile(account, t).toString(), t);
            }
            case "/mall/customer/getJsonCustomer":
                return c == null ? "{}" : profile(c, token).toString();
            case "/miniCustomerUser/customerUser/getJsonCustomerUser":
                return u == null ? "{}" : profile(u, token).toString();
            case "/mall/customer/getcodeByRegist":
                if (!phone.matches(PHONE)) {
                    return fail("不是有效的手机号！");
                }
                return find(custs, "mphone", phone) != null ? fail("该手机号已注册，请直接登录！") : ok(sendCode(phone), "");
            case "/mall/customer/regist": {
                JsonObject dep = find(deps, "id", p.get("department.id"));
                String name = p.getOrDefault("name", "").trim();
                if (!checkCode(phone, p.get("vcode"))) {
                    return fail("验证码错误！");
                }
                if (find(custs, "mphone", phone) != null) {
                    return fail("该手机号已注册，请直接登录！");
                }
                if (dep == null || name.isEmpty() || !p.getOrDefault("customerType", "").matches("[123]") || token.isEmpty()) {
                    return fail("注册信息不完整！");
                }
                custs.add(o("id", ++seq, "name", name, "mphone", phone, "customerType", Integer.valueOf(p.get("customerType")),
                        "departmentId", dep.get("id"), "settlementType", 1, "addTime", now()));
                // 注册即登录：本次请求的 token 绑定新客户
                sessions.put(token, "c:" + seq);
                return ok("注册成功！", "");
            }
            case "/mall/customer/getcodeByChangeMphone":
            case "/miniCustomerUser/customerUser/getCode":
                if (me == null) {
                    return fail(LOGIN);
                }
                if (!phone.matches(PHONE)) {
                    return fail("不是有效的手机号！");
                }
                return find(me == c ? custs : users, "mphone", phone) != null ? fail("该手机号已被使用！") : ok(sendCode(phone), "");
            case "/mall/customer/changeMphone":
            case "/miniCustomerUser/customerUser/changeMphone":
                if (me == null) {
                    return fail(LOGIN);
                }
                if (!checkCode(phone, p.get("vcode"))) {
                    return fail("验证码错误！");
                }
                if (find(me == c ? custs : users, "mphone", phone) != null) {
                    return fail("该手机号已被使用！");
                }
                me.addProperty("mphone", phone);
                return ok("修改成功！", "");
            case "/mall/customer/clearAccount":
                if (c == null) {
                    return fail(LOGIN);
                }
                custs.remove(c);
                users.removeIf(x -> s(x, "customerId").equals(s(c, "id")));
                cons.removeIf(k -> s(k, "customerId").equals(s(c, "id")));
                sessions.values().removeIf(v -> v.equals("c:" + s(c, "id")));
                return ok("注销成功！", "");
            case "/mall/customer/updateHeader":
            case "/miniCustomerUser/customerUser/updateHeader":
                if (me == null) {
                    return fail(LOGIN);
                }
                if (!f.containsKey("file")) {
                    return fail("未收到图片！");
                }
                me.addProperty("headUrl", store("head", f.get("file")));
                // 新头像路径放在 message 中
                return ok(s(me, "headUrl"), "");
            case "/mall/customer/getCustomerUserList":
                return page(c == null ? new ArrayList<>() : all(users, "customerId", s(c, "id")), p);
            case "/mall/customerUser/delete": {
                if (c == null) {
                    return fail(LOGIN);
                }
                List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
                return users.removeIf(x -> s(x, "customerId").equals(s(c, "id")) && ids.contains(s(x, "id"))) ? ok("删除成功！", "") : fail("负责人不存在！");
            }
            case "/mall/customerUser/saveOrUpdate": {
                if (c == null) {
                    return fail(LOGIN);
                }
                String id = p.getOrDefault("id", "0"), name = p.getOrDefault("name", "").trim();
                JsonObject x = id.equals("0") ? o("id", seq + 1, "customerId", c.get("id")) : find(users, "id", id, "customerId", s(c, "id"));
                JsonObject other = find(users, "mphone", phone);
                if (x == null) {
                    return fail("负责人不存在！");
                }
                if (name.isEmpty() || !phone.matches(PHONE) || !p.getOrDefault("certificateNum", "").matches("|.{18}")) {
                    return fail("负责人信息不合法！");
                }
                if (other != null && other != x) {
                    return fail("该手机号已被其他负责人使用！");
                }
                put(x, "name", name, "mphone", phone, "certificateNum", p.getOrDefault("certificateNum", ""),
                        "certificateType", Integer.valueOf(p.getOrDefault("certificateType", "1")),
                        "certificateImage", f.containsKey("file") ? store("idcard", f.get("file")) : p.getOrDefault("certificateImage", ""));
                if (id.equals("0")) {
                    seq++;
                    users.add(x);
                }
                return ok("保存成功！", "");
            }
            case "/mall/customerUser/uploadIdCardImage":
                if (c == null) {
                    return fail(LOGIN);
                }
                if (!f.containsKey("file")) {
                    return fail("未收到图片！");
                }
                // 身份证识别服务的替身：保留图片，不识别内容
                store("idcard", f.get("file"));
                return ok("", o("idnum", "", "name", "").toString());
            case "/mall/customer/getOrderAndContractCount":
                return c == null ? "{}" : o("contractCount", mine(c).size(), "customerUserCount", all(users, "customerId", s(c, "id")).size()).toString();
            case "/miniCustomerUser/customerUser/getContractCount":
                return u == null ? "{}" : o("contractCount", mine(u).size()).toString();
            case "/mall/customer/getContractList":
            case "/miniCustomerUser/customerUser/getContractList": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject k : mine(me)) {
                    JsonObject form = form(k), sub = form.getAsJsonObject("leaseExtinguisherSubForm");
                    if ((s(sub, "num") + s(sub, "address") + s(sub, "addressAlias") + s(sub, "customerUserNames") + s(form, "actName"))
                            .contains(p.getOrDefault("param_keyword", ""))) {
                        rows.add(form);
                    }
                }
                return page(rows, p);
            }
            case "/mall/customer/getContractListByMap":
            case "/miniCustomerUser/customerUser/getContractListByMap": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject k : mine(me)) {
                    JsonObject sub = form(k).getAsJsonObject("leaseExtinguisherSubForm");
                    double lat = d(sub, "latitude"), lng = d(sub, "longitude");
                    if (lat >= number(p, "param_lat_start") && lat <= number(p, "param_lat_end")
                            && lng >= number(p, "param_lng_start") && lng <= number(p, "param_lng_end")) {
                        rows.add(o("id", sub.get("id"), "latitude", lat, "longitude", lng, "address", sub.get("address"),
                                "totalQuantity", sub.get("totalQuantity"), "customerUserNames", sub.get("customerUserNames")));
                    }
                }
                return page(rows, p);
            }
            case "/mall/customer/extinguisherTongji": {
                if (c == null) {
                    return "{}";
                }
                List<JsonObject> ks = mine(c);
                int fwz = 0, ndjx = 0, quantity = 0;
                double total = 0, paid = 0;
                Map<String, Integer> types = new LinkedHashMap<>();
                for (JsonObject k : ks) {
                    String act = s(k.getAsJsonObject("form"), "actId");
                    fwz += act.equals("fwz") ? 1 : 0;
                    ndjx += act.equals("ndjx") ? 1 : 0;
                    total += d(k.getAsJsonObject("form"), "priceTotalAllBusiness");
                    paid += d(k.getAsJsonObject("form"), "priceTotalAllBusinessPaid");
                    for (JsonElement e : k.getAsJsonArray("items")) {
                        // 在用灭火器：服务中、年度检修合同的灭火器条目
                        if (n(e.getAsJsonObject(), "itemType") == 1 && (act.equals("fwz") || act.equals("ndjx"))) {
                            types.merge(s(e.getAsJsonObject(), "extinguisherTypeName"), n(e.getAsJsonObject(), "quantityNow"), Integer::sum);
                        }
                    }
                }
                JsonArray items = new JsonArray();
                for (Map.Entry<String, Integer> type : types.entrySet()) {
                    items.add(o("extinguisherTypeName", type.getKey(), "quantity", type.getValue()));
                    quantity += type.getValue();
                }
                return o("countAll", ks.size(), "countFwz", fwz, "countNdjx", ndjx, "countOther", ks.size() - fwz - ndjx,
                        "priceTotalAllBusiness", total, "priceTotalAllBusinessPaid", paid, "priceTotalAllBusinessNotPaid", total - paid,
                        "extinguisherQuantity", quantity, "extinguisherQuantityItems", items).toString();
            }
            case "/mall/customerOrder/saveWithoutPayment": {
                if (c == null) {
                    return fail(LOGIN);
                }
                JsonObject dep = find(deps, "id", p.get("department.id"));
                String address = p.getOrDefault("address", "").trim();
                JsonArray items = new JsonArray(), ids = new JsonArray();
                for (JsonElement e : JsonParser.parseString(p.getOrDefault("param_modifiedData_item", "[]")).getAsJsonArray()) {
                    JsonObject line = e.getAsJsonObject(), prod = find(prods, "typex", s(line, "typex"), "typeid", s(line, "typeid"));
                    if (prod != null && s(line, "checked").equals("true") && n(line, "quantity") > 0) {
                        items.add(item(prod, n(line, "quantity"), ++seq));
                    }
                }
                for (String id : p.getOrDefault("param_customerUserIds", "").split(",")) {
                    if (find(users, "id", id, "customerId", s(c, "id")) != null) {
                        ids.add(Integer.valueOf(id));
                    }
                }
                if (dep == null) {
                    return fail("请选择网点！");
                }
                if (address.isEmpty()) {
                    return fail("请输入地址！");
                }
                if (items.size() == 0) {
                    return fail("请选择商品！");
                }
                if (ids.size() == 0 || ids.size() > 10) {
                    return fail("请选择1至10位负责人！");
                }
                // 订单即成为客户的一份新合同（待审核），购物车条目即合同条目
                contract(++seq, c, ids, "dsh", "待审核", dep, address, p.get("addressAlias"),
                        number(p, "latitude"), number(p, "longitude"), LocalDate.now().plusDays(3), items, false, true);
                return ok("提交成功！", "");
            }
            case "/mall/customer/baozhang":
            case "/miniCustomerUser/customerUser/baozhang": {
                JsonObject k = contract(me, p.get("leaseExtinguisherSubFormId"));
                if (k == null || !s(k.getAsJsonObject("form"), "actId").equals("fwz")) {
                    return fail(me == null ? LOGIN : "只有服务中的合同可以报障！");
                }
                StringJoiner text = new StringJoiner("；");
                int quantity = 0;
                for (JsonElement e : JsonParser.parseString(p.getOrDefault("param_modifiedData_abnormal_item", "[]")).getAsJsonArray()) {
                    JsonObject line = e.getAsJsonObject(), type = line.getAsJsonObject("extinguisherType");
                    text.add((type == null ? s(line, "extinguisherTypeName") : s(type, "name")) + "：" + s(line, "abnormalTypeName") + " × " + n(line, "quantity"));
                    quantity += n(line, "quantity");
                }
                if (quantity <= 0) {
                    return fail("请添加报障条目！");
                }
                k.getAsJsonArray("visits").add(o("id", ++seq, "leaseExtinguisherSubFormId", k.get("id"), "huifangType", Integer.valueOf(p.getOrDefault("huifangType", "3")),
                        "result", Integer.valueOf(p.getOrDefault("result", "2")), "phoneNumber", p.get("phoneNumber"), "memo", p.get("memo"), "applyTime", now(),
                        "strFuzeren", s(me, "name"), "abnormalQuantity", quantity, "str_leaseExtinguisherAbnormalItems", text.toString()));
                return ok("报障成功！", "");
            }
            default:
                return null;
        }
    }

    // ---- 种子数据：按数据文件中的模板生成合同及其明细 ----

    private static void generate(JsonObject spec) {
        JsonArray staff = seed.getAsJsonArray("staff"), center = seed.getAsJsonArray("center");
        JsonObject cust = find(custs, "id", s(spec, "customerId"));
        for (int i = 0; i < spec.get("count").getAsInt(); i++) {
            int id = cons.size() + 1;
            JsonArray act = pick(seed.getAsJsonArray("acts"), id).getAsJsonArray(), rows = pick(spec.getAsJsonArray("items"), i).getAsJsonArray();
            JsonArray items = new JsonArray();
            for (int r = 0; r < rows.size(); r++) {
                JsonArray row = rows.get(r).getAsJsonArray();
                items.add(item(prods.get(row.get(0).getAsInt()), row.get(1).getAsInt() + (i + r) % 3, id * 10 + r));
            }
            String a = act.get(0).getAsString();
            LocalDate start = LocalDate.parse(seed.get("since").getAsString()).plusDays(9L * id);
            JsonObject k = contract(id, cust, pick(spec.getAsJsonArray("users"), i).getAsJsonArray(), a, act.get(1).getAsString(), deps.get(id % deps.size()),
                    pick(seed.getAsJsonArray("streets"), id).getAsString(), i % 3 == 0 ? pick(seed.getAsJsonArray("aliases"), i).getAsString() : null,
                    Math.round(center.get(0).getAsDouble() * 1000 + (id * 37 % 41 - 20) * 3) / 1000.0, Math.round(center.get(1).getAsDouble() * 1000 + (id * 53 % 41 - 20) * 4) / 1000.0,
                    start, items, a.equals("fwz") || a.equals("ndjx"), false);
            JsonObject form = k.getAsJsonObject("form"), sub = form.getAsJsonObject("leaseExtinguisherSubForm");
            if (i % 9 == 8) {
                // 业务变更：上一份合同的条目
                sub.addProperty("ywbgFlag", true);
                form.addProperty("previousLeaseExtinguisherSubFormId", id - 1);
            }
            if (i % 7 == 3) {
                put(sub, "memo", "请每季度巡检一次，巡检前电话联系负责人", "memoTime", start + " 11:00");
            }
            if (a.equals("fwz")) {
                sub.addProperty("serviceDateProjected", start.plusMonths(6).toString());
            }
            if (!a.equals("dsh")) {
                details(k, i, start, pick(staff, id).getAsString(), pick(staff, id + 1).getAsString(), a.equals("ndjx"));
            }
        }
    }

    /**
     * Business record, extinguishers (one lost on every fourth contract), stock movements, visits
     * and attachments of a delivered contract, derived from its items.
     */
    private static void details(JsonObject k, int i, LocalDate start, String man, String checker, boolean repair) {
        JsonObject sub = k.getAsJsonObject("form").getAsJsonObject("leaseExtinguisherSubForm");
        int id = n(k, "id"), n = 0;
        String num = s(sub, "num"), day = start.toString(), store = s(sub.getAsJsonObject("department"), "prefix") + "-CK01";
        JsonArray recordItems = new JsonArray(), crk = k.getAsJsonArray("crk"), back = new JsonArray();
        for (JsonElement e : k.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            boolean box = n(item, "itemType") == 2;
            JsonObject prod = find(prods, "typex", box ? "extinguisherbox" : "extinguisher", "typeid", s(item, box ? "extinguisherboxTypeId" : "extinguisherTypeId"));
            JsonObject type = o("id", prod.get("typeid"), "name", prod.get("typename"));
            recordItems.add(o("id", item.get("id"), box ? "extinguisherboxType" : "extinguisherType", type, "quantity", item.get("quantity"), "priceTotal", item.get("priceTotal")));
            for (int q = 0; !box && q < n(item, "quantity"); q++) {
                boolean lost = ++n == 1 && i % 4 == 1;
                String serial = String.format("MHQ%03d%03d", id, n), cylinder = n % 2 == 0 ? "GT" + serial.substring(3) : null;
                LocalDate made = start.minusMonths(2);
                k.getAsJsonArray(lost ? "lost" : "ext").add(o("id", "" + (id * 1000 + n), "serialNumber", serial, "serviceNumber", "FW" + serial.substring(3),
                        "cylinderNum", cylinder, "contractNum", num, "manufactureDate", made.toString(), "discardDate", made.plusYears(n(prod, "scrapYears")).toString(),
                        "extinguisherType", type, "providerUser", o("name", man), "serviceDate", day, "scanTime", lost ? null : day + " 10:30",
                        "statusName", lost ? "丢失" : "在用", "address", sub.get("address"),
                        "maintenanceRecord", n % 3 == 0 ? o("weight", prod.get("weight"), "pressure", 1.2, "weixiuyuanName", man, "jianyanyuanName", checker) : null));
                crk.add(o("id", id * 1000 + n, "type", 2, "serialNumber", serial, "serviceNumber", "FW" + serial.substring(3), "cylinderNumber", cylinder,
                        "extinguisherTypeName", prod.get("typename"), "sourceStoreHouseNum", store, "inOutDate", day + " 09:00", "actionUserName", man));
                if (lost) {
                    item.addProperty("quantityNow", n(item, "quantityNow") - 1);
                } else if (repair) {
                    // 年度检修：灭火器回库
                    JsonObject in = crk.get(crk.size() - 1).getAsJsonObject().deepCopy();
                    in.remove("sourceStoreHouseNum");
                    back.add(put(in, "id", n(in, "id") + 500, "type", 1, "targetStoreHouseNum", store, "inOutDate", start.plusMonths(11) + " 14:00"));
                }
            }
        }
        crk.addAll(back);
        boolean paid = sub.get("businessJiesuanFlag").getAsBoolean();
        LocalDate end = LocalDate.parse(s(sub, "endDate"));
        k.getAsJsonArray("records").add(o("id", id, "num", "YW" + num.substring(2), "leaseExtinguisherSubFormNum", num, "applyTime", s(sub, "applyTime"),
                "applyUser", o("name", man), "startDate", day, "endDate", end.toString(), "useDays", ChronoUnit.DAYS.between(start, end) + 1, "useYear", 1.0,
                "priceTotalAll", d(sub, "priceTotalAllBusiness"), "needDistribution", true, "jiesuanFlag", paid, "jiesuanTime", paid ? day + " 16:00" : null,
                "jiesuanUser", paid ? o("name", checker) : null, "manualFlag", false, "businessRecordItems", recordItems));
        for (int v = 0; v < i % 5; v++) {
            String date = start.plusDays(30L * (v + 1)).toString();
            k.getAsJsonArray("visits").add(put(pick(seed.getAsJsonArray("visits"), i + v).getAsJsonObject().deepCopy(), "id", id * 100 + v,
                    "leaseExtinguisherSubFormId", id, "strFuzeren", man, "applyTime", date + " 10:00", "completeTime", date + " 11:30"));
        }
        for (int v = 1; v <= 1 + i % 3; v++) {
            String url = "contract/" + id + "/" + v + ".png";
            seedFile(url);
            k.getAsJsonArray("att").add(o("id", id * 10 + v, "url", url, "releaseTime", start.plusDays(v) + " 15:00", "user", o("name", man)));
        }
    }

    /**
     * A new contract: the LeaseApplication form the app reads, plus the customer, responsible
     * persons and the contract's lists.
     */
    private static JsonObject contract(int id, JsonObject cust, JsonArray userIds, String act, String actName, JsonObject dep, String address,
                                       String alias, Double lat, Double lng, LocalDate start, JsonArray items, boolean paid, boolean net) {
        double total = 0;
        for (JsonElement e : items) {
            total += d(e.getAsJsonObject(), "priceTotal");
        }
        String num = "HT" + start.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", id), end = start.plusYears(1).minusDays(1).toString();
        String applyTime = start.minusDays(3) + " 09:30";
        JsonObject region = pick(seed.getAsJsonArray("regions"), deps.indexOf(dep)).getAsJsonObject();
        Object[] common = {"id", id, "num", num, "address", address, "addressAlias", alias, "department", dep, "departmentId", dep.get("id"),
                "departmentRegion", region, "applyTime", applyTime, "formType", 1, "priceTotalAllBusiness", total,
                "priceTotalAllBusinessPaid", paid ? total : 0.0, "businessJiesuanFlag", paid};
        JsonObject sub = put(o(common), "latitude", lat, "longitude", lng, "startDate", start.toString(), "endDate", end,
                "settlementType", 1, "netApplyFlag", net, "distance", 0);
        JsonObject form = put(o(common), "actId", act, "actName", actName, "startTime", start.toString(), "endTime", end, "leaseExtinguisherSubForm", sub);
        JsonObject k = o("id", id, "form", form, "customerId", cust.get("id"), "users", userIds, "items", items);
        for (String list : LISTS.values()) {
            if (!k.has(list)) {
                k.add(list, new JsonArray());
            }
        }
        cons.add(k);
        return k;
    }

    private static JsonObject item(JsonObject prod, int quantity, int id) {
        boolean box = s(prod, "typex").equals("extinguisherbox");
        double price = d(prod, "priceNormal");
        return o("id", id, "itemType", box ? 2 : 1, box ? "extinguisherboxTypeId" : "extinguisherTypeId", prod.get("typeid"),
                "extinguisherTypeName", prod.get("typename"), "quantity", quantity, "quantityNow", quantity, "price", price, "priceTotal", price * quantity);
    }

    // ---- 按状态计算的答复 ----

    /**
     * The contract's form as the app reads it, with quantities and responsible persons as they are now.
     */
    private static JsonObject form(JsonObject k) {
        JsonObject form = k.getAsJsonObject("form").deepCopy(), sub = form.getAsJsonObject("leaseExtinguisherSubForm");
        int[] quantity = new int[3];
        k.getAsJsonArray("items").forEach(e -> quantity[n(e.getAsJsonObject(), "itemType")] += n(e.getAsJsonObject(), "quantityNow"));
        StringJoiner names = new StringJoiner(",");
        for (JsonElement id : k.getAsJsonArray("users")) {
            JsonObject user = find(users, "id", id.getAsString());
            if (user != null) {
                names.add(s(user, "name") + "(" + s(user, "mphone") + ")");
            }
        }
        JsonObject cust = find(custs, "id", s(k, "customerId"));
        // 负责人都已删除时，联系客户本人
        return put(form, "leaseExtinguisherSubForm", put(sub, "totalQuantity", quantity[1], "boxTotalQuantity", quantity[2],
                "customerUserNames", names.length() > 0 ? names.toString() : s(cust, "name") + "(" + s(cust, "mphone") + ")"));
    }

    /**
     * Contracts the account may see, newest first: all of a customer's, or those naming the
     * sub-account as a responsible person.
     */
    private static List<JsonObject> mine(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = cons.size() - 1; i >= 0; i--) {
            JsonObject k = cons.get(i);
            if (me != null && (me.has("customerId") ? s(k, "customerId").equals(s(me, "customerId")) && k.getAsJsonArray("users").contains(me.get("id"))
                    : s(k, "customerId").equals(s(me, "id")))) {
                out.add(k);
            }
        }
        return out;
    }

    private static JsonObject contract(JsonObject me, String id) {
        return find(mine(me), "id", id);
    }

    private static JsonObject profile(JsonObject account, String token) {
        JsonObject out = account.deepCopy();
        if (account.has("customerId")) {
            out.add("customerName", find(custs, "id", s(account, "customerId")).get("name"));
        } else {
            out.add("department", find(deps, "id", s(account, "departmentId")));
        }
        return put(out, "tmpAuthToken", token);
    }

    private static String page(List<JsonObject> rows, Map<String, String> p) {
        int start = Math.min(Integer.parseInt(p.getOrDefault("start", "0")), rows.size());
        int end = Math.min(start + Integer.parseInt(p.getOrDefault("limit", "" + rows.size())), rows.size());
        return o("totalRecord", rows.size(), "data", rows.subList(start, end)).toString();
    }

    private static String ok(String message, String data) {
        return o("success", true, "message", message, "data", data).toString();
    }

    private static String fail(String message) {
        return o("success", false, "message", message, "data", "").toString();
    }

    private static String sendCode(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return "验证码已发送！";
    }

    private static boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    private static String store(String folder, byte[] bytes) {
        String path = folder + "/" + UUID.randomUUID().toString().replace("-", "") + ".png";
        files.put(path, bytes);
        return path;
    }

    private static void seedFile(String path) {
        if (!path.isEmpty()) {
            files.put(path, null);
        }
    }

    /**
     * A small PNG of one colour chosen by the seed.
     */
    private static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, (seed * 0x9E3779B9) >>> 8 | 0x404040);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- 请求解析 ----

    private static void form(String text, Map<String, String> p) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> f) {
        // ISO-8859-1 keeps every byte, so file parts survive the round trip
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (i < 0 || !name.find() || name.start() > i) {
                continue;
            }
            byte[] value = part.substring(i + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, i).contains("filename=")) {
                f.put(name.group(1), value);
            } else {
                p.put(name.group(1), new String(value, UTF_8));
            }
        }
    }

    // ---- JSON 工具 ----

    private static List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        seed.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static List<JsonObject> all(List<JsonObject> list, String... keyValues) {
        List<JsonObject> out = new ArrayList<>(list);
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = keyValues[i], value = keyValues[i + 1];
            out.removeIf(o -> !s(o, key).equals(value));
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String... keyValues) {
        List<JsonObject> out = all(list, keyValues);
        return out.isEmpty() ? null : out.get(0);
    }

    private static JsonObject o(Object... keyValues) {
        return put(new JsonObject(), keyValues);
    }

    private static JsonObject put(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private static JsonElement pick(JsonArray array, int i) {
        return array.get(i % array.size());
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? Double.NaN : e.getAsDouble();
    }

    private static int n(JsonObject o, String key) {
        return (int) d(o, key);
    }

    private static Double number(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? null : Double.valueOf(v);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static void log(String message) {
        System.out.println("[backend] " + message);
    }
}
