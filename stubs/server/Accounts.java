package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sign-in and quick register. */
class Accounts {

    static void register(ApiServer server) {
        server.on("user/login", form -> {
            for (User user : server.table("users", User.class)) {
                if (user.account != null && user.account.equals(form.get("account"))
                        && user.password.equals(form.get("password"))) {
                    return account(user);
                }
            }
            throw new ApiServer.ApiException("Wrong account or password");
        });
        server.on("user/register", form -> {
            String nickname = form.get("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                throw new ApiServer.ApiException("A nickname is needed");
            }
            List<User> users = server.table("users", User.class);
            int uid = 0;
            for (User user : users) {
                uid = Math.max(uid, Integer.parseInt(user.uid));
            }
            User user = new User();
            user.uid = String.valueOf(uid + 1);
            user.nickname = nickname.trim();
            user.header = "/img/u" + user.uid + ".png";
            user.signature = "";
            users.add(user);
            return account(user);
        });
    }

    private static Map<String, Object> account(User user) {
        Map<String, Object> account = new HashMap<>();
        account.put("uid", user.uid);
        account.put("nickname", user.nickname);
        account.put("header", user.header);
        account.put("vip", user.vip);
        account.put("beauty", user.beauty);
        return account;
    }
}
