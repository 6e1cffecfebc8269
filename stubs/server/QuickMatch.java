package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Quick match: an idle beauty per round, what a call with her needs, video calls, call invitations. */
public class QuickMatch {

    static final int MAX_WAIT_SECONDS = 20;
    static final int CALL_GOLD = 40;

    /** seed "call_quota": the quick matches a user has left. */
    public static class Quota {
        public String uid;
        public int remain;
    }

    /** seed "call_matches": one per round. */
    public static class Match {
        public String match_id;
        public String uid;
        public String beauty_uid;
    }

    /** seed "calls". */
    public static class Call {
        public String channel;
        public String uid;
        public String target_uid;
        public int chat_type;
        public int source_type;
        public String match_id;
    }

    /** seed "call_invites": users who would like a beauty to call them. */
    public static class Invite {
        public String uid;
    }

    static void register(ApiServer server) {
        server.on("user/call/idle", form -> {
            User user = server.user(form.get("uid"));
            Quota quota = null;
            for (Quota row : server.table("call_quota", Quota.class)) {
                if (row.uid.equals(user.uid)) {
                    quota = row;
                }
            }
            if (quota == null || quota.remain <= 0) {
                throw new ApiServer.ApiException("No quick match left today");
            }
            List<Match> matches = server.table("call_matches", Match.class);
            String last = null;
            for (Match match : matches) {
                if (match.match_id.equals(form.get("match_id"))) {
                    last = match.beauty_uid;
                }
            }
            for (User beauty : server.table("users", User.class)) {
                if (beauty.beauty == 1 && idle(beauty) && !beauty.uid.equals(last)) {
                    quota.remain--;
                    Match match = new Match();
                    match.match_id = String.valueOf(matches.size() + 1);
                    match.uid = user.uid;
                    match.beauty_uid = beauty.uid;
                    matches.add(match);
                    Map<String, Object> data = new HashMap<>();
                    data.put("match_id", match.match_id);
                    data.put("max_wait_seconds", MAX_WAIT_SECONDS);
                    data.put("remain_count", quota.remain);
                    data.put("beauty_uid", beauty.uid);
                    data.put("beauty_header", beauty.header);
                    data.put("beauty_nickname", beauty.nickname);
                    return data;
                }
            }
            throw new ApiServer.ApiException("No beauty is free now");
        });
        server.on("user/call/beauty_info", form -> {
            Map<String, Object> data = new HashMap<>();
            data.put("user_gold", server.user(form.get("uid")).gold);
            data.put("wear_gift_info", StarBeauty.crown(server, server.user(form.get("beauty_uid")).uid));
            return data;
        });
        server.on("user/call/start", form -> {
            User caller = server.user(form.get("uid"));
            User target = server.user(form.get("target_uid"));
            if (target.beauty != 1 || !idle(target)) {
                throw new ApiServer.ApiException(target.nickname + " is busy now");
            }
            if (caller.gold < CALL_GOLD) {
                throw new ApiServer.ApiException("A video call needs " + CALL_GOLD + " gold");
            }
            List<Call> calls = server.table("calls", Call.class);
            Call call = new Call();
            call.channel = "call_" + (calls.size() + 1);
            call.uid = caller.uid;
            call.target_uid = target.uid;
            call.chat_type = Integer.parseInt(form.get("chat_type"));
            call.source_type = Integer.parseInt(form.get("source_type"));
            call.match_id = form.get("match_id");
            calls.add(call);
            target.busy_status = 2;
            target.is_free = 0;
            return call;
        });
        server.on("user/call/invite", form -> {
            Invite invite = new Invite();
            invite.uid = server.user(form.get("uid")).uid;
            server.table("call_invites", Invite.class).add(invite);
            return new HashMap<>();
        });
    }

    private static boolean idle(User beauty) {
        return beauty.is_free == 1 && beauty.busy_status == 0;
    }
}
