// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonObject;

import java.util.Map;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;

/**
 * ADD_PUSH_TOKEN (27): body device uid '\0' push token. Keeps one token per user and uid in the
 * table "pushTokens" (records: email, uid, token), replacing an earlier token of that uid;
 * answered with 200, or 2 when a part is missing.
 */
public final class PushTokenCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{27};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.parts();
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            connection.replyStatus(request, 2);
            return;
        }
        String email = connection.user().email;
        Map<Integer, JsonObject> table = connection.state().table("pushTokens");
        Integer key = null;
        for (Map.Entry<Integer, JsonObject> entry : table.entrySet()) {
            JsonObject record = entry.getValue();
            if (email.equals(record.get("email").getAsString()) && parts[0].equals(record.get("uid").getAsString())) {
                key = entry.getKey();
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("email", email);
        record.addProperty("uid", parts[0]);
        record.addProperty("token", parts[1]);
        table.put(key == null ? connection.state().nextId() : key, record);
        connection.replyStatus(request, 200);
    }
}
