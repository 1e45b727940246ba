package gsonext.runtime;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Runs after an object of type T is read and before its JSON tree is written.
 */
public interface ObjectHook<T> {

    void afterRead(T object, JsonElement element, Gson gson);

    void beforeWrite(JsonElement element, T object, Gson gson);
}
