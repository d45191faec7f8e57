package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the card dealer's backend server, which cannot be had here. It answers every call the
 * app makes (BDealerMobHttpClient under /sps with its parameters in the query string, SkyRequest
 * under /sps with POST parameters in the form body, the taxpayer lookup at /ebarimt/taxpayer, and
 * the shop pictures that the seed names, under /sps/dealer/photo)
 * from state kept in memory, seeded from stubs/server/seed.json, and changed as requests arrive.
 * Run alone: {@code main [port]} (default 18765, the port stubs/res points the app at).
 */
public class BackendServer implements HttpHandler {
    public static final int DEFAULT_PORT = 18765;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SERIAL = Pattern.compile("([A-Z]*)(\\d+)");
    /** Where the app's photoURL setting points: a shop's picture is this and its file_picture. */
    private static final String PHOTO = "/sps/dealer/photo";

    private final HttpServer server;
    private final JSONObject seed;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> shops = new ArrayList<>();
    private final Map<Integer, JSONObject> products = new HashMap<>();
    /** Serial ranges on hand: {owner ("user:7" or "branch:2"), product, serial_beg, serial_end}. */
    private final List<JSONObject> stock = new ArrayList<>();
    /** Every basket or sale line: status "basket", "sold" or "reversed"; kind "main" or "temp". */
    private final List<JSONObject> lines = new ArrayList<>();
    private final List<JSONObject> debts = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private int nextId = 1000;
    private int receiptNumber = 1;

