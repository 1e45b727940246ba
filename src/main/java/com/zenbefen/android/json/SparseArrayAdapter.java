/*
 * Gson adapter for SparseArray<T> that uses a JSON array of one-member objects, such as [{"3":
 * {...}}, {"7": {...}}], where each member name is the int key and its value is the element.
 * Elements are parsed and printed with a plain Gson and the Class given to the constructor, with
 * no custom adapters registered.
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

public class SparseArrayAdapter<T> extends TypeAdapter<SparseArray<T>> {

    private final Gson gson;
    private final Class<T> elementType;

    public SparseArrayAdapter(Class<T> elementType) {
        this.gson = new Gson();
        this.elementType = elementType;
    }

    @Override
    public SparseArray<T> read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Input that is neither null nor an array gives null.
        if (token == JsonToken.BEGIN_ARRAY) {
            SparseArray<T> sparseArray = new SparseArray<>();

            reader.beginArray();
            token = reader.peek();

            // Reading stops at the first element that is not an object; endArray then expects the
            // end of the array.
            while (token == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                // Only the first member of each object is read, so an object with a second member
                // makes endObject fail.
                String key = reader.nextName();
                T value = gson.fromJson(reader, elementType);
                int intKey = ParseUtils.parseIntOrDefault(key, -1);
                // Keys that are not integers are dropped, and so is a literal "-1" key, since it
                // can't be told apart from the parse-failure default.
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
    public void write(JsonWriter writer, SparseArray<T> sparseArray) throws IOException {
        if (sparseArray == null) {
            writer.nullValue();
            return;
        }

        writer.beginArray();
        // SparseArray keeps its keys sorted, so the output lists them in ascending order.
        final int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            String stringValue = gson.toJson(sparseArray.valueAt(i));
            writer.beginObject().name(String.valueOf(sparseArray.keyAt(i))).jsonValue(stringValue).endObject();
        }
        writer.endArray();
    }

}
