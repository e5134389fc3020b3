package standin;

/**
 * The game portal: `game.info` answers the game's address for a user the platform logged in.
 */
class Portal {
    static void register(StandInServer s) {
        s.paths.put("/portal", req -> {
            if (!"game.info".equals(req.param("action"))) {
                return Store.fail("unknown action " + req.param("action"));
            }
            Store.Account a = Store.byToken(req.param("token"));
            if (a == null) {
                return Store.fail("token无效");
            }
            return Store.ok("down_url", "http://127.0.0.1:18088/game/" + req.param("id")
                    + "/index.html?uid=" + a.uid + "&accessToken=" + a.token);
        });
    }
}
