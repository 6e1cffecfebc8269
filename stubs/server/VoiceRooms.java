package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice-chat rooms (seed.json "voice_rooms") and their PK rounds: room detail, heartbeat, PK info
 * and joining a side. PK times in the seed are seconds from when the data was loaded; teams are
 * 1 = blue, 2 = red.
 */
public class VoiceRooms {

    public static class Room {
        public int room_id;
        public String room_name;
        public String owner_uid;
        public String announcement;
        public int heartbeat_interval;
        public int online_users;
        public int score;
        public Pk pk;
    }

    public static class Pk {
        public String pk_id;
        public String pk_theme;
        public long start;
        public long end;
        public long burst_start;
        public long burst_end;
        public List<Team> teams;
        /** uid -> the side that user joined. */
        public Map<String, Integer> joins = new HashMap<>();
        transient long zero = System.currentTimeMillis() / 1000;
    }

    public static class Team {
        public int num;
        public int uid;
        public int score;
        public int users;
        public String nickname;
        public String avatar;
    }

    static void register(ApiServer server) {
        server.on("voiceroom/detail", form -> {
            Room room = room(server, form);
            Map<String, Object> data = new HashMap<>();
            data.put("room_id", room.room_id);
            data.put("room_name", room.room_name);
            data.put("owner_uid", Integer.parseInt(room.owner_uid));
            data.put("owner_nickname", server.user(room.owner_uid).nickname);
            data.put("owner_avatar", server.user(room.owner_uid).header);
            data.put("announcement", room.announcement);
            data.put("heartbeat_interval", room.heartbeat_interval);
            data.put("online_users", room.online_users);
            data.put("score", room.score);
            data.put("server_time", System.currentTimeMillis());
            if (room.pk != null) {
                data.putAll(pk(server, room.pk, form.get("uid")));
            }
            return data;
        });
        server.on("voiceroom/heartbeat", form -> {
            Room room = room(server, form);
            Map<String, Object> data = new HashMap<>();
            data.put("room_name", room.room_name);
            data.put("online_users", room.online_users);
            data.put("score", room.score);
            data.put("server_time", System.currentTimeMillis());
            if (room.pk != null) {
                data.put("teams", room.pk.teams);
            }
            return data;
        });
        server.on("voiceroom/pk/info", form -> {
            Room room = room(server, form);
            if (room.pk == null) {
                throw new ApiServer.ApiException("No PK in this room");
            }
            return pk(server, room.pk, form.get("uid"));
        });
        server.on("voiceroom/pk/join", form -> {
            Pk pk = room(server, form).pk;
            if (pk == null || !pk.pk_id.equals(form.get("pk_id"))) {
                throw new ApiServer.ApiException("This PK is over");
            }
            String uid = form.get("uid");
            int team = Integer.parseInt(form.get("team"));
            for (Team side : pk.teams) {
                if (String.valueOf(side.uid).equals(uid)) {
                    throw new ApiServer.ApiException("Contestants can't join a side");
                }
            }
            if (pk.joins.containsKey(uid)) {
                throw new ApiServer.ApiException("You have already joined a side");
            }
            if (team != 0) {
                pk.joins.put(uid, team);
                for (Team side : pk.teams) {
                    if (side.num == team) {
                        side.users++;
                    }
                }
            }
            return new HashMap<>();
        });
    }

    static Room room(ApiServer server, Map<String, String> form) throws ApiServer.ApiException {
        for (Room room : server.table("voice_rooms", Room.class)) {
            if (String.valueOf(room.room_id).equals(form.get("room_id"))) {
                return room;
            }
        }
        throw new ApiServer.ApiException("No such room");
    }

    /** The PK round as the app reads it, with the asking user's side (0 = none). */
    private static Map<String, Object> pk(ApiServer server, Pk pk, String uid) throws ApiServer.ApiException {
        Map<String, Object> data = new HashMap<>();
        data.put("server_time", System.currentTimeMillis());
        data.put("pk_id", pk.pk_id);
        data.put("pk_theme", pk.pk_theme);
        data.put("pk_start_time", pk.zero + pk.start);
        data.put("pk_end_time", pk.zero + pk.end);
        data.put("pk_burst_start_time", pk.zero + pk.burst_start);
        data.put("pk_burst_end_time", pk.zero + pk.burst_end);
        for (Team side : pk.teams) {
            User user = server.user(String.valueOf(side.uid));
            side.nickname = user.nickname;
            side.avatar = user.header;
        }
        data.put("teams", pk.teams);
        data.put("user_pk_team", pk.joins.getOrDefault(uid, 0));
        return data;
    }
}
