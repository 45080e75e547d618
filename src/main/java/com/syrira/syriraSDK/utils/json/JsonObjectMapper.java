/*
 * Converts between org.json objects and model classes by reflection. fromJson creates an instance
 * through a no-arg constructor of the class that assetType chooses, then walks fields() and fills
 * every field whose key is present and non-null through convert. convert recurses into lists, maps
 * and nested models. toJson walks the same fields under the same keys, and jsonValue turns lists,
 * maps and nested models back into JSON. fromJson wraps every failure in a SyriraException, while
 * toJson throws an IllegalStateException.
 */
package com.syrira.syriraSDK.utils.json;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.utils.json.annotation.JsonKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the service's JSON answers onto the models by reflection: every non-static field (superclasses
 * included) reads the key named by its {@link JsonKey}, else its own name; a missing key keeps the
 * field's default.
 */
public final class JsonObjectMapper {

    private JsonObjectMapper() {
    }

    public static <T> T fromJson(Class<T> type, JSONObject json) throws SyriraException {
        try {
            // The constructor may be private because setAccessible opens it, but it must take no
            // arguments.
            Constructor<? extends T> constructor = assetType(type, json).getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // The fields come from the created object's class, so a WPImage chosen by assetType
            // also gets its own fields filled.
            for (Field field : fields(object.getClass())) {
                String name = key(field);
                // A missing key or a JSON null leaves the field's default in place: a missing int
                // stays 0 and a missing list stays null.
                if (json.has(name) && !json.isNull(name)) {
                    field.set(object, convert(field.getGenericType(), json.get(name)));
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException | RuntimeException e) {
            // RuntimeException is caught too, so a cast failure inside convert (for example a
            // string where an object is expected) also becomes a SyriraException. Its message
            // carries the whole JSON.
            throw new SyriraException("cannot map " + type.getSimpleName() + " from " + json, e);
        }
    }

    /** The JSON of a model's fields, by the same keys as {@link #fromJson}, null ones left out. */
    public static JSONObject toJson(Object model) {
        try {
            JSONObject json = new JSONObject();
            for (Field field : fields(model.getClass())) {
                // putOpt drops null values, so a null field produces no key.
                json.putOpt(key(field), jsonValue(field.get(model)));
            }
            return json;
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field's value as {@link #fromJson} reads it back: lists, maps and nested models as JSON. */
    private static Object jsonValue(Object value) throws JSONException {
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(jsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.putOpt(String.valueOf(entry.getKey()), jsonValue(entry.getValue()));
            }
            return object;
        }
        // Strings, boxed numbers, booleans and other java.* values pass through unchanged, as do
        // JSON values. Any other object is treated as a model and serialized recursively.
        boolean plain = value == null || value instanceof JSONObject || value instanceof JSONArray
                || value.getClass().getName().startsWith("java.");
        return plain ? value : toJson(value);
    }

    /** The mapped fields of a class and its superclasses: all but static ones. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but not including, Object, so subclass fields are listed
        // before superclass fields.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields such as an inner class's reference to its outer instance are
                // never mapped.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String key(Field field) {
        JsonKey key = field.getAnnotation(JsonKey.class);
        return key != null ? key.value() : field.getName();
    }

    /**
     * A field declared as {@link WPAsset} takes the subclass named by the JSON's "type":
     * "IMAGE" -> {@link WPImage} (kind, url), "TEXT" -> {@link WPText} (text, background),
     * "COLOR" -> {@link WPColor} (its style's color); any other type stays a plain WPAsset.
     */
    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> assetType(Class<T> type, JSONObject json) {
        if (type != WPAsset.class) {
            return type;
        }
        // optString gives an empty string when "type" is absent, which falls to the default case.
        // Upper-casing lets "image" match as well.
        switch (json.optString("type").toUpperCase(Locale.ROOT)) {
            case "IMAGE":
                return (Class<? extends T>) WPImage.class;
            case "TEXT":
                return (Class<? extends T>) WPText.class;
            case "COLOR":
                return (Class<? extends T>) WPColor.class;
            default:
                return type;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Type type, Object value)
            throws ReflectiveOperationException, JSONException, SyriraException {
        Class<?> raw = rawClass(type);
        // A JSON null inside a list or map becomes a null element.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (raw == String.class) {
            // Any JSON value becomes its text: the number 5 becomes "5".
            return value.toString();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // A non-boolean value is parsed from its text, so only the text "true" (in any case)
            // gives true.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            // Text is parsed as a BigDecimal, and the intValue or longValue cut off the fraction:
            // "12.7" into an int field gives 12. Any other numeric type falls through to double.
            Number n = value instanceof Number ? (Number) value : new BigDecimal(value.toString());
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            return n.doubleValue();
        }
        // Fields of type Object, JSONObject or JSONArray take the value as it is.
        if (raw.isInstance(value)) {
            return value;
        }
        if (List.class.isAssignableFrom(raw)) {
            // A List without generics gets Object here, so its elements stay raw JSON values.
            Type item = typeArguments(type, raw)[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(item, array.get(i)));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type[] arguments = typeArguments(type, raw);
            // Interface map types get a HashMap, while a concrete map class needs a no-arg
            // constructor. Keys are always the JSON's string keys.
            Map<String, Object> map = (Map<String, Object>) (raw.isInterface() ? new HashMap<>()
                    : raw.getDeclaredConstructor().newInstance());
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The last type argument is the value type, so Map<String, V> converts each entry
                // to V.
                map.put(key, convert(arguments[arguments.length - 1], object.get(key)));
            }
            return map;
        }
        // Any other type must be a JSON object and is mapped as a nested model. Any other value
        // fails the cast and ends up in a SyriraException.
        return fromJson(raw, (JSONObject) value);
    }

    /** The generic arguments of a List/Map field (Localized<T>: T), else of its class' superclass. */
    private static Type[] typeArguments(Type type, Class<?> raw) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments();
        }
        if (raw.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) raw.getGenericSuperclass()).getActualTypeArguments();
        }
        // With no generic information at all, the element or value type is Object, which keeps
        // values raw.
        return new Type[]{Object.class};
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class; // List<?> and type variables: raw JSON values
    }
}
