/*
 * Decodes a device's data stream aliases, sent as a JSON object whose keys are numeric ids, into a
 * SparseArray of AliasNameAndLabel keyed by those ids. getGson registers a custom deserializer for
 * the SparseArray type that getBodyType returns, so decoding the body with that Gson goes through
 * this deserializer. Every response, including errors and bare codes, is tagged with the device id
 * of the originating GetDeviceDataStreamAliasesAction, or with -1 for any other action type.
 */
package com.zenbefen.android.communication.device;

import android.util.SparseArray;

import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonTypedBodyOperator;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceDataStreamAliasesAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDataStreamAliasesResponse;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GetDeviceDataStreamAliasesResponseHandler extends JsonTypedBodyOperator<SparseArray<AliasNameAndLabel>> {

    /**
     * Built once per handler and used by both getGson and getBodyType; the adapter matches only
     * when the decoded type equals the registered one, so the two must keep describing the same
     * type.
     */
    private final Type aliasesType = new TypeToken<SparseArray<AliasNameAndLabel>>() {
    }.getType();

    @Override
    protected BodyServerResponse<SparseArray<AliasNameAndLabel>> buildErrorResponse(int messageId, String errorMessage, short errorCode, ServerAction serverAction) {
        int deviceId = -1;
        if (serverAction instanceof GetDeviceDataStreamAliasesAction) {
            GetDeviceDataStreamAliasesAction streamAliasesAction = (GetDeviceDataStreamAliasesAction) serverAction;
            deviceId = streamAliasesAction.getDeviceId();
        }
        return new DeviceDataStreamAliasesResponse(messageId, errorCode, errorMessage, deviceId);
    }

    @Override
    protected BodyServerResponse<SparseArray<AliasNameAndLabel>> buildCodeResponse(int messageId, short responseCode, ServerAction serverAction) {
        int deviceId = -1;
        if (serverAction instanceof GetDeviceDataStreamAliasesAction) {
            GetDeviceDataStreamAliasesAction streamAliasesAction = (GetDeviceDataStreamAliasesAction) serverAction;
            deviceId = streamAliasesAction.getDeviceId();
        }
        return new DeviceDataStreamAliasesResponse(messageId, responseCode, deviceId);
    }

    @Override
    protected Gson getGson() {
        // the body is a JSON object keyed by pin number
        JsonDeserializer<SparseArray<AliasNameAndLabel>> deserializer = new JsonDeserializer<SparseArray<AliasNameAndLabel>>() {
            @Override
            public SparseArray<AliasNameAndLabel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // The element must be a JSON object; Gson's getAsJsonObject throws
                // IllegalStateException for an array or a primitive.
                JsonObject jsonObject = json.getAsJsonObject();
                SparseArray<AliasNameAndLabel> list = new SparseArray<>();
                // Each value is decoded by a plain Gson, so AliasNameAndLabel uses default field
                // mapping and not this handler's adapter.
                Gson gson = new Gson();
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    String name = entry.getKey();
                    // Example: {"1": {...}, "4": {...}} gives entries at ids 1 and 4; put replaces
                    // any earlier value under the same id, so keys that map to one id keep the
                    // last one read.
                    int id = ParseUtils.parseIntOrNegative(name);
                    AliasNameAndLabel aliasNameAndLabel = gson.fromJson(entry.getValue(), AliasNameAndLabel.class);
                    list.put(id, aliasNameAndLabel);
                }
                return list;
            }
        };

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(aliasesType, deserializer);
        // A new Gson, with a new deserializer, is built on each call to getGson.
        return builder.create();
    }

    @Override
    protected Type getBodyType() {
        return aliasesType;
    }

    @Override
    protected BodyServerResponse<SparseArray<AliasNameAndLabel>> buildBodyResponse(int messageId, SparseArray<AliasNameAndLabel> bodyObject, ServerAction serverAction) {
        int deviceId = -1;
        if (serverAction instanceof GetDeviceDataStreamAliasesAction) {
            GetDeviceDataStreamAliasesAction streamAliasesAction = (GetDeviceDataStreamAliasesAction) serverAction;
            deviceId = streamAliasesAction.getDeviceId();
        }
        return new DeviceDataStreamAliasesResponse(messageId, bodyObject, deviceId);
    }
}
