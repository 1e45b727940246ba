/*
 * Runs the protocol session over a Bluetooth link and leaves the byte transport to subclasses
 * through writeBytes, stopTransport and createWriteThread. Outgoing actions, login messages and
 * replies all go into one priority queue that a single WriteThread drains. The transport passes
 * each received header and its buffered bytes to parseAndSend, which answers pings and logins
 * itself and forwards other messages to the callbacks. start must run first: it launches the write
 * thread and schedules the login attempt and the login timeout on the handler, and disconnect
 * undoes all of it.
 */
package com.zenbefen.android.communication.bluetooth.session;

import android.text.TextUtils;

import com.zenbefen.android.communication.session.ActionLimiter;
import com.zenbefen.android.communication.session.FastActionKey;
import com.zenbefen.android.communication.session.SessionBase;
import com.zenbefen.android.communication.session.SessionCallbacks;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.BluetoothLoginAction;
import com.zenbefen.android.model.protocol.action.widget.ZenbefenInternalAction;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.util.ByteBufferUtils;

import app.logging.LogHelper;

import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoField;
import java.util.concurrent.ConcurrentHashMap;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;

/**
 * Zenbefen session over a Bluetooth link. Outgoing actions and responses go through a priority queue
 * drained by one WriteThread, and parseAndSend frames and dispatches incoming bytes. Subclasses
 * supply the byte transport.
 */
public abstract class BaseBluetoothSession extends SessionBase {

    protected final Logger log = LogHelper.getProvider().getLogger(BaseBluetoothSession.class);

    //outgoing actions and responses waiting to be written
    final PriorityBlockingQueue<Object> actionQueue;

    /**
     * Holds the latest queued read for each FastActionKey, so a newer read of the same target
     * replaces an older one still waiting in actionQueue; entries are removed only by clearQueues.
     */
    private final ConcurrentHashMap<FastActionKey, ReadValueAction> pendingReads
            = new ConcurrentHashMap<>();

    /**
     * parseAndSend consults this for every non-response frame, passing its action id and declared
     * body length; when it rejects a frame, the transport is stopped and all buffered bytes are
     * discarded.
     */
    private final ActionLimiter frameBuffer;

    private String authToken;
    /**
     * The handler tasks are created once and reused, so the same instances can later be passed to
     * removeCallbacks.
     */
    private Runnable loginTask;
    private Runnable timeoutTask;
    protected int hardwareId;

    private ExecutorService executor;

    volatile boolean connected;

    /**
     * onLoginResponse sets this whatever the code is; the timeout task disconnects only while it
     * is still false.
     */
    volatile boolean loggedIn;
    private Runnable oldLoginTask;

    WriteThread writeThread;

