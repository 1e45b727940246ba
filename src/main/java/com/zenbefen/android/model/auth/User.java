package com.zenbefen.android.model.auth;

import android.text.TextUtils;

import com.zenbefen.android.model.ServerHolder;

import app.util.crypto.HashUtil;

public class User {

    public static final String    SERVER_DEFAULT = "iot-server.example";
    public static final String SERVER_QA = "test.iot-server.example";

    public static final int PORT_LOCAL = 9443;
    public static final int PORT_DEFAULT = 443;
    public static final int PORT_HARDWARE_LIBRARY = 80;

    public String login;
    public String password;
    public boolean logged = false;

    public String host = SERVER_DEFAULT;
    public int port = PORT_DEFAULT;

    public String geoIP;

    public User() {
    }

    /**
     * Copies every field, so the copy can be edited without touching the original.
     */
    public User(User other) {
        this.login = other.login;
        this.password = other.password;
        this.logged = other.logged;
        this.host = other.host;
        this.port = other.port;
        this.geoIP = other.geoIP;
    }

    public User(ServerHolder serverHolder) {
        // A default holder's own host and port are ignored in favour of the class constants.
        if (serverHolder.isDefault) {
            host = SERVER_DEFAULT;
            port = PORT_DEFAULT;
        } else {
            this.host = serverHolder.host;
            this.port = serverHolder.port;
        }
    }

    public static User createEmptyUser(ServerHolder serverHolder) {
        return new User(serverHolder);
    }

    public static User createEmptyUser(String email, ServerHolder serverHolder) {
        User user = new User(serverHolder);
        user.login = email;
        return user;
    }

    public static User createNewUser(String email, String pass, ServerHolder serverHolder) {
        User user = new User(serverHolder);
        user.login = email;
        user.password = createPasswordHash(pass, email);
        user.logged = true;
        return user;
    }

    /**
     * Hashes the password together with the login through HashUtil; the instance overload below
     * supplies this user's own login.
     */
    public static String createPasswordHash(String pass, String login) {
        return HashUtil.hash(pass, login);
    }

    /**
     * Restores a user whose password is already hashed, so passHash is stored unchanged.
     */
    public static User loadUser(String email, String passHash, boolean logged, ServerHolder serverHolder) {
        User user = new User(serverHolder);
        user.login = email;
        user.password = passHash;
        user.logged = logged;
        return user;
    }

    public String createPasswordHash(String pass) {
        return User.createPasswordHash(pass, login);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Password, logged flag and geoIP are left out, so two users with the same login, host and
        // port are equal; hashCode uses the same three fields.
        if (port != user.port) return false;
        if (login != null ? !login.equals(user.login) : user.login != null) return false;
        return host != null ? host.equals(user.host) : user.host == null;
    }

    public String getImageBaseUrl() {
        return "https://" + host;
    }

    public String getLoginHash() {
        // A null login gives an empty string instead of a hash.
        if (login == null) {
            return "";
        }

        // An empty or null host falls back to the default server, so the hash always has a host to
        // combine with the login.
        String currHost = host;
        if (TextUtils.isEmpty(currHost)) {
            currHost = SERVER_DEFAULT;
        }

        return HashUtil.hash(login, currHost);
    }

    /**
     * Create server url from path with user server
     *
     * @param path url path
     * @return full url
     */
    public String getServerUrl(String path) {
        if (path == null) {
            return null;
        }
        return getImageBaseUrl() + path;
    }

    /**
     * Return user server host, or the geo IP when one is set
     *
     * @return host
     */
    public String getUserServerUrl() {
        return geoIP == null ? host : geoIP;
    }

    @Override
    public int hashCode() {
        int result = login != null ? login.hashCode() : 0;
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + port;
        return result;
    }

    public boolean isNotLogged() {
        // TextUtils.isEmpty counts null as empty, so a user missing a login or password reads as
        // not logged even when the flag is set.
        return !logged || TextUtils.isEmpty(login) || TextUtils.isEmpty(password);
    }

    @Override
    public String toString() {
        return "User{" +
                "login='" + login + '\'' +
                ", logged=" + logged +
                ", host='" + host + '\'' +
                ", port=" + port +
                ", geoIP='" + geoIP + '\'' +
                '}';
    }

    /**
     * Moves this user to another server in place, keeping login, password and logged state.
     */
    public void update(ServerHolder serverHolder) {
        if (serverHolder.isDefault) {
            host = SERVER_DEFAULT;
            port = PORT_DEFAULT;
        } else {
            this.host = serverHolder.host;
            this.port = serverHolder.port;
        }
    }
}