    public BackendServer(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8));
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port() + "/sps");
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private static Path seedFile() {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/server/seed.json");
            if (Files.exists(file)) {
                return file;
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    // ---------------------------------------------------------------- seed

    private void load() throws JSONException {
        for (JSONObject user : list(seed.getJSONArray("users"))) {
            users.put(user.getInt("id"), user);
        }
        shops.addAll(list(seed.getJSONArray("shops")));
        for (JSONObject product : list(seed.getJSONArray("products"))) {
            products.put(product.getInt("id"), product);
        }
        for (JSONObject range : list(seed.getJSONArray("stock"))) {
            stock.add(range("user:" + range.getInt("user"), range.getInt("product"), range.getString("serial_beg"), range.getString("serial_end")));
        }
        for (JSONObject range : list(seed.getJSONArray("temp_stock"))) {
            stock.add(range("branch:" + range.getInt("branch"), range.getInt("product"), range.getString("serial_beg"), range.getString("serial_end")));
        }
        for (JSONObject sale : list(seed.getJSONArray("sales"))) {
            JSONObject line = line(sale.getInt("user"), sale.getString("shop"), sale.getInt("product"), sale.getString("kind"),
                    sale.getString("serial_beg"), sale.getString("serial_end"), String.valueOf(nextId++));
            line.put("status", "sold").put("created_at", stamp(sale.getInt("days_ago")));
            line.put("amount_cash", sale.getInt("cash")).put("amount_account", sale.getInt("account")).put("amount_debit", sale.getInt("debit"));
            lines.add(line);
        }
        for (JSONObject debt : list(seed.getJSONArray("debts"))) {
            JSONArray history = new JSONArray();
            long amount = 0;
            for (JSONObject entry : list(debt.getJSONArray("history"))) {
                JSONObject product = products.get(entry.getInt("product"));
                long total = Long.parseLong(product.getString("price")) * entry.getInt("quantity");
                amount += "1".equals(entry.getString("type")) ? total : -total;
                history.put(debtEntry(debt, product.getString("name"), product.getString("price"), entry.getInt("quantity"),
                        total, amount, entry.getString("type"), stamp(entry.getInt("days_ago"))));
            }
            debt.put("amount", amount).put("history", history);
            debt.put("created_at", stamp(debt.getInt("days_ago"))).put("updated_at", stamp(0));
            debts.add(debt);
        }
    }

    private JSONObject debtEntry(JSONObject debt, String productName, String unitPrice, int quantity, long total, long balance,
                                 String type, String createdAt) throws JSONException {
        JSONObject user = users.get(debt.getInt("user"));
        return new JSONObject().put("code", String.valueOf(nextId++)).put("partner_id", debt.getString("partner_id"))
                .put("partner_type", debt.getString("partner_type")).put("category_name", "Карт").put("product_name", productName)
                .put("unit_price", unitPrice).put("unit_price_discount", unitPrice).put("quantity", String.valueOf(quantity))
                .put("total_price", String.valueOf(total)).put("amount", String.valueOf(balance))
                .put("payment_amount", "2".equals(type) ? String.valueOf(total) : "0").put("type", type)
                .put("created_at", createdAt).put("staff_name", user.getString("name")).put("branch_name", "Салбар " + user.getString("branch_id"));
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            Map<String, String> p = parameters(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(PHOTO)) {
                picture(exchange, path.substring(PHOTO.length()));
                return;
            }
            synchronized (this) {
                answer = answer(path, p, exchange.getRequestMethod());
            }
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("message", "not found: " + path);
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"message\":\"" + e + "\"}";
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends the picture file, beside the seed file, that the seed names for a shop; 404 for any other name. */
    private void picture(HttpExchange exchange, String name) throws IOException {
        boolean named = false;
        synchronized (this) {
            for (JSONObject shop : shops) {
                named |= !name.isEmpty() && name.equals(shop.optString("picture"));
            }
        }
        byte[] body = named ? Files.readAllBytes(seedFile().resolveSibling(name.substring(1))) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(named ? 200 : 404, named ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> p, String method) throws JSONException {
        switch (path) {
            case "/sps/login": return "GET".equals(method) && p.isEmpty() ? new JSONObject() : login(p);
            case "/sps/dealer/list": return p.containsKey("keyword") ? findShops(p.get("keyword")) : shopPage(p);
            case "/sps/remain/list": return remain("user:" + p.get("userId"), false);
            case "/sps/remain/temp/list": return remain("branch:" + user(p).getString("branch_id"), true);
            case "/sps/remain/serial/list": return ranges("user:" + p.get("userId"), p.get("productId"));
            case "/sps/remain/serial/temp/list": return ranges("branch:" + p.get("branchId"), p.get("productId"));
            case "/sps/remain/serials": return serials(p.get("serialBeg"), p.get("serialEnd"));
            case "/sps/outcome/add": return addToBasket(p, "main");
            case "/sps/outcome/dealer/add": return addToBasket(p, "temp");
            case "/sps/outcome/list": return outcomes(p, "main");
            case "/sps/outcome/dealer/list": return outcomes(p, "temp");
            case "/sps/outcome/remove": return remove(p, "main");
            case "/sps/outcome/dealer/remove": return remove(p, "temp");
            case "/sps/outcome/order": return order(p, "main");
            case "/sps/outcome/dealer/order": return order(p, "temp");
            case "/sps/outcome/reverse": return reverse(p);
            case "/sps/feedback/insert": return feedback(p);
            case "/sps/discount/list": return discounts(p);
            case "/sps/dictionary/list": return dictionary(p);
            case "/sps/dealer/create": return signUp(p);
            case "/sps/debt/list": return debtList(p);
            case "/sps/debt/history": return debtHistory(p);
            case "/sps/debt/close": return closeDebt(p);
            case "/ebarimt/taxpayer": return new JSONObject().put("name", seed.getJSONObject("taxpayers").optString(p.getOrDefault("regno", ""), ""));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- login and shops

    private JSONObject login(Map<String, String> p) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("username").equals(p.get("username")) && user.getString("password").equals(p.get("password"))) {
                return new JSONObject().put("success", "1").put("message", "Амжилттай нэвтэрлээ").put("id", user.getInt("id"))
                        .put("username", user.getString("name")).put("email", user.getString("email"))
                        .put("mobile", user.getString("mobile")).put("branch_id", user.getString("branch_id"));
            }
        }
        return new JSONObject().put("success", "0").put("message", "Утас дугаар эсвэл нууц үг буруу байна");
    }

    private JSONObject shopPage(Map<String, String> p) throws JSONException {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * limit; i >= 0 && i < shops.size() && i < page * limit; i++) {
            results.put(shopJson(shops.get(i)));
        }
        return new JSONObject().put("results", results);
    }

    private JSONArray findShops(String keyword) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject shop : shops) {
            if (!keyword.isEmpty() && (keyword.equals(shop.getString("code")) || keyword.equals(shop.getString("register")))) {
                found.put(shopJson(shop));
            }
        }
        return found;
    }

    private JSONObject shopJson(JSONObject shop) throws JSONException {
        return new JSONObject().put("id", shop.getString("id")).put("name", shop.getString("name"))
                .put("file_picture", shop.optString("picture", ""))
                .put("location_lng", shop.getString("lng")).put("location_lat", shop.getString("lat"))
                .put("created_at", shop.optString("created_at", "2026-01-15 10:00:00")).put("duty", shop.getString("duty"))
                .put("mobile", shop.getString("mobile")).put("ebarimt", shop.getString("ebarimt"))
                .put("code", shop.getString("code")).put("register", shop.getString("register"));
    }

    private JSONObject shop(String id) throws JSONException {
        for (JSONObject shop : shops) {
            if (shop.getString("id").equals(id)) {
                return shop;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- stock and serials

    private JSONArray remain(String owner, boolean temp) throws JSONException {
        Map<Integer, Long> counts = new LinkedHashMap<>();
        for (JSONObject range : stock) {
            if (range.getString("owner").equals(owner)) {
                int product = range.getInt("product");
                counts.put(product, counts.getOrDefault(product, 0L) + count(range.getString("serial_beg"), range.getString("serial_end")));
            }
        }
        JSONArray answer = new JSONArray();
        for (Map.Entry<Integer, Long> entry : counts.entrySet()) {
            JSONObject product = products.get(entry.getKey());
            JSONObject row = new JSONObject().put("product_id", entry.getKey()).put("product_name", product.getString("name"))
                    .put("product_price", product.getString("price"));
            if (temp) {
                row.put("quantity", String.valueOf(entry.getValue())).put("branch_id", Integer.parseInt(owner.substring(7)));
            } else {
                row.put("remain_count", String.valueOf(entry.getValue()));
            }
            answer.put(row);
        }
        return answer;
    }

    private JSONArray ranges(String owner, String productId) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject range : stock) {
            if (range.getString("owner").equals(owner) && String.valueOf(range.getInt("product")).equals(productId)) {
                answer.put(new JSONObject().put("serial_beg", range.getString("serial_beg")).put("serial_end", range.getString("serial_end"))
                        .put("quantity", String.valueOf(count(range.getString("serial_beg"), range.getString("serial_end")))));
            }
        }
        return answer;
    }

    private JSONObject serials(String begin, String end) throws JSONException {
        JSONArray serials = new JSONArray();
        Matcher b = serial(begin);
        Matcher e = serial(end);
        if (b != null && e != null && b.group(1).equals(e.group(1))) {
            BigInteger last = new BigInteger(e.group(2));
            for (BigInteger n = new BigInteger(b.group(2)); n.compareTo(last) <= 0; n = n.add(BigInteger.ONE)) {
                serials.put(format(b, n));
            }
        }
        return new JSONObject().put("serials", serials);
    }

    private static Matcher serial(String text) {
        Matcher m = SERIAL.matcher(text == null ? "" : text);
        return m.matches() ? m : null;
    }

    /** The serial with number n, written like the given one: same letters, digits padded to its width. */
    private static String format(Matcher like, BigInteger n) {
        StringBuilder digits = new StringBuilder(n.toString());
        while (digits.length() < like.group(2).length()) {
            digits.insert(0, '0');
        }
        return like.group(1) + digits;
    }

    private static long count(String begin, String end) {
        Matcher b = serial(begin);
        Matcher e = serial(end);
        return new BigInteger(e.group(2)).subtract(new BigInteger(b.group(2))).longValue() + 1;
    }

    /** Takes begin..end out of the owner's stock; false when any of it is not on hand. */
    private boolean take(String owner, int product, String begin, String end) throws JSONException {
        Matcher b = serial(begin);
        Matcher e = serial(end);
        if (b == null || e == null || !b.group(1).equals(e.group(1))) {
            return false;
        }
        BigInteger from = new BigInteger(b.group(2));
        BigInteger to = new BigInteger(e.group(2));
        for (Iterator<JSONObject> it = stock.iterator(); it.hasNext(); ) {
            JSONObject range = it.next();
            Matcher rb = serial(range.getString("serial_beg"));
            Matcher re = serial(range.getString("serial_end"));
            BigInteger rangeFrom = new BigInteger(rb.group(2));
            BigInteger rangeTo = new BigInteger(re.group(2));
            if (range.getString("owner").equals(owner) && range.getInt("product") == product && rb.group(1).equals(b.group(1))
                    && rangeFrom.compareTo(from) <= 0 && rangeTo.compareTo(to) >= 0 && from.compareTo(to) <= 0) {
                it.remove();
                if (rangeFrom.compareTo(from) < 0) {
                    stock.add(range(owner, product, range.getString("serial_beg"), format(rb, from.subtract(BigInteger.ONE))));
                }
                if (rangeTo.compareTo(to) > 0) {
                    stock.add(range(owner, product, format(rb, to.add(BigInteger.ONE)), range.getString("serial_end")));
                }
                return true;
            }
        }
        return false;
    }

    private JSONObject range(String owner, int product, String begin, String end) throws JSONException {
        return new JSONObject().put("owner", owner).put("product", product).put("serial_beg", begin).put("serial_end", end);
    }

    // ---------------------------------------------------------------- basket, order, history

    private JSONObject addToBasket(Map<String, String> p, String kind) throws JSONException {
        JSONObject user = user(p);
        String shopId = p.get("outcomeUserId");
        int product = Integer.parseInt(p.get("productId"));
        String begin = p.get("serialBeg");
        String end = p.get("serialEnd");
        JSONObject answer = new JSONObject();
        for (JSONObject line : lines) {
            if (line.getInt("user") == user.getInt("id") && "basket".equals(line.getString("status")) && !line.getString("shop").equals(shopId)) {
                JSONObject other = shop(line.getString("shop"));
                return answer.put("success", "0").put("code", "402").put("custCode", other.getString("code"))
                        .put("message", other.getString("name") + " дэлгүүрийн сагсыг эхлээд захиална уу");
            }
        }
        if (serial(begin) == null || serial(end) == null || count(begin, end) != Long.parseLong(p.get("quantity"))) {
            return answer.put("success", "0").put("code", "403").put("message", "Тоо ширхэг сериалтай таарахгүй байна");
        }
        String owner = "main".equals(kind) ? "user:" + user.getInt("id") : "branch:" + user.getString("branch_id");
        if (!take(owner, product, begin, end)) {
            return answer.put("success", "0").put("code", "403").put("message", "Энэ сериал үлдэгдэлд алга");
        }
        String outcomeId = null;
        for (JSONObject line : lines) {
            if (line.getInt("user") == user.getInt("id") && "basket".equals(line.getString("status")) && line.getString("kind").equals(kind)) {
                outcomeId = line.getString("outcome_id");
            }
        }
        JSONObject line = line(user.getInt("id"), shopId, product, kind, begin, end, outcomeId != null ? outcomeId : String.valueOf(nextId++));
        line.put("promo", p.getOrDefault("discountProductId", "")).put("created_at", p.getOrDefault("outcomeDate", stamp(0)));
        lines.add(line);
        return answer.put("success", "1").put("code", "200").put("message", "Сагсанд нэмэгдлээ");
    }

    private JSONObject line(int user, String shopId, int productId, String kind, String begin, String end, String outcomeId) throws JSONException {
        JSONObject product = products.get(productId);
        long quantity = count(begin, end);
        return new JSONObject().put("id", String.valueOf(nextId++)).put("outcome_id", outcomeId).put("user", user).put("shop", shopId)
                .put("product", productId).put("kind", kind).put("status", "basket").put("serial_beg", begin).put("serial_end", end)
                .put("quantity", String.valueOf(quantity)).put("unit_price", product.getString("price"))
                .put("total_price", String.valueOf(Long.parseLong(product.getString("price")) * quantity))
                .put("amount_cash", 0).put("amount_account", 0).put("amount_debit", 0);
    }

    private JSONArray outcomes(Map<String, String> p, String kind) throws JSONException {
        boolean basket = "1".equals(p.get("type"));
        String shopId = p.getOrDefault("outcomeUserId", "");
        String from = p.get("dateFrom");
        String to = p.get("dateTo");
        int payment = Integer.parseInt(p.getOrDefault("paymentMethod", "0"));
        JSONArray answer = new JSONArray();
        for (JSONObject line : lines) {
            String day = line.getString("created_at").substring(0, 10);
            if (!String.valueOf(line.getInt("user")).equals(p.get("userId")) || !line.getString("kind").equals(kind)
                    || !line.getString("status").equals(basket ? "basket" : "sold")
                    || (!shopId.isEmpty() && !line.getString("shop").equals(shopId))
                    || (!basket && from != null && !"null".equals(from) && day.compareTo(from) < 0)
                    || (!basket && to != null && !"null".equals(to) && day.compareTo(to) > 0)
                    || (!basket && payment == 1 && line.getLong("amount_cash") <= 0)
                    || (!basket && payment == 3 && line.getLong("amount_account") <= 0)) {
                continue;
            }
            JSONObject shop = shop(line.getString("shop"));
            JSONObject row = new JSONObject().put("id", line.getString("id")).put("outcome_id", line.getString("outcome_id"))
                    .put("product_name", products.get(line.getInt("product")).getString("name"))
                    .put("serial_beg", line.getString("serial_beg")).put("serial_end", line.getString("serial_end"))
                    .put("unit_price", line.getString("unit_price")).put("total_price", line.getString("total_price"))
                    .put("quantity", line.getString("quantity")).put("cust_mobile", shop.getString("mobile"));
            if (!basket) {
                row.put("created_at", line.getString("created_at")).put("amount_cash", String.valueOf(line.getLong("amount_cash")))
                        .put("amount_account", String.valueOf(line.getLong("amount_account")))
                        .put("amount_debit", String.valueOf(line.getLong("amount_debit"))).put("cust_name", shop.getString("name"));
            }
            answer.put(row);
        }
        return answer;
    }

    private JSONObject remove(Map<String, String> p, String kind) throws JSONException {
        for (Iterator<JSONObject> it = lines.iterator(); it.hasNext(); ) {
            JSONObject line = it.next();
            if (line.getString("id").equals(p.get("id")) && String.valueOf(line.getInt("user")).equals(p.get("userId"))
                    && line.getString("kind").equals(kind) && "basket".equals(line.getString("status"))) {
                it.remove();
                giveBack(line);
                return new JSONObject().put("success", "1").put("message", "Сагснаас хасагдлаа");
            }
        }
        return new JSONObject().put("success", "0").put("message", "Сагсанд ийм мөр алга");
    }

    private void giveBack(JSONObject line) throws JSONException {
        JSONObject user = users.get(line.getInt("user"));
        String owner = "main".equals(line.getString("kind")) ? "user:" + user.getInt("id") : "branch:" + user.getString("branch_id");
        stock.add(range(owner, line.getInt("product"), line.getString("serial_beg"), line.getString("serial_end")));
    }

    private JSONObject order(Map<String, String> p, String kind) throws JSONException {
        List<JSONObject> basket = new ArrayList<>();
        long total = 0;
        for (JSONObject line : lines) {
            if (line.getString("outcome_id").equals(p.get("id")) && String.valueOf(line.getInt("user")).equals(p.get("userId"))
                    && line.getString("kind").equals(kind) && "basket".equals(line.getString("status"))) {
                basket.add(line);
                total += Long.parseLong(line.getString("total_price"));
            }
        }
        JSONObject answer = new JSONObject();
        if (basket.isEmpty()) {
            return answer.put("code", "104").put("success", "0").put("message", "Сагс хоосон байна");
        }
        int duty = Integer.parseInt(shop(basket.get(0).getString("shop")).getString("duty"));
        long due = (long) (total - total * duty / 100.0);
        long cash = due, account = 0, debit = 0;
        if ("main".equals(kind)) {
            JSONObject split = new JSONObject(p.getOrDefault("paymentValues", "{}").isEmpty() ? "{}" : p.get("paymentValues"));
            cash = split.optLong("1", 0);
            account = split.optLong("3", 0);
            debit = split.optLong("6", 0);
            if (cash + account + debit != due) {
                return answer.put("code", "104").put("success", "0").put("message", "Төлбөрийн дүн " + due + "₮ байх ёстой");
            }
            if ("3".equals(p.get("ebarimtType")) && !seed.getJSONObject("taxpayers").has(p.getOrDefault("ebarimtReg", ""))) {
                return answer.put("code", "401").put("success", "0").put("message", "Татвар төлөгч олдсонгүй");
            }
        }
        String stamp = stamp(0);
        long cashLeft = cash, accountLeft = account, debitLeft = debit;
        for (int i = 0; i < basket.size(); i++) {
            JSONObject line = basket.get(i);
            long lineTotal = Long.parseLong(line.getString("total_price"));
            boolean last = i == basket.size() - 1;
            long lineCash = last ? cashLeft : cash * lineTotal / total;
            long lineAccount = last ? accountLeft : account * lineTotal / total;
            long lineDebit = last ? debitLeft : debit * lineTotal / total;
            cashLeft -= lineCash;
            accountLeft -= lineAccount;
            debitLeft -= lineDebit;
            line.put("status", "sold").put("created_at", stamp).put("amount_cash", lineCash).put("amount_account", lineAccount).put("amount_debit", lineDebit);
        }
        JSONObject ebarimt = new JSONObject().put("lorlezo", String.format("DDTD%08d", receiptNumber++)).put("skymedia", String.format("DDTD%08d", receiptNumber++));
        return answer.put("code", "200").put("success", "1").put("message", "Захиалга амжилттай").put("ebarimt", ebarimt);
    }

    private JSONObject reverse(Map<String, String> p) throws JSONException {
        boolean found = false;
        for (JSONObject line : lines) {
            if (line.getString("outcome_id").equals(p.get("id")) && String.valueOf(line.getInt("user")).equals(p.get("userId"))
                    && "sold".equals(line.getString("status"))) {
                line.put("status", "reversed").put("reverse_description", p.getOrDefault("description", ""));
                giveBack(line);
                found = true;
            }
        }
        return found ? new JSONObject().put("success", 1).put("message", "Буцаалт хийгдлээ")
                : new JSONObject().put("success", 2).put("message", "Борлуулалт олдсонгүй");
    }

    // ---------------------------------------------------------------- feedback, promos, dictionary, sign-up

    private JSONArray feedback(Map<String, String> p) throws JSONException {
        String description = p.getOrDefault("description", "").trim();
        if (description.isEmpty()) {
            return new JSONArray().put(new JSONObject().put("code", "400").put("message", "Тайлбараа бичнэ үү"));
        }
        feedback.add(new JSONObject(p));
        return new JSONArray().put(new JSONObject().put("code", "200").put("message", "Санал хүсэлт хүлээн авлаа"));
    }

    private JSONArray discounts(Map<String, String> p) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject discount : list(seed.getJSONArray("discounts"))) {
            if (String.valueOf(discount.getInt("product")).equals(p.get("productId")) && discount.getString("branch").equals(p.get("branchId"))) {
                answer.put(new JSONObject().put("id", discount.getString("id")).put("name", discount.getString("name")).put("sub_name", discount.getString("sub_name")));
            }
        }
        return answer;
    }

    private JSONArray dictionary(Map<String, String> p) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject place : list(seed.getJSONArray("places"))) {
            if (place.getString("type").equals(p.get("type")) && ("5".equals(p.get("type")) || place.getString("parent").equals(p.get("parentId")))) {
                answer.put(new JSONObject().put("id", place.getString("id")).put("name", place.getString("name")));
            }
        }
        return answer;
    }

    private JSONObject signUp(Map<String, String> p) throws JSONException {
        if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("mobile", "").isEmpty()) {
            return new JSONObject().put("success", 2).put("message", "Нэр, утсаа бөглөнө үү");
        }
        for (JSONObject shop : shops) {
            if (shop.getString("code").equals(p.get("code"))) {
                return new JSONObject().put("success", 3).put("message", "Энэ кодтой гэрээт бүртгэлтэй байна");
            }
        }
        String id = String.valueOf(nextId++);
        String code = p.getOrDefault("code", "").isEmpty() ? "G" + id : p.get("code");
        shops.add(new JSONObject().put("id", id).put("name", p.get("name")).put("code", code).put("register", p.getOrDefault("register", ""))
                .put("duty", p.getOrDefault("duty", "0")).put("mobile", p.get("mobile")).put("ebarimt", p.getOrDefault("isBarimt", "0"))
                .put("lat", "").put("lng", "").put("created_at", stamp(0)).put("form", new JSONObject(p)));
        return new JSONObject().put("success", 1).put("message", "Гэрээт бүртгэгдлээ: " + code).put("code", code);
    }

    /** The form of the last sign-up that gave the contractor this code, as the server received it. */
    public synchronized JSONObject signUpForm(String code) throws JSONException {
        JSONObject form = null;
        for (JSONObject shop : shops) {
            if (shop.getString("code").equals(code) && shop.has("form")) {
                form = shop.getJSONObject("form");
            }
        }
        return form;
    }

    // ---------------------------------------------------------------- debts

    private JSONArray debtList(Map<String, String> p) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject debt : debts) {
            if (String.valueOf(debt.getInt("user")).equals(p.get("userId"))) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"id", "partner_type", "partner_id", "mobile", "created_at", "dealer_name", "dealer_mobile", "updated_at"}) {
                    row.put(key, debt.getString(key));
                }
                answer.put(row.put("amount", String.valueOf(debt.getLong("amount"))));
            }
        }
        return answer;
    }

    private JSONObject debtHistory(Map<String, String> p) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject debt : debts) {
            if (debt.getString("id").equals(p.get("debtId"))) {
                for (JSONObject entry : list(debt.getJSONArray("history"))) {
                    String day = entry.getString("created_at").substring(0, 10);
                    if ((p.get("dateFrom") == null || day.compareTo(p.get("dateFrom")) >= 0) && (p.get("dateTo") == null || day.compareTo(p.get("dateTo")) <= 0)) {
                        entries.add(entry);
                    }
                }
            }
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        JSONArray history = new JSONArray();
        for (int i = (page - 1) * 10; i >= 0 && i < entries.size() && i < page * 10; i++) {
            history.put(entries.get(i));
        }
        return new JSONObject().put("history", history);
    }

    private JSONObject closeDebt(Map<String, String> p) throws JSONException {
        for (JSONObject debt : debts) {
            if (debt.getString("id").equals(p.get("debtId")) && String.valueOf(debt.getInt("user")).equals(p.get("userId"))) {
                JSONObject split = new JSONObject(p.getOrDefault("paymentValues", "{}"));
                long paid = split.optLong("1", 0) + split.optLong("2", 0);
                if (paid <= 0 || paid > debt.getLong("amount")) {
                    return new JSONObject().put("code", 1001).put("message", "Төлөх дүн буруу байна");
                }
                long left = debt.getLong("amount") - paid;
                debt.put("amount", left).put("updated_at", stamp(0));
                debt.getJSONArray("history").put(debtEntry(debt, "Төлбөр", "0", 0, paid, left, "2", stamp(0)));
                return new JSONObject().put("code", "1000").put("message", "Авлага хаагдлаа. Үлдэгдэл: " + left + "₮");
            }
        }
        return new JSONObject().put("code", 1002).put("message", "Авлага олдсонгүй");
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject user(Map<String, String> p) {
        JSONObject user = users.get(Integer.parseInt(p.getOrDefault("userId", "0")));
        if (user == null) {
            throw new IllegalArgumentException("unknown user " + p.get("userId"));
        }
        return user;
    }

    private static String stamp(int daysAgo) {
        return LocalDateTime.now().minusDays(daysAgo).format(STAMP);
    }

    /** Query string and form body together, URL-decoded. */
    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
