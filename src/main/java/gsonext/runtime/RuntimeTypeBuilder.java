package gsonext.runtime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes a GsonBuilder that reads a registered base type into the subclass its resolver picks,
 * writes every object of such a type with the adapter of its runtime class, and runs the hooks
 * registered for a type around reading and writing.
 */
public class RuntimeTypeBuilder {

    private final Map<Class<?>, ClassResolver<?>> resolvers = new LinkedHashMap<>();
    private final Map<Class<?>, ObjectHook<?>> hooks = new LinkedHashMap<>();

    public <T> RuntimeTypeBuilder registerResolver(Class<T> type, ClassResolver<T> resolver) {
        resolvers.put(type, resolver);
        return this;
    }

    public <T> RuntimeTypeBuilder registerHook(Class<T> type, ObjectHook<T> hook) {
        hooks.put(type, hook);
        return this;
    }

    public GsonBuilder build() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new Factory(new LinkedHashMap<>(resolvers), new LinkedHashMap<>(hooks)));
        return builder;
    }

    private static final class Factory implements TypeAdapterFactory {

        private final Map<Class<?>, ClassResolver<?>> resolvers;
        private final Map<Class<?>, ObjectHook<?>> hooks;

        Factory(Map<Class<?>, ClassResolver<?>> resolvers, Map<Class<?>, ObjectHook<?>> hooks) {
            this.resolvers = resolvers;
            this.hooks = hooks;
        }

        private boolean handles(Class<?> raw, Map<Class<?>, ?> map) {
            for (Class<?> base : map.keySet()) {
                if (base.isAssignableFrom(raw)) {
                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        private ObjectHook<Object> findHook(Class<?> raw) {
            for (Map.Entry<Class<?>, ObjectHook<?>> entry : hooks.entrySet()) {
                if (entry.getKey().isAssignableFrom(raw)) {
                    return (ObjectHook<Object>) entry.getValue();
                }
            }
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            final Class<? super T> raw = type.getRawType();
            if (!handles(raw, resolvers) && !handles(raw, hooks)) {
                return null;
            }
            final ClassResolver<?> resolver = resolvers.get(raw);
            final ObjectHook<Object> hook = findHook(raw);
            final TypeAdapterFactory self = this;
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    TypeAdapter<Object> delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(self, TypeToken.get(value.getClass()));
                    JsonElement element = delegate.toJsonTree(value);
                    ObjectHook<Object> valueHook = findHook(value.getClass());
                    if (valueHook != null) {
                        valueHook.beforeWrite(element, value, gson);
                    }
                    Streams.write(element, out);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    JsonElement element = JsonParser.parseReader(in);
                    TypeToken<?> target = type;
                    if (resolver != null) {
                        Class<?> resolved = resolver.resolve(element);
                        if (resolved != null) {
                            target = TypeToken.get(resolved);
                        }
                    }
                    TypeAdapter<?> delegate = gson.getDelegateAdapter(self, target);
                    T object = (T) delegate.fromJsonTree(element);
                    if (object != null) {
                        ObjectHook<Object> objectHook = findHook(object.getClass());
                        if (objectHook != null) {
                            objectHook.afterRead(object, element, gson);
                        } else if (hook != null) {
                            hook.afterRead(object, element, gson);
                        }
                    }
                    return object;
                }
            };
        }
    }
}
