/*
 * Fills one Gson JsonObject through chained calls that each return the builder; build returns the
 * live field rather than a copy, so using the builder after build keeps altering the body already
 * handed out.
 */
package lib.json.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Builds the JSON object body of a server action.
 */
public class JsonBodyBuilder {

    private final JsonObject object = new JsonObject();

    public JsonBodyBuilder addInt(String name, int value) {
        object.addProperty(name, value);
        return this;
    }

    public JsonBodyBuilder addString(String name, String value) {
        object.addProperty(name, value);
        return this;
    }

    public JsonBodyBuilder addBoolean(String name, boolean value) {
        object.addProperty(name, value);
        return this;
    }

    /**
     * The array is stored as given, so changes made to it after this call also show up in the
     * body.
     */
    public JsonBodyBuilder addArray(String name, JsonArray array) {
        object.add(name, array);
        return this;
    }

    public JsonObject build() {
        return object;
    }
}