    BaseBluetoothSession(int sessionId, SessionCallbacks callbacks) {
        super(sessionId, callbacks);

        // Between two ServerActions, a ReadValueAction on either side sorts later; otherwise the
        // lower id goes first. When at least one side is not a ServerAction, a ServerResponse on
        // the left sorts later, so queued responses wait behind queued actions.
        actionQueue = new PriorityBlockingQueue<>(2, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 instanceof ServerAction && o2 instanceof ServerAction) {
                    //prioritize updates over get
                    if (o1 instanceof ReadValueAction) {
                        return 1;
                    } else if (o2 instanceof ReadValueAction) {
                        return -1;
                    }

                    int aId = ((ServerAction) o1).getId();
                    int bId = ((ServerAction) o2).getId();
                    return aId < bId ? -1 : aId == bId ? 0 : 1;
                } else {
                    if (o1 instanceof ServerResponse) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        this.frameBuffer = new ActionLimiter(28672);
    }

    /**
     * Stops the write loop, then gives the pool 500 ms to finish. If it is still running,
     * shutdownNow interrupts the blocked take() so the loop can see that running is false,
     * followed by one more 500 ms wait. An interrupt during the wait forces shutdownNow and
     * restores the caller's interrupt flag.
     */
    private void shutdownExecutor() {
        if (executor != null) {
            if (writeThread != null) {
                writeThread.stop();
            }
            executor.shutdown();
            try {
                if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                    executor.awaitTermination(500, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ie) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs once, getLoginTimeout after start (10 s by default), and disconnects if no login
     * response has arrived; onLoginResponse and disconnect cancel it.
     */
    private Runnable createTimeoutTask() {
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (!loggedIn) {
                        disconnect();
                    }
                }
            };
        }
        return timeoutTask;
    }

    private String getAuthToken() {
        return authToken;
    }

    private long currentTimeSeconds() {
        return Instant.now(Clock.systemUTC()).getLong(ChronoField.INSTANT_SECONDS);
    }

    /**
     * Posted by start after getLoginRetryDelay (1 s by default). With no token it disconnects;
     * otherwise it queues a login action. In both cases it then schedules the old-style login
     * fallback half the login timeout later (5 s by default).
     */
    private Runnable createLoginTask() {
        if (loginTask == null) {
            loginTask = new Runnable() {
                @Override
                public void run() {
                    String authToken = BaseBluetoothSession.this.getAuthToken();
                    if (TextUtils.isEmpty(authToken)) {
                        disconnect();
                    } else {
                        BaseBluetoothSession.this.actionQueue.add(BluetoothLoginAction.newLoginAction(authToken));
                    }

                    handler.postDelayed(createOldLoginTask(), getLoginTimeout() / 2);
                }
            };
        }
        return loginTask;
    }

    /**
     * This fallback queues the legacy login form of the same token, and does nothing if the token
     * has been cleared by then.
     */
    private Runnable createOldLoginTask() {
        if (oldLoginTask == null) {
            oldLoginTask = new Runnable() {
                @Override
                public void run() {
                    String authToken = BaseBluetoothSession.this.getAuthToken();
                    if (!TextUtils.isEmpty(authToken)) {
                        BaseBluetoothSession.this.actionQueue.add(
                                BluetoothLoginAction.oldLoginAction(authToken));
                    }
                }
            };
        }
        return oldLoginTask;
    }

    /**
     * Both pending tasks are cancelled and loggedIn is set even on failure, so the timeout cannot
     * trigger a second disconnect. Code 200 reports state 3002; any other code reports 3009 and
     * disconnects.
     */
    private void onLoginResponse(short code) {
        log.debug("onLoginResponseCode: code={}", code);
        if (oldLoginTask != null) {
            handler.removeCallbacks(oldLoginTask);
        }
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        loggedIn = true;
        if (code != 200) {
            notifyState((short) 3009);
            disconnect();
        } else {
            notifyState((short) 3002);
        }
    }

    /**
     * Handles one frame. The 5-byte header is in frame: a 1-byte action id, an unsigned 16-bit
     * message id, and an unsigned 16-bit status code or body length. The raw bytes, header
     * included, start at pending[0]. Returns the bytes after that frame, all of pending when the
     * body is incomplete, or an empty array after a stop.
     */
    byte[] parseAndSend(ByteBuffer frame, byte[] pending) {
        short actionId = (short) frame.get();
        int messageId = ByteBufferUtils.readUnsignedShort(frame);
        int codeOrLength = ByteBufferUtils.readUnsignedShort(frame);

        log.debug("parseAndSend: actionId={} messageId={} codeOrLength={} data={}", actionId, messageId, codeOrLength, pending);
        log.debug("parseAndSend: message={}", new String(pending));

        // A response has no body. takeActionOfType is asked for a type-29 action and then a type-2
        // action with this message id. A BluetoothLoginAction result goes to onLoginResponse;
        // anything else, including null, goes to callbacks.onResponse.
        if (actionId == Action.RESPONSE) {
            ServerAction serverAction = takeActionOfType((short) 29, messageId);
            if (serverAction == null) {
                serverAction = takeActionOfType((short) 2, messageId);
            }

            if (serverAction instanceof BluetoothLoginAction) {
                onLoginResponse((short) codeOrLength);
            } else {
                callbacks.onResponse(
                        getSessionId(),
                        Response.obtain(messageId, codeOrLength));
            }
            // Drops only the 5 header bytes; for example, 12 pending bytes leave the last 7.
            return pending.length == 5 ? new byte[0] : ArrayUtils.subarray(pending, 5, pending.length);
        } else if (frameBuffer.isWithinLimit(actionId, codeOrLength)) {
            // Example: a declared length of 12 gives a 17-byte frame. With 10 bytes pending,
            // pending is returned unchanged to wait for more; with 20 bytes, the body is
            // pending[5..16] and the last 3 bytes are returned.
            int frameLength = codeOrLength + 5;
            //Check that length of the frame is enough
            if (frameLength > pending.length) {
                //not enough data for this frame
                // wait more
                return pending;
            }

            //Get frame for handling
            byte[] newBuffer = ArrayUtils.subarray(pending, 5, frameLength);

            MessageBase message;
            String msgBody;
            // Action ids not listed below still have their bodies consumed, and are then ignored.
            switch (actionId) {
                // Pings are answered with status 200 through the queue, reusing the incoming
                // message id.
                case 6: {
                    log.debug("parseAndSend: PING");
                    ServerResponse resp = ServerResponse.obtain(messageId, (short) 200, (short) 0);
                    actionQueue.add(resp);
                    break;
                }
                case 17: {
                    msgBody = new String(newBuffer);
                    log.debug("parseAndSend: ZENBEFEN_INTERNAL {}", msgBody);
                    // The body is NUL-separated and only its first field is checked. An rtc
                    // command gets the current UTC epoch seconds back; any other command gets a
                    // plain 200 response.
                    String[] hardwareData = msgBody.split("\0");
                    String command = hardwareData[0];
                    if ("rtc".equalsIgnoreCase(command)) {
                        ZenbefenInternalAction action = new ZenbefenInternalAction(HardwareMessage.create("rtc", currentTimeSeconds()));
                        action.setId(messageId);
                        actionQueue.add(action);
                    } else {
                        ServerResponse resp = ServerResponse.obtain(messageId, (short) 200, (short) 0);
                        actionQueue.add(resp);
                    }
                    break;
                }
                case 2:
                // A login from the other side: the body must equal the stored token exactly to get
                // status 200, otherwise 3. The status goes through onLoginResponse and is also
                // sent back as a response with the same message id.
                case 29: {
                    if (oldLoginTask != null) {
                        handler.removeCallbacks(oldLoginTask);
                    }

                    log.debug("parseAndSend: LOGIN");
                    String authToken = getAuthToken();
                    short statusCode = (short) (new String(newBuffer).equals(authToken) ? 200 : 3);
                    onLoginResponse(statusCode);

                    ServerResponse resp = ServerResponse.obtain(messageId, statusCode, (short) 0);
                    actionQueue.add(resp);
                }
                break;
                // Bodies are prefixed with hardwareId and forwarded only if HardwareMessage.verify
                // accepts them; ids 12 to 14 skip verification, and id 19 is verified with the
                // argument 4.
                case 20:
                case 25:
                    msgBody = HardwareMessage.create(hardwareId, new String(newBuffer));
                    if (HardwareMessage.verify(msgBody)) {
                        message = MessageBase.obtain(actionId, messageId, msgBody);
                        callbacks.onBodyResponse(getSessionId(), message);
                    }
                    break;
                case 12:
                case 13:
                case 14:
                    log.debug("parseAndSend: PUSH_NOTIFICATION or TWEET or EMAIL");
                    msgBody = HardwareMessage.create(hardwareId, new String(newBuffer));
                    message = MessageBase.obtain(actionId, messageId, msgBody);
                    callbacks.onBodyResponse(getSessionId(), message);
                    break;
                case 19:
                    msgBody = HardwareMessage.create(hardwareId, new String(newBuffer));
                    if (HardwareMessage.verify(msgBody, 4)) {
                        message = MessageBase.obtain(actionId, messageId, msgBody);
                        callbacks.onBodyResponse(getSessionId(), message);
                    }
                    break;
                default:
                    break;
            }
            return frameLength == pending.length ? new byte[0] : ArrayUtils.subarray(pending, frameLength, pending.length);
        } else {
            stopTransport(false);
            return new byte[0];
        }
    }

    /**
     * Session states are reported through onErrorResponse with 1 as the second argument; nothing
     * is reported when callbacks is null.
     */
    void notifyState(short stateType) {
        if (callbacks != null) {
            callbacks.onErrorResponse(getSessionId(), 1, stateType);
        }
    }

    protected void start() {
        connected = true;

        running = true;
        executor = Executors.newFixedThreadPool(2);
        executor.execute(writeThread = createWriteThread());
        // Both tasks run on the handler: the login after the retry delay, and the disconnect check
        // after the full login timeout.
        handler.postDelayed(createLoginTask(), getLoginRetryDelay());
        handler.postDelayed(createTimeoutTask(), getLoginTimeout());
    }

    protected abstract void writeBytes(byte[] data);

    @Override
    protected void onAction(ServerAction action) {
        actionQueue.offer(action);
    }

    @Override
    public void disconnect() {
        // Teardown order: transport, queued work, pending handler tasks, throttle state, flags and
        // token, and finally the executor, whose shutdown can wait about one second.
        stopTransport(true);
        clearQueues();

        if (loginTask != null) {
            handler.removeCallbacks(loginTask);
        }
        if (oldLoginTask != null) {
            handler.removeCallbacks(oldLoginTask);
        }
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        throttler.reset();

        connected = false;

        running = false;

        loggedIn = false;
        authToken = null;

        shutdownExecutor();
    }

    @Override
    public boolean isActive() {
        return connected;
    }

    @Override
    public boolean sendAction(ServerAction action) {
        // Only HARDWARE actions are accepted, and the method returns true even when a throttled
        // write is dropped. Other actions return false and are not queued.
        if (action.getActionId() == Action.HARDWARE) {
            if (action instanceof WriteValueAction) {
                WriteValueAction writeValueAction = (WriteValueAction) action;

                // A write is dropped only when its project and widget both resolve and the widget
                // is a WriteFrequencyWidget that the throttler reports as throttled; all other
                // writes are queued.
                Project project = UserProfile.INSTANCE.getProjectById(writeValueAction.getProjectId());
                if (project != null) {
                    Widget widget = project.getWidget(writeValueAction.getWidgetId());
                    if (widget instanceof WriteFrequencyWidget) {
                        WriteFrequencyWidget writeFrequencyWidget = (WriteFrequencyWidget) widget;
                        if (!throttler.isThrottled(writeValueAction, writeFrequencyWidget)) {
                            actionQueue.add(writeValueAction);
                        }
                    } else {
                        actionQueue.add(writeValueAction);
                    }
                } else {
                    actionQueue.add(writeValueAction);
                }
            } else {
                // A HARDWARE action that is not a WriteValueAction must be a ReadValueAction, or
                // the cast throws. Any still-queued read with the same key is removed first, so
                // only the newest read per key waits.
                ReadValueAction readValueAction = (ReadValueAction) action;
                FastActionKey key = new FastActionKey(readValueAction);
                ReadValueAction pendingAction = pendingReads.get(key);
                if (pendingAction != null) {
                    actionQueue.remove(pendingAction);
                }
                pendingReads.put(key, readValueAction);

                actionQueue.add(action);
            }
            return true;
        }
        return false;
    }

    /**
     * stopTransport also calls this, so a transport stop drops the throttle state, the remembered
     * reads and every unsent item.
     */
    void clearQueues() {
        throttler.reset();
        pendingReads.clear();
        actionQueue.clear();
    }

    protected abstract WriteThread createWriteThread();

    protected int getLoginTimeout() {
        return 10000; //10 seconds
    }

    protected int getLoginRetryDelay() {
        return 1000; //1 second
    }

    /**
     * Ids 6, 7, 8 and 17 are always supported; id 20 is supported only for write and read value
     * actions.
     */
    public boolean isSupportedAction(ServerAction action) {
        switch (action.getActionId()) {
            case 6:
            case 7:
            case 8:
            case 17:
                return true;
            case 20:
                return action instanceof WriteValueAction || action instanceof ReadValueAction;
            default:
                return false;
        }
    }

    /**
     * disconnect passes true for a full close, and parseAndSend passes false when the limiter
     * rejects a frame.
     */
    protected abstract void stopTransport(boolean disconnected);
}
