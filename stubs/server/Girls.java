package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The girl tabs, page by page (form field page, from 1): the girl list, and the girls near the
 * signed-in user, nearest first, with distance and online text. Page 1 carries the tab's adverts.
 */
class Girls {


    /** seed.json "girl_tabs": a tab's banner adverts (image paths) and their width/height ratio. */
    static class Tab {
        String tab;
        List<String> adverts;
        float w_hRatio;
    }

    static class Girl {
        String uid;
        String header;
        String nickname;
        List<String> tags;
        String distance;
        String online_text;
        transient double km;
    }

    static void register(ApiServer server) {
        server.on("girl/list", form -> page(server, "list", girls(server, null), form));
        server.on("girl/near", form -> {
            List<Girl> girls = girls(server, server.user(form.get("uid")));
            girls.sort(Comparator.comparingDouble(girl -> girl.km));
            return page(server, "near", girls, form);
        });
    }

    /** The beauties; with me, each one's distance from me and when she was last online. */
    private static List<Girl> girls(ApiServer server, User me) {
        List<Girl> girls = new ArrayList<>();
        for (User user : server.table("users", User.class)) {
            if (user.beauty != 1 || me != null && user.uid.equals(me.uid)) {
                continue;
            }
            Girl girl = new Girl();
            girl.uid = user.uid;
            girl.header = user.header;
            girl.nickname = user.nickname;
            girl.tags = user.tags;
            if (me != null) {
                girl.km = km(me, user);
                girl.distance = String.format(Locale.US, "%.1f km", girl.km);
                girl.online_text = user.last_seen == 0 ? "Online" : user.last_seen < 60 ? user.last_seen + " min ago" : "";
            }
            girls.add(girl);
        }
        return girls;
    }

    /** Great-circle distance in km. */
    private static double km(User a, User b) {
        double lat1 = Math.toRadians(a.lat), lat2 = Math.toRadians(b.lat);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b.lng - a.lng) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> page(ApiServer server, String name, List<Girl> girls, Map<String, String> form)
            throws ApiServer.ApiException {
        Map<String, Object> data = ApiServer.page("girls", girls, form);
        for (Tab tab : server.table("girl_tabs", Tab.class)) {
            if (tab.tab.equals(name)) {
                data.put("w_hRatio", tab.w_hRatio);
                if ("1".equals(form.getOrDefault("page", "1"))) {
                    data.put("adverts", tab.adverts);
                }
            }
        }
        return data;
    }
}
