package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad-tracking endpoints the monitor SDK reports to (gm_config.ini [monitor]):
 * registration hands each device one global id, the log takes events and keeps them.
 */
public class Trackers {
    /** Global id by device (its android id, IMEI and MAC as reported). */
    public static final Map<String, String> globalIds = Collections.synchronizedMap(new HashMap<String, String>());
    /** Every event received, as its JSON body. */
    public static final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    static void register(StandInServer s) {
        s.paths.put("/monitor/globalId", req -> {
            Map<?, ?> body = s.gson.fromJson(req.bodyText(), Map.class);
            Map<String, Object> data = new HashMap<String, Object>();
            if (body == null || isEmpty(body.get("appId"))) {
                data.put("checkResult", false);
                return reply(0, "appId is required", data);
            }
            String device = body.get("androidId") + "/" + body.get("imei") + "/" + body.get("mac");
            data.put("globalId", globalIds.computeIfAbsent(device, k -> "KS" + Store.nextId()));
            data.put("checkResult", true);
            return reply(1, "", data);
        });
        s.paths.put("/monitor/log", req -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> body = s.gson.fromJson(req.bodyText(), Map.class);
            if (body == null || isEmpty(body.get("eventName"))) {
                return reply(0, "eventName is required", null);
            }
            events.add(body);
            return reply(1, "", null);
        });
    }

    private static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    private static Map<String, Object> reply(int result, String errorMsg, Map<String, Object> data) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("result", result);
        m.put("error_msg", errorMsg);
        m.put("data", data);
        return m;
    }
}
