package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Everything the stand-in knows, in memory: users with their password hashes, organizations,
 * projects (the app's "dashBoards"), devices and the values written to every device pin, with
 * their times. Projects and devices are kept as the JSON objects the app reads. Other parts keep
 * their own records in named tables (table("automations"), ...).
 */
public final class ServerState {

    public static final class User {
        public final int id;
        public final String email;
        public String name;
        public String passHash;
        public String tz = "UTC";
        public int orgId;
        public int roleId = 1;

        User(int id, String email) {
            this.id = id;
            this.email = email;
        }

        public JsonObject toAccountJson() {
            JsonObject account = new JsonObject();
            account.addProperty("email", email);
            account.addProperty("name", name);
            account.addProperty("roleId", roleId);
            account.addProperty("orgId", orgId);
            account.addProperty("tz", tz);
            return account;
        }
    }

    /**
     * A value written to a device pin, with its time in ms.
     */
    public static final class Sample {
        public final long time;
        public final String value;

        Sample(long time, String value) {
            this.time = time;
            this.value = value;
        }
    }

    private final AtomicInteger ids = new AtomicInteger(1);
    private final JsonObject appSettings = new JsonObject();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> organizations = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, JsonObject>> projectsByUser = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<Integer, User> unlisted = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, String>> pinValues = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, List<Sample>>> pinHistory = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> lastTokens = new ConcurrentHashMap<>();

    /**
     * What GET /static/app_settings.json answers; tests add the settings they need.
     */
    public JsonObject appSettings() {
        return appSettings;
    }

    public int nextId() {
        return ids.getAndIncrement();
    }

    /**
     * The hash the app sends for a password: SHA-256 over the password followed by the SHA-256
     * of the lower-cased email, in Base64.
     */
    public static String passwordHash(String password, String email) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] salt = digest.digest(email.toLowerCase(Locale.ENGLISH).getBytes(StandardCharsets.UTF_8));
            digest.update(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest.digest(salt));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A user in an organization of their own, with a role that may do everything.
     */
    public User addUser(String email, String password) {
        String login = email.toLowerCase(Locale.ENGLISH).trim();
        User user = new User(nextId(), login);
        user.name = login.substring(0, login.indexOf('@') < 0 ? login.length() : login.indexOf('@'));
        user.passHash = password == null ? null : passwordHash(password, login);
        JsonObject org = new JsonObject();
        org.addProperty("id", nextId());
        org.addProperty("name", user.name);
        org.addProperty("tz", user.tz);
        org.addProperty("isActive", true);
        JsonArray roles = new JsonArray();
        roles.add(adminRole());
        org.add("roles", roles);
        organizations.put(org.get("id").getAsInt(), org);
        user.orgId = org.get("id").getAsInt();
        users.put(login, user);
        projectsByUser.put(login, new ConcurrentHashMap<Integer, JsonObject>());
        return user;
    }

    public static JsonObject adminRole() {
        JsonObject role = new JsonObject();
        role.addProperty("id", 1);
        role.addProperty("name", "Admin");
        role.addProperty("permissionGroup1", -1);
        role.addProperty("permissionGroup2", -1);
        role.addProperty("permissionGroup3", -1);
        return role;
    }

    public User user(String email) {
        return email == null ? null : users.get(email.toLowerCase(Locale.ENGLISH).trim());
    }

    public JsonObject organization(int id) {
        return organizations.get(id);
    }

    /**
     * Stores a project (dashboard) of the user; an id is given when the JSON has none.
     */
    public JsonObject addProject(User user, JsonObject project) {
        if (!project.has("id")) {
            project.addProperty("id", nextId());
        }
        if (!project.has("widgets")) {
            project.add("widgets", new JsonArray());
        }
        projectsByUser.get(user.email).put(project.get("id").getAsInt(), project);
        return project;
    }

    public List<JsonObject> projects(User user) {
        return new ArrayList<>(projectsByUser.get(user.email).values());
    }

    public JsonObject project(User user, int projectId) {
        return projectsByUser.get(user.email).get(projectId);
    }

    public JsonObject removeProject(User user, int projectId) {
        return projectsByUser.get(user.email).remove(projectId);
    }

    /**
     * Stores a device of the user's organization; an id and a token are given when missing.
     */
    public JsonObject addDevice(User user, JsonObject device) {
        if (!device.has("id")) {
            device.addProperty("id", nextId());
        }
        if (!device.has("token")) {
            device.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
        }
        device.addProperty("orgId", user.orgId);
        devices.put(device.get("id").getAsInt(), device);
        return device;
    }

    /**
     * Stores a device made for provisioning: devices(user) leaves it out until list(its id).
     */
    public JsonObject addUnlistedDevice(User user, JsonObject device) {
        unlisted.put(addDevice(user, device).get("id").getAsInt(), user);
        return device;
    }

    /**
     * Lists a device made for provisioning; returns the user who made it, or null once listed.
     */
    public User list(int deviceId) {
        return unlisted.remove(deviceId);
    }

    /**
     * The listed devices of the user's organization.
     */
    public List<JsonObject> devices(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject device : devices.values()) {
            if (device.get("orgId").getAsInt() == user.orgId && !unlisted.containsKey(device.get("id").getAsInt())) {
                list.add(device);
            }
        }
        return list;
    }

    public JsonObject device(int deviceId) {
        return devices.get(deviceId);
    }

    /**
     * The device with this token, or null.
     */
    public JsonObject deviceByToken(String token) {
        for (JsonObject device : devices.values()) {
            if (token.equals(device.get("token").getAsString())) {
                return device;
            }
        }
        return null;
    }

    public JsonObject removeDevice(int deviceId) {
        pinValues.remove(deviceId);
        pinHistory.remove(deviceId);
        return devices.remove(deviceId);
    }

    /**
     * The last value written to a device pin; pin is the type character and index, e.g. "v1".
     */
    public String value(int deviceId, String pin) {
        Map<String, String> values = pinValues.get(deviceId);
        return values == null ? null : values.get(pin);
    }

    public void setValue(int deviceId, String pin, String value) {
        setValue(deviceId, pin, value, System.currentTimeMillis());
    }

    /**
     * Stores a value as written to a device pin at this time (ms): it becomes the pin's last value
     * and joins the pin's history.
     */
    public void setValue(int deviceId, String pin, String value, long time) {
        Map<String, String> values = pinValues.get(deviceId);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            pinValues.put(deviceId, values);
        }
        values.put(pin, value);
        pinHistory.computeIfAbsent(deviceId, id -> new ConcurrentHashMap<>())
                .computeIfAbsent(pin, name -> new CopyOnWriteArrayList<>()).add(new Sample(time, value));
    }

    /**
     * Every value written to a device pin, in the order written.
     */
    public List<Sample> history(int deviceId, String pin) {
        Map<String, List<Sample>> pins = pinHistory.get(deviceId);
        List<Sample> samples = pins == null ? null : pins.get(pin);
        return samples == null ? new ArrayList<Sample>() : samples;
    }

    public Map<String, String> values(int deviceId) {
        Map<String, String> values = pinValues.get(deviceId);
        return values == null ? new ConcurrentHashMap<String, String>() : values;
    }

    /**
     * A named table of JSON records for a part's own commands, made on first use.
     */
    public Map<Integer, JsonObject> table(String name) {
        Map<Integer, JsonObject> table = tables.get(name);
        if (table == null) {
            table = new ConcurrentHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    /**
     * A one-time token that the real server would mail to the user (sign-up invite or password
     * reset); tests read it with lastToken.
     */
    public String newToken(User user) {
        String token = Integer.toHexString(nextId() * 7919 + 104729);
        tokens.put(token, user.email);
        lastTokens.put(user.email, token);
        return token;
    }

    public String lastToken(String email) {
        return lastTokens.get(email.toLowerCase(Locale.ENGLISH).trim());
    }

    /**
     * The user a token was made for, or null; the token stays valid.
     */
    public User tokenUser(String token) {
        String email = token == null ? null : tokens.get(token);
        return email == null ? null : users.get(email);
    }

    public User takeToken(String token) {
        String email = token == null ? null : tokens.remove(token);
        return email == null ? null : users.get(email);
    }
}
