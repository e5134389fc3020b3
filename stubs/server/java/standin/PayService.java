package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment plugin's service (a billing service: orders stay unpaid, only a test's
 * own call to {@link #setPaid} pays one), and the platform action `order.create` that signs the order.
 * Order: AES/CBC (IV first, Base64) with the shared key; mhtSignature and answer `signature` are
 * HMAC-SHA256 hex over the fields sorted by name ("k=v&…"). Answers are "k=v&…", values URL-encoded.
 * responseCode "" = accepted (pay) / unknown order (query); tradeStatus and the query's
 * responseCode/transStatus are "00" once paid, while unpaid tradeStatus/transStatus are "" (waiting).
 */
public class PayService {
    /** The merchant key the service shares with the platform and the plugin ([bramelio] key in gm_config.ini). */
    static final String KEY = "b7Q2xK9mLp4Tz8Wc";
    /** The platform's merchant id at the payment service. */
    static final String APP_ID = "150000101";

    public static class Order {
        public final String orderNo;
        public final String uid;
        volatile boolean paid;
        /** How many times the plugin has asked for the order's state. */
        public volatile int queries;

        Order(String orderNo, String uid) {
            this.orderNo = orderNo;
            this.uid = uid;
        }
    }

    /** The orders by mhtOrderNo (= the platform's order_id). */
    public static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    /** Test-only: while set, the service takes requests and answers none. */
    public static volatile boolean silent;
    /** Test-only: while set, the service signs its answers with another key. */
    public static volatile boolean forgedSignature;

    /** Test-only: the user has paid this order. */
    public static void setPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    static void register(StandInServer s) {
        s.actions.put("order.create", PayService::createOrder);
        s.paths.put("/bramelio/pay", PayService::pay);
        s.paths.put("/bramelio/query", PayService::query);
    }

    static Object createOrder(StandInServer.Req r) throws Exception {
        return Store.user(r, a -> createOrder(r, a));
    }

    static Object createOrder(StandInServer.Req r, Store.Account a) throws Exception {
        double coins;
        try {
            coins = Double.parseDouble(r.param("coins"));
        } catch (RuntimeException e) {
            coins = 0;
        }
        if (coins <= 0) {
            return Store.fail("支付金额错误");
        }
        Order order = new Order("KF" + Store.nextId(), a.uid);
        Map<String, String> p = new TreeMap<String, String>();
        p.put("appId", APP_ID);
        p.put("mhtOrderNo", order.orderNo);
        p.put("mhtOrderName", r.param("item_name"));
        p.put("mhtOrderType", "01");
        p.put("mhtCurrencyType", "156");
        p.put("mhtOrderAmt", String.valueOf(Math.round(coins * 100)));
        p.put("mhtOrderDetail", r.param("item_name") + " x1");
        p.put("funcode", "WP001");
        p.put("deviceType", "01");
        p.put("version", "1.0.0");
        p.put("mhtOrderStartTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        p.put("notifyUrl", "http://127.0.0.1:" + StandInServer.PORT + "/bramelio/notify");
        p.put("mhtCharset", "UTF-8");
        p.put("payChannelType", r.param("payChannelType"));
        p.put("mhtSignature", hmac(KEY, pack(p)));
        p.put("mhtSignType", "HMAC-SHA256");
        orders.put(order.orderNo, order);
        return Store.ok("order_id", order.orderNo, "channel_order_info", Collections.singletonMap("params", p));
    }

    static Object pay(StandInServer.Req r) throws Exception {
        hold();
        Map<String, String> fields = new TreeMap<String, String>();
        try {
            for (String pair : decrypt(r.bodyText()).split("&")) {
                int i = pair.indexOf('=');
                fields.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return answer("responseCode", "PE002", "responseMsg", "PE002#订单解密失败", "tradeStatus", "");
        }
        String sign = fields.remove("mhtSignature");
        fields.remove("mhtSignType");
        if (!hmac(KEY, pack(fields)).equals(sign)) {
            return answer("responseCode", "PE003", "responseMsg", "PE003#订单签名错误", "tradeStatus", "");
        }
        Order order = orders.get(fields.get("mhtOrderNo"));
        if (order == null) {
            return answer("responseCode", "PE004", "responseMsg", "PE004#订单不存在", "tradeStatus", "");
        }
        return answer("responseCode", "", "responseMsg", order.paid ? "支付成功" : "等待支付",
                "mhtOrderNo", order.orderNo, "tradeStatus", order.paid ? "00" : "");
    }

    static Object query(StandInServer.Req r) throws Exception {
        hold();
        Map<String, String> q = new HashMap<String, String>();
        StandInServer.parse(r.bodyText(), q);
        Order order = orders.get(q.get("mhtOrderNo"));
        if (order == null || !APP_ID.equals(q.get("appId"))) {
            return answer("responseCode", "", "responseMsg", "PE004#订单不存在", "transStatus", "");
        }
        order.queries++;
        return answer("responseCode", order.paid ? "00" : "02", "responseMsg", order.paid ? "支付成功" : "订单未支付",
                "mhtOrderNo", order.orderNo, "transStatus", order.paid ? "00" : "");
    }

    private static void hold() throws InterruptedException {
        while (silent) {
            Thread.sleep(50);
        }
    }

    private static String decrypt(String text) throws GeneralSecurityException {
        byte[] raw = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(raw, 0, 16));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }

    /** A signed answer: the fields, URL-encoded, then `signature`. */
    private static String answer(String... keyValues) throws Exception {
        Map<String, String> fields = new TreeMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            fields.put(keyValues[i], keyValues[i + 1]);
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            out.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        return out.append("signature=").append(hmac(forgedSignature ? "forged" + KEY : KEY, pack(fields))).toString();
    }

    /** The fields sorted by name, "k=v" joined by "&". */
    private static String pack(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String hmac(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
