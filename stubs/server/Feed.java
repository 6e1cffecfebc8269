package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The recommended feed: the beauties, paged (signed out and signed in), and the headlines. */
class Feed {

    /** One headline (seed.json "headlines"): HTML content, ext.style 1 = repeating background. */
    static class Headline {
        String content;
        Map<String, Integer> ext;
    }

    static void register(ApiServer server) {
        server.on("beauty_listsV2", form -> page(server, form, null));
        // Signed in: the same list without the user's own entry.
        server.on("beauty_lists_adsh", form -> page(server, form, server.user(form.get("uid")).uid));
        server.on("headlines", form -> {
            Map<String, Object> data = new HashMap<>();
            data.put("list", server.table("headlines", Headline.class));
            return data;
        });
    }

    private static Map<String, Object> page(ApiServer server, Map<String, String> form, String self)
            throws ApiServer.ApiException {
        List<Map<String, Object>> beauties = new ArrayList<>();
        for (User user : server.table("users", User.class)) {
            if (user.beauty == 1 && !user.uid.equals(self)) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", user.uid);
                item.put("nickname", user.nickname);
                item.put("beautylevel", user.level);
                item.put("header_url", user.header);
                item.put("busy_status", user.busy_status);
                item.put("signature", user.signature);
                item.put("is_free", user.is_free);
                beauties.add(item);
            }
        }
        return ApiServer.page("list", beauties, form);
    }
}
