package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The weekly star-beauty activities: the info (this and last week's activity, adverts), a week's
 * gift ranking summed from the gift records, and a beauty's crowns (one per finished week she
 * topped on that week's star gift).
 */
class StarBeauty {

    /** seed.json "star_acts": week 0 is this week, -1 last week, and so on. */
    static class Act {
        String activity_id;
        int week;
        String[] gift_ids;
    }

    /** seed.json "star_gifts": count gifts of gift_id sent by user from to beauty to. */
    static class Gift {
        String activity_id;
        String gift_id;
        String from;
        String to;
        int count;
    }

    static void register(ApiServer server) {
        server.on("star/info", form -> {
            Map<String, Object> info = new HashMap<>();
            info.put("advert", server.table("star_adverts", Object.class));
            info.put("this_week_star_gift", week(server, 0));
            info.put("last_week_star_gift", week(server, -1));
            return info;
        });
        server.on("star/rank", form -> {
            Act act = act(server, form.get("activity_id"));
            if (act == null || (act.week == 0) != "1".equals(form.get("if_this_week"))
                    || !java.util.Arrays.asList(act.gift_ids).contains(form.get("gift_id"))) {
                throw new ApiServer.ApiException("No such activity");
            }
            List<Map.Entry<String, Integer>> girls = sums(server, act.activity_id, form.get("gift_id"), true);
            List<Map.Entry<String, Integer>> users = sums(server, act.activity_id, form.get("gift_id"), false);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Math.max(girls.size(), users.size()); i++) {
                Map<String, Object> pair = new HashMap<>();
                Map<String, Object> girl = side(server, i < girls.size() ? girls.get(i) : null);
                if (i < girls.size()) {
                    girl.put("wear_gift_info", crown(server, girls.get(i).getKey()));
                }
                pair.put("beauty_info", girl);
                pair.put("user_info", side(server, i < users.size() ? users.get(i) : null));
                list.add(pair);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return data;
        });
        server.on("star/crown", form -> {
            if (server.user(form.get("beauty_id")).beauty != 1) {
                throw new ApiServer.ApiException("Not a beauty");
            }
            return crown(server, form.get("beauty_id"));
        });
    }

    private static Act act(ApiServer server, String id) {
        for (Act act : server.table("star_acts", Act.class)) {
            if (act.activity_id.equals(id)) {
                return act;
            }
        }
        return null;
    }

    private static Map<String, Object> week(ApiServer server, int week) {
        for (Act act : server.table("star_acts", Act.class)) {
            if (act.week == week) {
                Map<String, Object> entry = new HashMap<>();
                entry.put("activity_id", act.activity_id);
                entry.put("gift_ids", act.gift_ids);
                entry.put("if_this_week", week == 0 ? 1 : 0);
                return entry;
            }
        }
        return null;
    }

    /** Received (girls) or sent (users) sums of one gift in one activity, highest first. */
    private static List<Map.Entry<String, Integer>> sums(ApiServer server, String activityId, String giftId, boolean girls) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Gift gift : server.table("star_gifts", Gift.class)) {
            if (gift.activity_id.equals(activityId) && gift.gift_id.equals(giftId)) {
                sums.merge(girls ? gift.to : gift.from, gift.count, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        return sorted;
    }

    private static Map<String, Object> side(ApiServer server, Map.Entry<String, Integer> sum) throws ApiServer.ApiException {
        Map<String, Object> side = new HashMap<>();
        side.put("gift_sum", sum == null ? 0 : sum.getValue());
        if (sum != null) {
            side.put("header", server.user(sum.getKey()).header);
        }
        return side;
    }

    /** A crown per finished week the beauty topped on its star gift; three or more turn gold. */
    static Map<String, Object> crown(ApiServer server, String uid) {
        int count = 0;
        for (Act act : server.table("star_acts", Act.class)) {
            List<Map.Entry<String, Integer>> girls = sums(server, act.activity_id, act.gift_ids[0], true);
            if (act.week < 0 && !girls.isEmpty() && girls.get(0).getKey().equals(uid)) {
                count++;
            }
        }
        Map<String, Object> crown = new HashMap<>();
        crown.put("count", count);
        crown.put("img1", "/img/crown.png");
        crown.put("img3", count >= 3 ? "/img/crown_gold.png" : "");
        crown.put("color", count >= 3 ? "#FFC107" : "#9E9E9E");
        return crown;
    }
}
