/*
 * Gson adapter that maps a JSON array of widget objects to a WidgetList and back. Each element is
 * handed to the Gson from GsonFactory.getWidgetGson, so parsing and printing of a widget follow
 * that instance's setup, and this adapter only walks the array.
 */
package com.zenbefen.android.json;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class WidgetListAdapter extends TypeAdapter<WidgetList> {

    @Override
    public WidgetList read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        WidgetList list = new WidgetList();
        reader.beginArray();

        token = reader.peek();
        Gson gson = GsonFactory.getWidgetGson();

        // Every element up to the end of the array is parsed as a Widget, with no check of its
        // token kind.
        while (token != JsonToken.END_ARRAY) {
            Widget value = gson.fromJson(reader, Widget.class);
            list.add(value);

            token = reader.peek();
        }

        reader.endArray();
        return list;
    }

    @Override
    public void write(JsonWriter writer, WidgetList list) throws IOException {
        if (list == null) {
            writer.nullValue();
            return;
        }

        writer.beginArray();
        final int size = list.size();
        Gson gson = GsonFactory.getWidgetGson();
        for (int i = 0; i < size; i++) {
            Widget value = list.valueAt(i);
            // Each widget becomes a tree first, and GsonFactory.writeJsonElement writes that tree
            // into the open array.
            GsonFactory.writeJsonElement(writer, gson.toJsonTree(value));
        }
        writer.endArray();
    }

}
