/*
 * Gson adapter for SparseIntArray in the same array-of-one-member-objects form as
 * SparseArrayAdapter, such as [{"1": 40}, {"4": 12}], with int values read and written directly on
 * the stream.
 */
package com.zenbefen.android.json;

import android.util.SparseIntArray;

import com.zenbefen.android.util.ParseUtils;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SparseIntArrayAdapter extends TypeAdapter<SparseIntArray> {

    @Override
    public SparseIntArray read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Input that is neither null nor an array gives null.
        if (token == JsonToken.BEGIN_ARRAY) {
            SparseIntArray sparseArray = new SparseIntArray();

            reader.beginArray();
            token = reader.peek();

            while (token == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                String key = reader.nextName();
                // nextInt throws if the value is not a number that fits in an int; Gson also
                // accepts a numeric string here.
                int value = reader.nextInt();
                int intKey = ParseUtils.parseIntOrDefault(key, -1);
                // Unparseable keys and a literal "-1" key are dropped.
                if (intKey != -1) {
                    sparseArray.put(intKey, value);
                }
                reader.endObject();
                token = reader.peek();
            }

            reader.endArray();
            return sparseArray;
        } else {
            return null;
        }
    }

    @Override
    public void write(JsonWriter writer, SparseIntArray sparseArray) throws IOException {
        if (sparseArray == null) {
            writer.nullValue();
            return;
        }

        writer.beginArray();
        final int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            // Keys come out in ascending order because SparseIntArray keeps them sorted.
            writer.beginObject().name(String.valueOf(sparseArray.keyAt(i))).value(sparseArray.valueAt(i)).endObject();
        }
        writer.endArray();
    }

}
