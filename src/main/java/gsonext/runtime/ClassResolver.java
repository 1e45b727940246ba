package gsonext.runtime;

import com.google.gson.JsonElement;

/**
 * Picks the concrete class to read a JSON element of base type T into.
 */
public interface ClassResolver<T> {

    Class<? extends T> resolve(JsonElement jsonElement);
}
