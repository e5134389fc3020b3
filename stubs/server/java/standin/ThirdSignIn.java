package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the login screens' own services: quick (guest) accounts, the QQ/Weibo sign-in
 * service, and the new version's download with its notes on system.update and the start-up
 * banner on system.get_banner.
 */
public class ThirdSignIn {
    /** The sign-in service's users: "qq:" or "weibo:" + device guid → uid. */
    static final Map<String, String> thirdUsers = new HashMap<>();
    /** The newest published SDK version, which system.update compares the app's with, and its notes. */
    public static String publishedVersion = "3.6.0";
    public static String versionNotes = "修复已知问题";
    /** The start-up banner; null when there is none. */
    public static String bannerTitle;
    public static String bannerContent;

    static void register(StandInServer s) {
        s.actions.put("user.quick_register", r -> {
            Store.Account a = newAccount("yx_");
            a.password = Long.toString(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 41), 36);
            Accounts.device(r.param("guid")).put("registered", "1");
            return Store.ok("username", a.name, "password", a.password);
        });
        s.actions.put("user.third_login", r -> {
            String type = r.param("type");
            if (!"qq".equals(type) && !"weibo".equals(type)) return Store.fail("不支持的登录方式");
            Store.Account a;
            synchronized (ThirdSignIn.class) {
                String uid = thirdUsers.get(type + ":" + r.param("guid"));
                a = uid == null ? newAccount(type + "_") : Store.accounts.get(uid);
                thirdUsers.put(type + ":" + r.param("guid"), a.uid);
                a.token = UUID.randomUUID().toString().replace("-", "");
            }
            return Accounts.login(a, r, "third_party_" + type);
        });

        StandInServer.Route update = s.actions.get("system.update");
        s.actions.put("system.update", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) update.answer(r);
            if (publishedVersion != null && Accounts.older(r.param("version"), publishedVersion)) {
                m.put("hasNewVersion", true);
                m.put("update_desc", versionNotes);
                m.put("download_url", "http://127.0.0.1:" + StandInServer.PORT + "/download?file=kungfu-" + publishedVersion + ".apk");
            }
            return m;
        });
        StandInServer.Route banner = s.actions.get("system.get_banner");
        s.actions.put("system.get_banner", r -> bannerTitle == null ? banner.answer(r)
                : Store.ok("hasBanner", true, "title", bannerTitle, "content", bannerContent));
        // the new version's package: 256 KB made from its file name
        s.paths.put("/download", r -> {
            byte[] name = String.valueOf(r.param("file")).getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[256 * 1024];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) (name[i % name.length] + i / name.length);
            }
            return out;
        });
    }

    static Store.Account newAccount(String prefix) {
        Store.Account a = new Store.Account();
        synchronized (Store.class) {
            a.uid = Store.nextId();
            a.name = prefix + a.uid;
            a.token = UUID.randomUUID().toString().replace("-", "");
            Store.accounts.put(a.uid, a);
        }
        return a;
    }
}
