/*
 * Collects ints into one Gson JsonArray through chained add calls; build hands back that same
 * array, so adds made after build still change it.
 */
package lib.json.builder;

import com.google.gson.JsonArray;

/**
 * Builds a JSON array of numbers for an action body.
 */
public class JsonArrayBuilder {

    private final JsonArray array = new JsonArray();

    public JsonArrayBuilder add(int value) {
        array.add(value);
        return this;
    }

    public JsonArray build() {
        return array;
    }
}
