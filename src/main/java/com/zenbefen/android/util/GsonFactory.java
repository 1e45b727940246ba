/*
 * Builds the Gson instances used to read and write the app's JSON. The two plain builders add only
 * the Gson Fire builder and identity field naming. The widget builders also pick concrete
 * subclasses from a "type" or "mode" field and register custom adapters for colours, periods,
 * times, dates, pin maps and data-stream values. A post-processor keeps every raw key of
 * unsupported widgets and writes those keys back on output. getWidgetGson caches one widget
 * instance in a static field. writeJsonElement is a separate helper that streams an already built
 * JsonElement tree into a JsonWriter.
 */
package com.zenbefen.android.util;

import com.zenbefen.android.json.DataStreamForAutomationArrayAdapter;
import com.zenbefen.android.json.LookupInfoArrayAdapter;
import com.zenbefen.android.json.WidgetListAdapter;
import com.zenbefen.android.model.PinStorage;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.additional.TimeOfDay;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;
import com.zenbefen.android.model.automation.condition.ConditionType;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.organization.BaseValueType;
import com.zenbefen.android.model.organization.DataType;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.GroupMode;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportType;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonWriter;

import io.gsonfire.TypeSelector;
import io.gsonfire.PostProcessor;
import io.gsonfire.GsonFireBuilder;

import org.apache.commons.lang3.StringUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson factory class.
 */
public final class GsonFactory {

    /**
     * Holds the Gson built by the first getWidgetGson call; it stays null until then.
     */
    private static Gson cachedGson;

    /**
     * Has no type selectors or custom adapters, so polymorphic widget or automation types are
     * bound only as their declared classes; identity naming keeps the JSON keys equal to the Java
     * field names.
     */
    public static Gson createGson() {
        GsonBuilder builder = new GsonFireBuilder().createGsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return builder.create();
    }

    /**
     * Same as createGson except that fields holding null are written as explicit JSON nulls
     * instead of being left out.
     */
    public static Gson createGsonWithNulls() {
        GsonBuilder builder = new GsonFireBuilder().createGsonBuilder();
        builder.serializeNulls();
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return builder.create();
    }

