// Stand-in for the app's cloud server, which this machine lacks (described at the class below).
package standin.cloud;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the app's cloud server, which this machine lacks. It listens on localhost only,
 * over TLS with the certificate in stubs/server/standin.p12 (the JVM trusts it through
 * javax.net.ssl.trustStore, set in the pom's surefire argLine), and speaks the app's own protocol
 * on the WebSocket path /mobilews: each binary frame is u8 command, u16 message id, body; it
 * answers with a status frame (u8 0, u16 message id, i32 code) or a body frame under the
 * request's command. Everything it holds lives in memory (ServerState: users and their password
 * hashes, organizations, projects, devices, pin values, and named tables for other parts) and
 * every answer is computed from that state. Plain HTTPS GET requests are answered from the routes
 * set with httpRoute (GET /static/app_settings.json answers state().appSettings()); any other
 * GET /static/....png answers the one image it holds, the placeholder stubs/server/placeholder.png.
 * A device's connection (raw frames of u8 command, u16 message id, u16 body length, body) starts
 * with LOGIN (2) and its token: the device comes online (ProvisioningCommands.deviceLogin) and is
 * answered u8 0, u16 message id, u16 code (200, or 3 for an unknown token).
 *
 * Adding a command: put a class that implements CommandHandler, with a public no-argument
 * constructor, in the package standin.cloud.commands (folder stubs/server/standin/cloud/commands),
 * one file per command or group of commands; commands() names the codes it answers. Nothing else
 * needs editing: the server registers every such class when it starts.
 *
 * It listens on the port given and on CLOUD_PORT, the port the app takes for its server where it
 * names none (the settings fetch, image URLs, a provisioned device's SSL port).
 *
 * In a test: use the rule CloudServerRule (it starts the server on a free port, points the
 * application's stored server at it and stops it afterwards), then seed through server().state():
 * addUser(email, password), addProject(user, json), addDevice(user, json). Outside tests:
 * CloudServer.main starts it on the port given (default 9443, the app's server_port).
 */
public final class CloudServer {

    public static final String KEYSTORE = "stubs/server/standin.p12";
    public static final int CLOUD_PORT = 443;
    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    private final ServerState state = new ServerState();
    private final Map<Integer, CommandHandler> handlers = new HashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<Connection, Socket> sockets = new ConcurrentHashMap<>();
    private final Map<String, Supplier<String>> httpRoutes = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();

    private final List<ServerSocket> serverSockets = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    public CloudServer() {
        for (CommandHandler handler : findHandlers()) {
            register(handler);
        }
        httpRoute("/static/app_settings.json", () -> state.appSettings().toString());
    }

    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 9443);
        System.out.println("cloud stand-in on https://localhost:" + server.getPort() + "/mobilews and port " + CLOUD_PORT);
        Thread.sleep(Long.MAX_VALUE);
    }

    public ServerState state() {
        return state;
    }

    public void register(CommandHandler handler) {
        for (int command : handler.commands()) {
            handlers.put(command, handler);
        }
    }

    public void httpRoute(String path, Supplier<String> body) {
        httpRoutes.put(path, body);
    }

    /**
     * Every frame received so far, in order.
     */
    public List<Request> received() {
        return new ArrayList<>(received);
    }

    public List<Connection> connections() {
        return new ArrayList<>(connections);
    }

    public synchronized CloudServer start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystoreFile())) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        running = true;
        for (int each : port == CLOUD_PORT ? new int[]{port} : new int[]{port, CLOUD_PORT}) {
            SSLServerSocket socket = (SSLServerSocket) context.getServerSocketFactory()
                    .createServerSocket(each, 50, InetAddress.getLoopbackAddress());
            serverSockets.add(socket);
            Thread acceptor = new Thread(() -> acceptLoop(socket), "cloud-standin-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return this;
    }

    private static File keystoreFile() {
        File file = new File(KEYSTORE);
        if (!file.exists()) {
            file = new File(System.getProperty("javax.net.ssl.trustStore", KEYSTORE));
        }
        return file;
    }

    public int getPort() {
        return serverSockets.get(0).getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        for (ServerSocket serverSocket : serverSockets) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
        for (Connection connection : connections) {
            drop(connection);
        }
    }

    /**
     * Closes a connection's socket at once, as a network drop would.
     */
    void drop(Connection connection) {
        connection.open = false;
        connections.remove(connection);
        Socket socket = sockets.remove(connection);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Sends a frame to every open connection logged in as the user, except one (may be null).
     */
    public void push(ServerState.User user, int command, String body, Connection except) {
        for (Connection connection : connections) {
            if (connection != except && connection.user == user) {
                try {
                    connection.send(command, 0, body);
                } catch (IOException e) {
                    drop(connection);
                }
            }
        }
    }

    /**
     * Stores a device pin's value as a device would send it, and sends it to every connection of
     * the user, also as a group value to each device tiles group holding the device; pin is the
     * type character and index, e.g. "v1".
     */
    public void pushValue(ServerState.User user, int deviceId, String pin, String value) {
        state.setValue(deviceId, pin, value);
        push(user, 20, standin.cloud.commands.HardwareCommand.body(deviceId, pin.charAt(0), pin.substring(1), value), null);
        standin.cloud.commands.DashboardCommands.pushToGroups(this, user, deviceId, pin, value);
    }

    private void acceptLoop(ServerSocket serverSocket) {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "cloud-standin-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        Connection connection = null;
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            in.mark(1);
            if (in.read() == 2) { // a device's LOGIN; an HTTP request starts with its method's letters
                serveDevice(new DataInputStream(in), out);
                return;
            }
            in.reset();
            Map<String, String> headers = new HashMap<>();
            String requestLine = readHead(in, headers);
            if (requestLine == null) {
                return;
            }
            String[] request = requestLine.split(" ");
            String path = URLDecoder.decode(request[1], "UTF-8");
            if (path.startsWith("/mobilews") && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                String accept = WebSocketFrames.acceptKey(headers.get("sec-websocket-key"));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                connection = new Connection(this, out);
                sockets.put(connection, socket);
                connections.add(connection);
                readFrames(connection, in, out);
            } else {
                answerHttp(request[0], path, out);
            }
        } catch (IOException e) {
            // the app closed or dropped the socket
        } finally {
            if (connection != null) {
                drop(connection);
            } else {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void serveDevice(DataInputStream in, OutputStream out) throws IOException {
        int messageId = in.readUnsignedShort();
        byte[] token = new byte[in.readUnsignedShort()];
        in.readFully(token);
        boolean known = standin.cloud.commands.ProvisioningCommands.deviceLogin(this, new String(token, StandardCharsets.UTF_8));
        out.write(ByteBuffer.allocate(5).put((byte) 0).putShort((short) messageId).putShort((short) (known ? 200 : 3)).array());
        out.flush();
        while (known && in.read() >= 0) {
            // the device holds its connection until it stops
        }
    }

    private void readFrames(Connection connection, InputStream in, OutputStream out) throws IOException {
        int[] opcode = new int[1];
        while (connection.open) {
            byte[] message = WebSocketFrames.read(in, opcode);
            if (message == null || opcode[0] == WebSocketFrames.CLOSE) {
                if (message != null) {
                    synchronized (out) {
                        WebSocketFrames.write(out, WebSocketFrames.CLOSE, new byte[0]);
                    }
                }
                return;
            }
            if (opcode[0] == WebSocketFrames.PING) {
                synchronized (out) {
                    WebSocketFrames.write(out, WebSocketFrames.PONG, message);
                }
            } else if ((opcode[0] == WebSocketFrames.BINARY || opcode[0] == WebSocketFrames.TEXT) && message.length >= 3) {
                dispatch(connection, Request.parse(message));
            }
        }
    }

    private void dispatch(Connection connection, Request request) throws IOException {
        received.add(request);
        CommandHandler handler = handlers.get(request.command);
        if (handler == null) {
            connection.replyStatus(request, 2);
            return;
        }
        if (handler.needsLogin() && connection.user == null) {
            connection.replyStatus(request, 5);
            return;
        }
        try {
            handler.handle(request, connection);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            connection.replyStatus(request, 11);
        }
    }

    private void answerHttp(String method, String path, OutputStream out) throws IOException {
        int query = path.indexOf('?');
        path = query < 0 ? path : path.substring(0, query);
        Supplier<String> route = httpRoutes.get(path);
        boolean image = route == null && path.startsWith("/static/") && path.endsWith(".png");
        byte[] body = image ? Files.readAllBytes(new File(keystoreFile().getParentFile(), "placeholder.png").toPath())
                : route == null ? new byte[0] : route.get().getBytes(StandardCharsets.UTF_8);
        String status = route == null && !image ? "404 Not Found" : "200 OK";
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + (image ? "image/png" : "application/json; charset=utf-8")
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(method)) {
            out.write(body);
        }
        out.flush();
    }

    private static String readHead(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        String requestLine = null;
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                String text = line.toString("ISO-8859-1").trim();
                line.reset();
                if (text.isEmpty()) {
                    return requestLine;
                }
                if (requestLine == null) {
                    requestLine = text;
                } else {
                    int colon = text.indexOf(':');
                    if (colon > 0) {
                        headers.put(text.substring(0, colon).trim().toLowerCase(Locale.ENGLISH), text.substring(colon + 1).trim());
                    }
                }
            } else {
                line.write(b);
            }
        }
        return null;
    }

    /**
     * Every CommandHandler class in the package standin.cloud.commands.
     */
    private static List<CommandHandler> findHandlers() {
        List<CommandHandler> found = new ArrayList<>();
        String packageName = "standin.cloud.commands";
        ClassLoader loader = CloudServer.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources(packageName.replace('.', '/'));
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".class") && !name.contains("$")) {
                        Class<?> type = Class.forName(packageName + "." + name.substring(0, name.length() - 6), true, loader);
                        if (CommandHandler.class.isAssignableFrom(type) && !type.isInterface()
                                && !java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
                            found.add((CommandHandler) type.getDeclaredConstructor().newInstance());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not register the stand-in's commands", e);
        }
        return found;
    }
}
