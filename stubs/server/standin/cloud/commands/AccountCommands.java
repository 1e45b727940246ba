// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Partner sign-up and profile updates. REGISTER_PARTNER (15): JSON body with "email",
 * "companyName" and "partnerType"; makes the user, without a password yet, in an organization of
 * that name and type, and the invite token the real server would mail. LOGIN_PARTNER (18): JSON
 * body with the invite "token", the password "hash", "companyName", "partnerType" and the
 * "orgMetaFields" and "contactPersonMetaFields" objects; sets the password, stores the company and
 * its fields (the contact's fields in the table "contactMetaFields", by user id) and logs in.
 * Only a logged-in user may send the others: UPDATE_ACCOUNT (175): JSON body with "name" and
 * "tz". CHANGE_PASSWORD (179): body current hash '\0' new hash; the current hash must match.
 */
public final class AccountCommands implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{15, 18, 175, 179};
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState state = connection.state();
        if (request.command == 15 || request.command == 18) {
            JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
            ServerState.User user;
            if (request.command == 15) {
                if (state.user(body.get("email").getAsString()) != null) {
                    connection.replyError(request, 4, "This email is already registered");
                    return;
                }
                user = state.addUser(body.get("email").getAsString(), null);
                state.newToken(user);
            } else {
                user = state.takeToken(body.get("token").getAsString());
                if (user == null) {
                    connection.replyError(request, 9, "The invitation is not valid");
                    return;
                }
                user.passHash = body.get("hash").getAsString();
                state.organization(user.orgId).add("metaFields", body.get("orgMetaFields"));
                state.table("contactMetaFields").put(user.id, body.getAsJsonObject("contactPersonMetaFields"));
            }
            JsonObject org = state.organization(user.orgId);
            org.add("name", body.get("companyName"));
            org.add("partnerType", body.get("partnerType"));
            if (request.command == 15) {
                connection.replyStatus(request, 200);
            } else {
                connection.login(user);
                connection.reply(request, LoginCommand.loginBody(state, user).toString());
            }
            return;
        }
        ServerState.User user = connection.user();
        if (user == null) {
            connection.replyStatus(request, 5);
        } else if (request.command == 175) {
            JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
            String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
            if (name.isEmpty()) {
                connection.replyError(request, 2, "The name is empty");
                return;
            }
            user.name = name;
            if (body.has("tz") && !body.get("tz").isJsonNull()) {
                user.tz = body.get("tz").getAsString();
            }
            connection.replyStatus(request, 200);
        } else {
            String[] parts = request.parts();
            if (parts.length < 2 || !parts[0].equals(user.passHash)) {
                connection.replyError(request, 5, "The current password is wrong");
                return;
            }
            user.passHash = parts[1];
            connection.replyStatus(request, 200);
        }
    }
}
