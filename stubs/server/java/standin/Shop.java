package standin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's shop: coin and promote-coin payments, pay coupons per account and the
 * game's phone-binding rule (user.bindinfo). Balances are the accounts' in {@link Store}.
 */
public class Shop {
    /** One pay coupon, in the fields the SDK reads. */
    public static class Coupon {
        String pay_coupon_id, pay_coupon_name, game_name, end_time = "2099-12-31";
        double need_amount, deduct_amount;
        public boolean is_expiring;
    }

    /** Coupons per account uid. */
    public static final Map<String, List<Coupon>> coupons = new HashMap<>();
    /** Orders paid here (order id → uid, item, coupon, coins paid, kind). */
    public static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** Phone binding asked by the game (game_id → 1 before paying, 2 after paying); absent = not asked. */
    public static final Map<String, Integer> bindTypes = new HashMap<>();

    /** Gives the account a coupon: need_amount coins or more, deduct_amount off. Returns its id. */
    public static synchronized String giveCoupon(Store.Account a, double need, double deduct) {
        Coupon c = new Coupon();
        c.pay_coupon_id = Store.nextId();
        c.pay_coupon_name = "满" + new DecimalFormat("0.##").format(need) + "减" + new DecimalFormat("0.##").format(deduct);
        c.game_name = "功夫";
        c.need_amount = need;
        c.deduct_amount = deduct;
        coupons.computeIfAbsent(a.uid, k -> new ArrayList<>()).add(c);
        return c.pay_coupon_id;
    }

    static void register(StandInServer s) {
        s.actions.put("user.get_pay_coupon", Shop::couponList);
        s.actions.put("user.get_pay_coupon_all", Shop::couponList);
        s.actions.put("user.get_my_pay_coupon", Shop::couponList);
        s.actions.put("order.pay", Shop::payByCoins);
        s.actions.put("order.pay_by_promote_coins", Shop::payByPromoteCoins);
        s.actions.put("user.bindinfo", r -> {
            Integer type = bindTypes.get(r.param("game_id"));
            return Store.ok("isOpenBind", type != null, "bindType", type == null ? 0 : type);
        });
    }

    static synchronized Object couponList(StandInServer.Req r) throws Exception {
        return Store.user(r, a -> Store.ok("list", coupons.getOrDefault(a.uid, new ArrayList<>())));
    }

    static synchronized Object payByCoins(StandInServer.Req r) throws Exception {
        return Store.user(r, a -> payByCoins(r, a));
    }

    static Object payByCoins(StandInServer.Req r, Store.Account a) {
        double price = Double.parseDouble(r.param("coins"));
        Coupon coupon = null;
        if (!"0".equals(r.param("pay_coupon_id"))) {
            for (Coupon c : coupons.getOrDefault(a.uid, new ArrayList<>())) {
                if (c.pay_coupon_id.equals(r.param("pay_coupon_id"))) coupon = c;
            }
            if (coupon == null) return Store.fail("优惠券不可用");
            if (coupon.need_amount > price) return Store.fail("未满足优惠券使用条件");
        }
        double cost = price - (coupon == null ? 0 : coupon.deduct_amount);
        if (a.coins < cost) return Store.fail("猫币余额不足");
        a.coins -= cost;
        if (coupon != null) coupons.get(a.uid).remove(coupon);
        String id = order(a, r, coupon == null ? "0" : coupon.pay_coupon_id, cost, "coins");
        return Store.ok("order_id", id, "coins", String.valueOf(a.coins));
    }

    static synchronized Object payByPromoteCoins(StandInServer.Req r) throws Exception {
        return Store.user(r, a -> {
            double price = Double.parseDouble(r.param("coins"));
            if (a.promoteCoins < price) return Store.fail("推广币余额不足");
            a.promoteCoins -= price;
            String id = order(a, r, "0", price, "promote_coins");
            return Store.ok("order_id", id, "promote_coins", String.valueOf(a.promoteCoins));
        });
    }

    static String order(Store.Account a, StandInServer.Req r, String couponId, double paid, String kind) {
        String id = Store.nextId();
        Map<String, Object> o = new HashMap<>();
        o.put("uid", a.uid);
        o.put("item_name", r.param("item_name"));
        o.put("developerinfo", r.param("developerinfo"));
        o.put("pay_coupon_id", couponId);
        o.put("paid", paid);
        o.put("kind", kind);
        orders.put(id, o);
        return id;
    }
}
