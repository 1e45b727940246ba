// Stand-in for the device being provisioned (a host this machine lacks): a plain HTTP server on
// this machine that answers the three calls of the app's provisioning client (board info, the
// Wi-Fi networks it sees, the config post) from the networks it holds and what it is sent. After
// a config for one of its networks with the right password it logs in, by the token it was sent,
// to the host and SSL port it was sent (over TLS: LOGIN (2) frame of u8 command, u16 message id,
// u16 length, token; see CloudServer) and holds that connection until it stops.
// What its board info says it can't do (a Wi-Fi scan, a static IP) it refuses.
package device.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public final class DeviceStandIn {

    private final HttpServer server;
    private final String boardInfoJson;
    private final Map<String, String> networks = new LinkedHashMap<>();
    private final boolean staticIp;
    private volatile Map<String, String> lastConfig;
    private volatile Socket cloud;

    /**
     * networks maps each SSID the device sees to its password ("" for an open one).
     */
    public DeviceStandIn(InetSocketAddress address, String boardInfoJson, Map<String, String> networks) throws IOException {
        this.boardInfoJson = boardInfoJson;
        this.networks.putAll(networks);
        server = HttpServer.create(address, 0);
        server.createContext("/board_info", exchange -> answer(exchange, 200, this.boardInfoJson));
        JsonObject board = JsonParser.parseString(boardInfoJson).getAsJsonObject();
        boolean wifiScan = board.has("wifi_scan") && board.get("wifi_scan").getAsBoolean();
        staticIp = board.has("static_ip") && board.get("static_ip").getAsBoolean();
        server.createContext("/wifi_points", exchange -> answer(exchange, wifiScan ? 200 : 404, wifiScan ? pointsJson() : "{}"));
        server.createContext("/config", this::onConfig);
        server.start();
    }

    public Map<String, String> getLastConfig() {
        return lastConfig;
    }

    public void stop() {
        server.stop(0);
        try {
            if (cloud != null) {
                cloud.close();
            }
        } catch (IOException ignored) {
        }
    }

    private String pointsJson() {
        StringBuilder json = new StringBuilder("[");
        int i = 0;
        for (Map.Entry<String, String> network : networks.entrySet()) {
            if (i > 0) {
                json.append(',');
            }
            json.append("{\"ssid\":\"").append(network.getKey())
                    .append("\",\"bssid\":\"02:00:00:00:00:").append(String.format("%02x", i))
                    .append("\",\"security\":\"").append(network.getValue().isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]")
                    .append("\",\"rssi\":").append(-40 - 10 * i).append('}');
            i++;
        }
        return json.append(']').toString();
    }

    private void onConfig(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> config = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                config.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        lastConfig = config;
        String ssid = config.get("ssid");
        if (ssid == null || !networks.containsKey(ssid) || config.get("token") == null) {
            answer(exchange, 404, "{\"status\":\"unknown network\"}");
            return;
        }
        if (config.containsKey("ip") && !staticIp) {
            answer(exchange, 400, "{\"status\":\"no static ip\"}");
            return;
        }
        answer(exchange, 200, "{\"status\":\"ok\"}");
        String password = config.get("pass") == null ? "" : config.get("pass");
        if (networks.get(ssid).equals(password)) {
            String host = config.get("host");
            int port = Integer.parseInt(config.get("port_ssl"));
            new Thread(() -> login(host, port, config.get("token")), "device-login").start();
        }
    }

    private void login(String host, int port, String token) {
        try {
            cloud = SSLSocketFactory.getDefault().createSocket(host, port);
            byte[] body = token.getBytes(StandardCharsets.UTF_8);
            OutputStream out = cloud.getOutputStream();
            out.write(ByteBuffer.allocate(5 + body.length).put((byte) 2).putShort((short) 1).putShort((short) body.length).put(body).array());
            out.flush();
        } catch (IOException e) {
            // the server can't be reached: the device stays offline
        }
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