    /**
     * Mutates and returns the same builder, so callers may ignore the return value as both widget
     * factories do.
     */
    private static GsonBuilder registerTypeAdapters(GsonBuilder builder) {
        builder.registerTypeAdapter(GraphPeriod.class, new GraphPeriodAdapter());
        builder.registerTypeAdapter(Color.class, new ColorAdapter());
        builder.registerTypeAdapter(PinStorage.class, new PinStorageAdapter());
        builder.registerTypeAdapter(WidgetList.class, new WidgetListAdapter());
        builder.registerTypeAdapter(TimeOfDay.class, new TimeOfDayAdapter());
        builder.registerTypeAdapter(LookupInfoArray.class, new LookupInfoArrayAdapter());
        builder.registerTypeAdapter(DataStreamForAutomationDTO.class, new DataStreamForAutomationArrayAdapter());
        builder.registerTypeAdapter(DataStreamIdValue.class, new DataStreamIdValueAdapter());
        builder.registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeAdapter());
        builder.registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter());

        // Sets identity naming again, so keys stay equal to field names even though the Gson Fire
        // builder itself was not configured with a naming policy.
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);

        return builder;
    }

    /**
     * Each call builds a new instance; the selectors must be registered on the Gson Fire builder
     * before createGsonBuilder, because the GsonBuilder is taken from it afterwards.
     */
    public static Gson createWidgetGson() {
        GsonFireBuilder gsonFireBuilder = createWidgetTypeBuilder();
        // Registered on the Gson Fire builder so it runs around every Widget subtype the selector
        // picks, not just the base class.
        gsonFireBuilder.registerPostProcessor(Widget.class, new WidgetAdapter());

        GsonBuilder builder = gsonFireBuilder.createGsonBuilder();
        registerTypeAdapters(builder);

        return builder.create();
    }

    /**
     * Same setup as createWidgetGson, plus a rule applied only when writing JSON, not when
     * reading.
     */
    public static Gson createWidgetGsonWithExclusion() {
        GsonFireBuilder gsonFireBuilder = createWidgetTypeBuilder();
        gsonFireBuilder.registerPostProcessor(Widget.class, new WidgetAdapter());

        GsonBuilder builder = gsonFireBuilder.createGsonBuilder();
        registerTypeAdapters(builder);

        builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Fields carrying the Expose annotation are the ones left out of the output;
                // fields without it are all written, and no whole class is skipped.
                return f.getAnnotation(com.google.gson.annotations.Expose.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        return builder.create();
    }

    /**
     * Builds the widget Gson on the first call and returns that same instance on every later call.
     */
    public static Gson getWidgetGson() {
        if (cachedGson == null) {
            cachedGson = createWidgetGson();
        }
        return cachedGson;
    }

    /**
     * Each selector reads one string field of the incoming object, looks up the matching enum with
     * find, and lets that enum name the subclass to instantiate, so adding a subtype means adding
     * it to the enum rather than here.
     */
    private static GsonFireBuilder createWidgetTypeBuilder() {
        GsonFireBuilder gsonFireBuilder = new GsonFireBuilder();
        gsonFireBuilder.registerTypeSelector(Widget.class, new TypeSelector<Widget>() {
            @Override
            public Class<? extends Widget> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // Requires the element to be a JSON object with a "type" member; get returns null
                // when the member is absent, so getAsString would fail.
                WidgetType type = WidgetType.find(jsonObject.get("type").getAsString());
                return type.getWidgetClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(TileTemplate.class, new TypeSelector<TileTemplate>() {
            @Override
            public Class<? extends TileTemplate> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // Tile and group templates are told apart by "mode" rather than "type".
                TileMode tileMode = TileMode.find(jsonObject.get("mode").getAsString());
                return tileMode.getTemplateClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(GroupTemplate.class, new TypeSelector<GroupTemplate>() {
            @Override
            public Class<? extends GroupTemplate> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                GroupMode groupMode = GroupMode.find(jsonObject.get("mode").getAsString());
                return groupMode.getTemplateClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(ReportType.class, new TypeSelector<ReportType>() {
            @Override
            public Class<? extends ReportType> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                ReportType.Type type = ReportType.Type.find(jsonObject.get("type").getAsString());
                return type.getReportClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(ReportSource.class, new TypeSelector<ReportSource>() {
            @Override
            public Class<? extends ReportSource> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                ReportSource.Type type = ReportSource.Type.find(jsonObject.get("type").getAsString());
                return type.getReportSourceClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(MetaField.class, new TypeSelector<MetaField>() {
            @Override
            public Class<? extends MetaField> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                MetaFieldType type = MetaFieldType.find(jsonObject.get("type").getAsString());
                // A Text field whose name is "DEVICE TIMEZONE" in any letter case is bound as a Tz
                // field instead; "name" is read only for Text fields, because the && stops first
                // when the type differs.
                if (type == MetaFieldType.Text && StringUtils.equalsIgnoreCase("DEVICE TIMEZONE", jsonObject.get("name").getAsString())) {
                    type = MetaFieldType.Tz;
                }
                return type.getMetafieldClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(BaseValueType.class, new TypeSelector<BaseValueType>() {
            @Override
            public Class<? extends BaseValueType> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                DataType type = DataType.find(jsonObject.get("type").getAsString());
                return type.getValueClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(BaseAutomationRule.class, new TypeSelector<BaseAutomationRule>() {
            @Override
            public Class<? extends BaseAutomationRule> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                RuleType type = RuleType.find(jsonObject.get("type").getAsString());
                return type.getRuleClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(BaseAutomationAction.class, new TypeSelector<BaseAutomationAction>() {
            @Override
            public Class<? extends BaseAutomationAction> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                ActionType type = ActionType.find(jsonObject.get("type").getAsString());
                return type.getActionClass();
            }
        });

        gsonFireBuilder.registerTypeSelector(BaseAutomationCondition.class, new TypeSelector<BaseAutomationCondition>() {
            @Override
            public Class<? extends BaseAutomationCondition> getClassForElement(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                ConditionType type = ConditionType.find(jsonObject.get("type").getAsString());
                return type.getConditionClass();
            }
        });

        return gsonFireBuilder;
    }

    /**
     * Walks the tree depth first, writing each object member name before recursing into its value,
     * so nested objects and arrays come out in the same order as the tree holds them.
     */
    public static void writeJsonElement(JsonWriter jsonWriter, JsonElement element) throws IOException {
        if (element.isJsonObject()) {
            jsonWriter.beginObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                jsonWriter.name(entry.getKey());
                writeJsonElement(jsonWriter, entry.getValue());
            }
            jsonWriter.endObject();
        } else if (element.isJsonArray()) {
            jsonWriter.beginArray();
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                writeJsonElement(jsonWriter, array.get(i));
            }
            jsonWriter.endArray();
        } else if (element.isJsonNull()) {
            jsonWriter.nullValue();
        } else { //Primitive
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString()) {
                jsonWriter.value(primitive.getAsString());
            } else if (primitive.isBoolean()) {
                jsonWriter.value(primitive.getAsBoolean());
            } else {
                // Anything that is not a string or boolean is written as the primitive's own
                // Number, so its stored form is passed through without conversion to int or
                // double.
                jsonWriter.value(element.getAsNumber());
            }
        }
    }

    /**
     * Maps a period to its tag string and back; the match on reading is exact and case-sensitive.
     */
    private static final class GraphPeriodAdapter implements JsonDeserializer<GraphPeriod>, JsonSerializer<GraphPeriod> {

        @Override
        public GraphPeriod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonPrimitive()) {
                String tag = json.getAsString();
                GraphPeriod[] types = GraphPeriod.values();
                for (GraphPeriod graphPeriod : types) {
                    if (tag.equals(graphPeriod.tag)) {
                        return graphPeriod;
                    }
                }
            }
            // Reached when the JSON is not a primitive or no period has that tag, so unknown or
            // malformed input reads as DAY instead of failing.
            return GraphPeriod.DAY;
        }

        @Override
        public JsonElement serialize(final GraphPeriod graphPeriod, final Type type, final JsonSerializationContext
                context) {
            return new JsonPrimitive(graphPeriod.tag);
        }

    }

    /**
     * Colours travel as a single JSON number that Color's static helpers convert on the way in and
     * out.
     */
    private static final class ColorAdapter implements JsonDeserializer<Color>, JsonSerializer<Color> {

        @Override
        public Color deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonPrimitive()) {
                JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    int value = primitive.getAsInt();
                    value = Color.deserializeColor(value);
                    return new Color(value);
                }
            }
            // Any non-number, such as a string or an object, gives a Color built with its
            // no-argument constructor.
            return new Color();
        }

        @Override
        public JsonElement serialize(Color color, Type typeOfT, JsonSerializationContext context) {
            int value = color.getInt();
            value = Color.serializeColor(value);
            return new JsonPrimitive(value);
        }

    }

    /**
     * Reads a JSON object into a PinStorage of string values; writing it out produces no data at
     * all.
     */
    public static final class PinStorageAdapter implements JsonDeserializer<PinStorage>, JsonSerializer<PinStorage> {

        @Override
        public PinStorage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            PinStorage storage = new PinStorage();
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    // Objects, arrays and nulls under a key are skipped; numbers and booleans are
                    // stored as their text, so 5 becomes "5".
                    if (value.isJsonPrimitive()) {
                        storage.put(entry.getKey(), value.getAsString());
                    }
                }
            }
            return storage;
        }

        @Override
        public JsonElement serialize(PinStorage src, Type typeOfSrc, JsonSerializationContext context) {
            // Returns JSON null for any input, so pin storage is never written out as data.
            return JsonNull.INSTANCE;
        }

    }

    /**
     * A time of day travels as a two-element array, for example [7, 30] for hour 7, minute 30.
     */
    private static final class TimeOfDayAdapter implements JsonDeserializer<TimeOfDay>, JsonSerializer<TimeOfDay> {

        @Override
        public TimeOfDay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                // Elements past the second are ignored; a non-array or shorter array yields a
                // TimeOfDay built with its no-argument constructor.
                if (array.size() >= 2) {
                    return new TimeOfDay(array.get(0).getAsInt(), array.get(1).getAsInt());
                }
            }
            return new TimeOfDay();
        }

        @Override
        public JsonElement serialize(TimeOfDay src, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray value = new JsonArray();
            value.add(src.getHour());
            value.add(src.getMinute());
            return value;
        }

    }

    /**
     * The JSON number is in milliseconds, while ZonedDateTime is written back in whole seconds.
     */
    private static final class ZonedDateTimeAdapter implements JsonDeserializer<ZonedDateTime>, JsonSerializer<ZonedDateTime> {

        @Override
        public ZonedDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            long sec = json.getAsLong();
            // Zero is read as "no time" and yields null.
            if (sec == 0L) {
                return null;
            } else {
                // Milliseconds are kept, e.g. 1500 becomes second 1 plus 500 ms. The zone is UTC.
                return ZonedDateTime.ofInstant(Instant.ofEpochMilli(sec), ZoneId.of("UTC"));
            }
        }

        @Override
        public JsonElement serialize(ZonedDateTime src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return JsonNull.INSTANCE;
            }

            // Whole epoch seconds times 1000, so reading 1500 and writing the result back gives
            // 1000: the sub-second part is dropped.
            long sec = src.getLong(ChronoField.INSTANT_SECONDS) * 1000;

            return new JsonPrimitive(sec);
        }

    }

    /**
     * Uses the ISO local form without an offset, date then "T" then time, in both directions.
     */
    private static final class LocalDateTimeAdapter implements JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {

        @Override
        public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json == JsonNull.INSTANCE) {
                return null;
            } else {
                // Text that is not ISO local date-time makes the parse throw a
                // DateTimeParseException.
                return LocalDateTime.from(DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(json.getAsString()));
            }
        }

        @Override
        public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return JsonNull.INSTANCE;
            }
            return new JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(src));
        }

    }

    /**
     * Reads an object with an integer "dataStreamId" and an optional primitive "value", keeping
     * the value as Boolean, Integer, Double or String depending on the JSON.
     */
    private static final class DataStreamIdValueAdapter implements JsonDeserializer<DataStreamIdValue>, JsonSerializer<DataStreamIdValue> {

        @Override
        public DataStreamIdValue deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            int dataStreamId = jsonObject.getAsJsonPrimitive("dataStreamId").getAsInt();
            JsonPrimitive valuePrimitive = jsonObject.getAsJsonPrimitive("value");
            // No "value" member gives an id-only instance, the same shape serialize produces for a
            // null value.
            if (valuePrimitive == null) {
                return new DataStreamIdValue(dataStreamId);
            }
            if (valuePrimitive.isBoolean()) {
                return new DataStreamIdValue<>(dataStreamId, valuePrimitive.getAsBoolean());
            }
            if (valuePrimitive.isNumber()) {
                int intValue = valuePrimitive.getAsInt();
                double dValue = valuePrimitive.getAsDouble();
                // Whole numbers stay Integer, others become Double; for 5 both reads give 5 and
                // Integer is used, while for 5.5 the int read gives 5, which differs from 5.5, so
                // Double is used.
                return intValue == dValue
                        ? new DataStreamIdValue<>(dataStreamId, intValue)
                        : new DataStreamIdValue<>(dataStreamId, dValue);
            }
            return new DataStreamIdValue<>(dataStreamId, valuePrimitive.getAsString());
        }

        @Override
        public JsonElement serialize(DataStreamIdValue src, Type type, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("dataStreamId", src.getDataStreamId());
            Serializable value = src.getValue();
            // A null value leaves the "value" key out entirely rather than writing JSON null.
            if (value != null) {
                if (value instanceof Short) {
                    jsonObject.addProperty("value", (Short) value);
                } else if (value instanceof Integer) {
                    jsonObject.addProperty("value", (Integer) value);
                } else if (value instanceof Float) {
                    jsonObject.addProperty("value", (Float) value);
                } else if (value instanceof Double) {
                    jsonObject.addProperty("value", (Double) value);
                } else if (value instanceof Boolean) {
                    jsonObject.addProperty("value", (Boolean) value);
                } else {
                    // Any other type, including Long and String, is written as its toString text,
                    // so it reads back as a String.
                    jsonObject.addProperty("value", value.toString());
                }
            }
            return jsonObject;
        }

    }

    /**
     * Gives NotSupportedWidget a raw copy of its JSON so an unknown widget can be read and written
     * back without losing keys.
     */
    private static class WidgetAdapter implements PostProcessor<Widget> {

        @Override
        public void postDeserialize(Widget widget, JsonElement element, Gson gson) {
            WidgetType widgetType = widget.getType();

            if (widget instanceof NotSupportedWidget) {
                JsonObject jsonObject = element.getAsJsonObject();
                NotSupportedWidget notSupportedWidget = (NotSupportedWidget) widget;
                // Every raw key is stored, including ones already bound to fields, so postSerialize
                // can restore the original object.
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    notSupportedWidget.addValue(entry.getKey(), entry.getValue());
                }

                // A widget whose type resolved to null is marked NOT_SUPPORTED so later code
                // always sees a type.
                if (widgetType == null) {
                    ((NotSupportedWidget) widget).setType(WidgetType.NOT_SUPPORTED);
                }
            }
        }

        @Override
        public void postSerialize(JsonElement element, Widget widget, Gson gson) {
            if (widget instanceof NotSupportedWidget) {
                NotSupportedWidget notSupportedWidget = (NotSupportedWidget) widget;

                JsonObject jsonObject = element.getAsJsonObject();
                // These four keys are dropped from the serialized tree before the stored raw
                // entries are written; any of them that was present in the original JSON comes
                // back from the stored copy.
                jsonObject.remove("values");
                jsonObject.remove("pins");
                jsonObject.remove("pin");
                jsonObject.remove("pinType");

                // Stored entries overwrite same-named properties already serialized from the
                // widget's fields, so the raw JSON wins.
                for (Map.Entry<String, JsonElement> entry : notSupportedWidget.getValues().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value.isJsonPrimitive()) {
                        JsonPrimitive primitive = value.getAsJsonPrimitive();
                        if (primitive.isBoolean()) {
                            jsonObject.addProperty(entry.getKey(), primitive.getAsBoolean());
                        } else if (primitive.isNumber()) {
                            jsonObject.addProperty(entry.getKey(), primitive.getAsNumber());
                        } else if (primitive.isString()) {
                            jsonObject.addProperty(entry.getKey(), primitive.getAsString());
                        }
                    } else {
                        // Objects, arrays and nulls are added back as the same JsonElement that
                        // was stored.
                        jsonObject.add(entry.getKey(), value);
                    }
                }
            }
        }

    }

}
