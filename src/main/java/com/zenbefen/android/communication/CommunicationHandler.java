/*
 * Moves events from the communication layer onto the thread whose Looper the handler was built on,
 * then calls the matching CommunicationService method there. Each send method packs its data into
 * a Message under a fixed what code, with packet ids and flags in arg1 and payloads in obj, and
 * handleMessage switches on the same codes. Sensor values and transport events travel in small
 * pooled objects that handleMessage returns to their pools after use. Codes 10, 15 and 40 are
 * handled as well, expecting a ServerResponse, ServerAction or Location in obj.
 */
package com.zenbefen.android.communication;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.logging.LogHelper;

public final class CommunicationHandler extends Handler {

    private final CommunicationService service;

    /**
     * Calls the no-argument Handler constructor implicitly, so messages are delivered on the
     * Looper of the thread that creates this object.
     */
    CommunicationHandler(CommunicationService communicationService) {
        this.service = communicationService;
    }

    void sendLoginStateChange(boolean connected) {
        int what = 13;
        // The flag travels as arg1 1 or 0; case 13 turns it back into a boolean with arg1 == 1.
        Message message = obtainMessage(what, (connected ? 1 : 0), 0);
        sendMessage(message);
    }

    void sendConnectionChange(int connectionStatus) {
        int what = 14;
        // connectionStatus travels in arg1 and reaches onNetworkStateChanged in case 14.
        Message message = obtainMessage(what, connectionStatus, -1);
        sendMessage(message);
    }

    void sendServerToken(String token) {
        int what = 50;
        // A null token reaches case 50 and is ignored there.
        Message message = obtainMessage(what, token);
        sendMessage(message);
    }

    void sendResponseBody(int packetId, ResponseWithBody response) {
        int what = 12;
        // obtainMessage reuses a pooled Message; the packet id rides in arg1 and is read back as
        // msg.arg1 in case 12.
        Message message = obtainMessage(what, packetId, 0, response);
        sendMessage(message);
    }

    void sendResponse(int packetId, Response response) {
        int what = 11;
        Message message = obtainMessage(what, packetId, 0, response);
        sendMessage(message);
    }

    void sendSensorValue(WidgetType widgetType, String value) {
        int what = 41;

        // Taking the payload from the pool avoids an allocation per sensor reading; case 41
        // recycles it.
        SensorValueMessage obj = SensorValueMessage.obtain(widgetType, value);
        Message message = obtainMessage(what, obj);
        sendMessage(message);
    }

    void sendTransportEvent(int eventType, int eventCode, int eventValue) {
        int what = 0;

        // Recycled by case 0 once the service has handled it.
        TransportEventMessage obj = TransportEventMessage.obtain(eventType, eventCode, eventValue);
        Message message = obtainMessage(what, obj);
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        switch (what) {
            case 40: {
                // No try/catch here or in cases 14 and 15, so an exception from the service leaves
                // handleMessage.
                service.onLocationChanged((Location) msg.obj);
                break;
            }
            case 41: {
                Object obj = msg.obj;
                // The instanceof check skips both the call and the recycle when obj is not a
                // pooled payload.
                if (obj instanceof SensorValueMessage) {
                    SensorValueMessage sensorValueMessage = (SensorValueMessage) obj;
                    service.updateWidgetValues(sensorValueMessage.type, sensorValueMessage.value);
                    // Returned only after the service has read type and value; a payload that is
                    // recycled earlier can be overwritten by the next obtain.
                    sensorValueMessage.recycle();
                }
                break;
            }
            case 50: {
                Object token = msg.obj;
                if (token != null) {
                    // The token is stored on the service before sendPushToken runs so that call
                    // can read it.
                    service.pushToken = token.toString();
                    service.sendPushToken();
                }
                break;
            }
            case 10: {
                ServerResponse serverResponse = (ServerResponse) msg.obj;
                try {
                    // Failures are logged and swallowed so one bad response does not end message
                    // handling.
                    service.onServerResponse(serverResponse);
                } catch (Exception e) {
                    LogHelper.logError("ServerService", "SERVER_RESPONSE", e);
                }
                break;
            }
            case 11: {
                Response response = (Response) msg.obj;
                try {
                    service.onPacketResponse(msg.arg1, response);
                } catch (Exception e) {
                    LogHelper.logError("ServerService", "READ_RESPONSE", e);
                }
                break;
            }
            case 12: {
                ResponseWithBody response = (ResponseWithBody) msg.obj;
                try {
                    service.onPacketReceived(msg.arg1, response);
                } catch (Exception e) {
                    LogHelper.logError("ServerService", "READ_MESSAGE", e);
                }
                break;
            }
            case 0: {
                Object obj = msg.obj;
                if (obj instanceof TransportEventMessage) {
                    TransportEventMessage transportEvent = (TransportEventMessage) obj;
                    // The catch lets recycle run even when onTransportEvent throws.
                    try {
                        service.onTransportEvent(transportEvent.eventType, transportEvent.eventCode, transportEvent.eventValue);
                    } catch (Exception e) {
                        LogHelper.logError("ServerService", "TransportEvent", e);
                    }
                    transportEvent.recycle();
                }
                break;
            }
            case 13: {
                try {
                    service.notifyOnlineStatus(msg.arg1 == 1);
                } catch (Exception e) {
                    LogHelper.logError("ServerService", "CONNECTION_CHANGE", e);
                }
                break;
            }
            case 14: {
                service.onNetworkStateChanged(msg.arg1);
                break;
            }
            case 15: {
                service.sendAction((ServerAction) msg.obj);
                break;
            }
        }
    }

    // Pooled message payload, returned to the pool after handling
    private static final class TransportEventMessage {

        /**
         * A concurrent queue lets obtain run on any sending thread while recycle runs on the
         * handler thread; the pool only ever holds objects that were created earlier, so it is
         * bounded by the most payloads in flight at once.
         */
        private static final AbstractQueue<TransportEventMessage> pool = new ConcurrentLinkedQueue<>();

        int eventType;
        int eventCode;
        int eventValue;

        private TransportEventMessage(int eventType, int eventCode, int eventValue) {
            this.eventType = eventType;
            this.eventCode = eventCode;
            this.eventValue = eventValue;
        }

        public static TransportEventMessage obtain(int eventType, int eventCode, int eventValue) {
            // poll returns null on an empty pool, in which case a fresh object is built with the
            // given values.
            TransportEventMessage obj = pool.poll();
            if (obj == null) {
                obj = new TransportEventMessage(eventType, eventCode, eventValue);
            } else {
                obj.eventType = eventType;
                obj.eventCode = eventCode;
                obj.eventValue = eventValue;
            }
            return obj;
        }

        void recycle() {
            pool.offer(this);
        }
    }

    // Pooled message payload, returned to the pool after handling
    private static final class SensorValueMessage {

        private static final AbstractQueue<SensorValueMessage> pool = new ConcurrentLinkedQueue<>();

        WidgetType type;
        String value;

        SensorValueMessage(WidgetType type, String value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Same reuse scheme as TransportEventMessage: an object from the pool has both fields
         * overwritten, otherwise a new one is made.
         */
        public static SensorValueMessage obtain(WidgetType type, String value) {
            SensorValueMessage obj = pool.poll();
            if (obj == null) {
                obj = new SensorValueMessage(type, value);
            } else {
                obj.type = type;
                obj.value = value;
            }
            return obj;
        }

        void recycle() {
            pool.offer(this);
        }
    }

}
