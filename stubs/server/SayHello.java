package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Say hello: who the signed-in user has greeted, and greeting girls (VIP users only, once each). */
class SayHello {

    /** One greeting (seed.json "greetings"): uid greeted to. */
    static class Greeting {
        String uid;
        String to;
    }

    static void register(ApiServer server) {
        server.on("girl/say_hello_state", form -> {
            User user = server.user(form.get("uid"));
            Map<String, Object> state = new HashMap<>();
            state.put("uids", greeted(server, user.uid));
            state.put("permission", user.vip == 1 ? 1 : 0);
            return state;
        });
        server.on("girl/say_hello", form -> {
            User user = server.user(form.get("uid"));
            if (user.vip != 1) {
                throw new ApiServer.ApiException("Only VIP members can say hello");
            }
            String[] uids = String.valueOf(form.get("uids")).split(",");
            List<String> done = greeted(server, user.uid);
            for (String to : uids) {
                if (server.user(to).beauty != 1) {
                    throw new ApiServer.ApiException("No such girl");
                }
                if (done.contains(to)) {
                    throw new ApiServer.ApiException("You have already said hello to " + server.user(to).nickname);
                }
            }
            for (String to : uids) {
                Greeting greeting = new Greeting();
                greeting.uid = user.uid;
                greeting.to = to;
                server.table("greetings", Greeting.class).add(greeting);
            }
            return new HashMap<>();
        });
    }

    private static List<String> greeted(ApiServer server, String uid) {
        List<String> uids = new ArrayList<>();
        for (Greeting greeting : server.table("greetings", Greeting.class)) {
            if (greeting.uid.equals(uid)) {
                uids.add(greeting.to);
            }
        }
        return uids;
    }
}
