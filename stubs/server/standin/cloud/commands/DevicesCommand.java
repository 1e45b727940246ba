// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;

/**
 * GET_DEVICES (45): the devices of the user's organization, as a JSON array.
 */
public final class DevicesCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{45};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        JsonArray devices = new JsonArray();
        for (JsonObject device : connection.state().devices(connection.user())) {
            devices.add(device);
        }
        connection.reply(request, devices.toString());
    }
}
