package server;

import java.util.List;

/** A stored user of the API stand-in (seed.json "users"): beauties have beauty = 1, last_seen is minutes ago (0 = online). */
public class User {
    public String uid;
    public String account;
    public String password;
    public String nickname;
    public String header;
    public int level;
    public String signature;
    public int gold;
    public int vip;
    public int beauty;
    public int busy_status;
    public int is_free;
    public double lat;
    public double lng;
    public long last_seen;
    public List<String> tags;
}
