package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's in-memory state, shared by its route files.
 */
public class Store {
    /** A platform account. */
    public static class Account {
        public String uid;
        public String name;
        public String phone;
        public String password;
        public String token;
        public double coins;
        public double promoteCoins;
        public int vipLevel;
        public String realName;
        public String idNumber;
    }

    public static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private static final AtomicInteger ids = new AtomicInteger(100000);

    public static synchronized String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static synchronized Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    /** An account by its name or its phone. */
    public static synchronized Account byName(String name) {
        for (Account a : accounts.values()) {
            if (name != null && (name.equals(a.name) || name.equals(a.phone))) {
                return a;
            }
        }
        return null;
    }

    /** Answers with the account of the request's token. */
    public interface AccountRoute {
        Object answer(Account a) throws Exception;
    }

    /** Answers for the account of the request's token, or refuses. */
    public static Object user(StandInServer.Req r, AccountRoute route) throws Exception {
        Account a = byToken(r.param("token"));
        return a == null ? fail("登录已失效，请重新登录") : route.answer(a);
    }

    /** The common envelope of a refused request. */
    public static Map<String, Object> fail(String errortext) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("status", false);
        m.put("errortext", errortext);
        return m;
    }

    /** The common envelope of an accepted request, with the given fields beside it. */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("status", true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
