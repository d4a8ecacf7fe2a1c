// In-memory state of a small replacement of the app's server, for development and tests; seeded from /server/data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {

    static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    static class Property {
        String contentId;
        int type;

        Property(String contentId, int type) {
            this.contentId = contentId;
            this.type = type;
        }
    }

    static class User {
        int id;
        int umoney;
        String userName, password, phone, source, nick = "", vip = "0", avatars = "";
        List<Property> property = new ArrayList<>();
        List<String> history = new ArrayList<>();
        Set<String> clockOns = new HashSet<>();
    }

    static class Data {
        JsonObject version;
        int newUserUmoney;
        List<JsonObject> categories, comics, chapters, recharges;
        List<User> users;
    }

    private final Data data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    Store() throws IOException {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        for (User u : data.users) {
            nextId = Math.max(nextId, u.id + 1);
        }
    }

    static int num(Map<String, String> f, String key) {
        try {
            return Integer.parseInt(f.get(key).trim());
        } catch (RuntimeException e) {
            throw new Refusal("参数错误：" + key);
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> f) {
        int start = f.containsKey("start") ? Math.max(0, num(f, "start")) : 0;
        int length = f.containsKey("length") ? Math.max(0, num(f, "length")) : all.size();
        start = Math.min(start, all.size());
        return new ArrayList<>(all.subList(start, (int) Math.min(all.size(), (long) start + length)));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String url(String path, String base) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static JsonObject comicOut(JsonObject c, String base) {
        JsonObject o = c.deepCopy();
        o.remove("ad");
        for (String k : new String[]{"cover", "link"}) {
            if (o.has(k)) {
                o.addProperty(k, url(o.get(k).getAsString(), base));
            }
        }
        return o;
    }

    private List<JsonObject> comicsOf(int category, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : data.comics) {
            if (c.get("category").getAsInt() == category) {
                out.add(comicOut(c, base));
            }
        }
        return out;
    }

    private User user(Map<String, String> f, String key) {
        int id = num(f, key);
        for (User u : data.users) {
            if (u.id == id) {
                return u;
            }
        }
        throw new Refusal("用户不存在");
    }

    private User byName(String name) {
        for (User u : data.users) {
            if (u.userName.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private User add(String userName, String password, String source) {
        User u = new User();
        u.id = nextId++;
        u.userName = userName;
        u.password = password;
        u.source = source;
        u.nick = userName;
        u.umoney = data.newUserUmoney;
        data.users.add(u);
        return u;
    }

    synchronized JsonObject version() {
        return data.version;
    }

    synchronized Object registOne(Map<String, String> f) {
        String name;
        do {
            name = String.format("u%08d", random.nextInt(100000000));
        } while (byName(name) != null);
        User u = add(name, String.format("%06d", random.nextInt(1000000)), f.get("source"));
        return map("userName", u.userName, "password", u.password);
    }

    synchronized Object register(Map<String, String> f) {
        String name = f.get("userName"), password = f.get("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            throw new Refusal("用户名或密码为空");
        }
        if (byName(name) != null) {
            throw new Refusal("用户名已存在");
        }
        add(name, password, f.get("source")).phone = f.get("phone");
        return null;
    }

    synchronized Object login(Map<String, String> f) {
        User u = byName(String.valueOf(f.get("userName")));
        if (u == null || !u.password.equals(f.get("password"))) {
            throw new Refusal("用户名或密码错误");
        }
        return map("id", u.id);
    }

    synchronized Object userInfo(Map<String, String> f, String base) {
        User u = user(f, "id");
        return map("id", u.id, "userType", 1, "vip", u.vip, "nick", u.nick,
                "avatars", url(u.avatars == null ? "" : u.avatars, base), "umoney", u.umoney,
                "property", new ArrayList<>(u.property));
    }

    synchronized Object updateInfo(Map<String, String> f) {
        User u = user(f, "id");
        if (f.containsKey("nick")) {
            u.nick = f.get("nick");
        }
        if (f.containsKey("avatars")) {
            u.avatars = f.get("avatars");
        }
        if (f.containsKey("password") && !f.get("password").isEmpty()) {
            u.password = f.get("password");
        }
        return null;
    }

    synchronized Object upload(String name, byte[] content, String base) {
        String path = "upload/" + (files.size() + 1) + "/" + name.replaceAll("[^\\w.-]", "_");
        files.put(path, content);
        return map("downloadurl", base + path);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized Object pay(Map<String, String> f) {
        User u = user(f, "userId");
        int cost = num(f, "uMoney");
        if (cost < 0) {
            throw new Refusal("价格错误");
        }
        if (u.umoney < cost) {
            throw new Refusal("U币余额不足，请充值");
        }
        u.umoney -= cost;
        u.property.add(new Property(String.valueOf(num(f, "contentId")), num(f, "cat")));
        return null;
    }

    synchronized Object indexInfo(String base) {
        List<JsonObject> ads = new ArrayList<>();
        for (JsonObject c : data.comics) {
            if (c.has("ad") && c.get("ad").getAsBoolean()) {
                ads.add(comicOut(c, base));
            }
        }
        List<Object> content = new ArrayList<>();
        for (JsonObject cat : data.categories) {
            content.add(map("id", cat.get("id"), "name", cat.get("name"),
                    "contentIndexList", comicsOf(cat.get("id").getAsInt(), base)));
        }
        return map("ads", ads, "content", content);
    }

    synchronized Object rightInfo(String base) {
        List<Object> out = new ArrayList<>();
        for (JsonObject cat : data.categories) {
            out.add(map("name", cat.get("name"), "dataList", comicsOf(cat.get("id").getAsInt(), base)));
        }
        return out;
    }

    synchronized Object contentList(Map<String, String> f, String base) {
        return page(comicsOf(num(f, "category"), base), f);
    }

    synchronized Object detail(Map<String, String> f) {
        int comicId = num(f, "idxId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : data.chapters) {
            if (ch.get("comicId").getAsInt() == comicId) {
                JsonObject o = ch.deepCopy();
                o.remove("images");
                out.add(o);
            }
        }
        return page(out, f);
    }

    synchronized Object imgs(Map<String, String> f, String base) {
        int id = num(f, "detailId");
        List<Object> out = new ArrayList<>();
        for (JsonObject ch : data.chapters) {
            if (ch.get("id").getAsInt() == id) {
                for (JsonElement img : ch.getAsJsonArray("images")) {
                    out.add(map("imgUrl", url(img.getAsString(), base)));
                }
            }
        }
        return page(out, f);
    }

    synchronized Object history(Map<String, String> f) {
        user(f, "userId").history.add(f.get("typeId") + ":" + f.get("measureId"));
        return null;
    }

    synchronized Object clockOnList(Map<String, String> f) {
        User u = user(f, "userId");
        LocalDate today = LocalDate.now();
        List<Object> out = new ArrayList<>();
        for (LocalDate d = today.minusDays(today.getDayOfWeek().getValue() % 7); !d.isAfter(today); d = d.plusDays(1)) {
            out.add(map("clockOnStatus", u.clockOns.contains(d.toString()) ? 0 : 1));
        }
        return out;
    }

    synchronized Object clockOn(Map<String, String> f) {
        User u = user(f, "userId");
        if (!u.clockOns.add(LocalDate.now().toString())) {
            throw new Refusal("今日已打卡");
        }
        u.umoney += 20;
        return map("umoney", 20);
    }

    synchronized Object rechargeList() {
        return data.recharges;
    }

    synchronized Object recharge(Map<String, String> f) {
        User u = user(f, "userId");
        int id = num(f, "rechargeId");
        for (JsonObject r : data.recharges) {
            if (r.get("id").getAsInt() == id) {
                u.umoney += r.get("umoney").getAsInt();
                return null;
            }
        }
        throw new Refusal("充值项不存在");
    }
}
