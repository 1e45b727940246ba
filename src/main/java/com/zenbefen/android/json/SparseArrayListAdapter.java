/*
 * Gson adapter for a SparseArray of LinkedList<T>, stored as a JSON object whose member names are
 * int keys and whose values are arrays, such as {"2": [{...}, {...}]}. Reading builds one list per
 * valid key and fills it with the array's object elements parsed as elementType. Writing prints
 * each list as a JSON array through a plain Gson.
 */
package com.zenbefen.android.json;

import android.util.SparseArray;

import com.zenbefen.android.util.ParseUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;

public class SparseArrayListAdapter<T> extends TypeAdapter<SparseArray<LinkedList<T>>> {

    private final Gson gson;
    private final Class<T> elementType;

    public SparseArrayListAdapter(Class<T> elementType) {
        this.gson = new Gson();
        this.elementType = elementType;
    }

    @Override
    public SparseArray<LinkedList<T>> read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        SparseArray<LinkedList<T>> sparseArray = new SparseArray<>();

        reader.beginObject();

        token = reader.peek();
        // The loop runs until the end of the object, where peek returns END_OBJECT instead of
        // NAME.
        while (token == JsonToken.NAME) {
            String key = reader.nextName();
            int intKey = ParseUtils.parseIntOrDefault(key, -1);
            // A key that isn't an integer, or is "-1", has its whole value skipped, so no list is
            // made for it.
            if (intKey != -1) {
                LinkedList<T> value = new LinkedList<>();
                // The list is stored before it is filled, so an empty JSON array still yields an
                // empty list under its key; a repeated key replaces the earlier list.
                sparseArray.put(intKey, value);
                reader.beginArray();

                token = reader.peek();
                // Only object elements are collected, and elements of any other kind are skipped.
                while (token != JsonToken.END_ARRAY) {
                    if (token == JsonToken.BEGIN_OBJECT) {
                        T val = gson.fromJson(reader, elementType);
                        value.add(val);
                    } else {
                        reader.skipValue();
                    }

                    token = reader.peek();
                }

                reader.endArray();
            } else {
                reader.skipValue();
            }
            token = reader.peek();
        }

        reader.endObject();
        return sparseArray;
    }

    @Override
    public void write(JsonWriter writer, SparseArray<LinkedList<T>> sparseArray) throws IOException {
        if (sparseArray == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        final int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            // Each list's JSON text is inserted raw under its key turned back into a string, in
            // ascending key order.
            String stringValue = gson.toJson(sparseArray.valueAt(i));
            writer.name(String.valueOf(sparseArray.keyAt(i))).jsonValue(stringValue);
        }
        writer.endObject();
    }

}
