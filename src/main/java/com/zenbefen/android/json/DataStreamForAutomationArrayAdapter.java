/*
 * Gson adapter that maps a JSON object with numeric string keys, such as {"5": {...}}, to and from
 * a DataStreamForAutomationArray of int keys and DTO values. Values are read and written through a
 * plain Gson instance that has no custom adapters registered.
 */
package com.zenbefen.android.json;

import com.zenbefen.android.model.automation.DataStreamForAutomationArray;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DataStreamForAutomationArrayAdapter extends TypeAdapter<DataStreamForAutomationArray> {

    private Gson gson = new Gson();

    @Override
    public DataStreamForAutomationArray read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        DataStreamForAutomationArray sparseArray = new DataStreamForAutomationArray();

        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            DataStreamForAutomationDTO value = gson.fromJson(reader, DataStreamForAutomationDTO.class);
            // A key that is not an integer becomes -1 and, unlike in SparseArrayAdapter, is still
            // stored under that key.
            int intKey = ParseUtils.parseIntOrDefault(key, -1);
            sparseArray.put(intKey, value);
        }

        reader.endObject();
        return sparseArray;
    }

    @Override
    public void write(JsonWriter writer, DataStreamForAutomationArray sparseArray) throws IOException {
        if (sparseArray == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        final int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            JsonElement jsonElement = gson.toJsonTree(sparseArray.valueAt(i));
            // The value is turned into a tree and its JSON text is written raw with jsonValue,
            // under the int key turned back into a string.
            writer.name(String.valueOf(sparseArray.keyAt(i))).jsonValue(jsonElement.toString());
        }
        writer.endObject();
    }

}
