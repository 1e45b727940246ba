/*
 * Reads and writes a LookupInfoArray as a JSON object whose member names are integer keys and
 * whose values are LookupInfoDTO objects. Its Gson has DataStreamForAutomationArrayAdapter
 * registered, so a DataStreamForAutomationArray nested inside a DTO uses the same keyed-object
 * form in both directions.
 */
package com.zenbefen.android.json;

import com.zenbefen.android.model.automation.DataStreamForAutomationArray;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LookupInfoArrayAdapter extends TypeAdapter<LookupInfoArray> {

    private Gson gson;

    public LookupInfoArrayAdapter() {
        GsonBuilder builder = new GsonBuilder();
        // Registered once per adapter instance; the same Gson then serves both read and write.
        builder.registerTypeAdapter(DataStreamForAutomationArray.class, new DataStreamForAutomationArrayAdapter());
        this.gson = builder.create();
    }

    @Override
    public LookupInfoArray read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        LookupInfoArray sparseArray = new LookupInfoArray();

        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            LookupInfoDTO value = gson.fromJson(reader, LookupInfoDTO.class);
            // A non-numeric key is stored under -1 rather than dropped.
            int intKey = ParseUtils.parseIntOrDefault(key, -1);
            sparseArray.put(intKey, value);
        }

        reader.endObject();
        return sparseArray;
    }

    @Override
    public void write(JsonWriter writer, LookupInfoArray sparseArray) throws IOException {
        if (sparseArray == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        final int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            JsonElement jsonElement = gson.toJsonTree(sparseArray.valueAt(i));
            // Each DTO becomes a tree, including any nested array written by the registered
            // adapter, and its text is inserted raw under the stringified key.
            writer.name(String.valueOf(sparseArray.keyAt(i))).jsonValue(jsonElement.toString());
        }
        writer.endObject();
    }

}
