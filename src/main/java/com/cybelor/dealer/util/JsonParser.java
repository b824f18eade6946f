package com.cybelor.dealer.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps JSON to entity objects and back by reflection.
 * <p>
 * A field's JSON key is its name without the leading "m" ({@code mPid} is "Pid",
 * {@code muserId} is "userId"); a name that doesn't start with "m" is used as it is. Fields of
 * the class and of its superclasses are mapped; static, transient and synthetic fields are not.
 * <p>
 * Reading: a missing key or a JSON null leaves the field's default. Values are converted
 * leniently: numbers may arrive as strings and strings as numbers; a value that can't be read
 * as the field's type leaves the default too. Entity fields and {@code List<X>} fields are read
 * recursively through the field's generic type. Null input gives null.
 * <p>
 * Writing: an entity becomes a JSONObject of its non-null fields, a List a JSONArray.
 */
public class JsonParser {

    // ------------------------------------------------------------------------------------------
    // JSON -> objects
    // ------------------------------------------------------------------------------------------

    /**
     * One entity from a JSON object; null when json is null or the class can't be created.
     */
    public static <T> T parseObject(Class<T> clazz, JSONObject json) {
        if (clazz == null || json == null) {
            return null;
        }
        T object = newInstance(clazz);
        if (object == null) {
            return null;
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isMapped(field)) {
                    continue;
                }
                Object value = JsonHelper.opt(json, keyOf(field));
                if (value == null) {
                    continue;
                }
                Object converted = convert(field.getType(), field.getGenericType(), value);
                if (converted == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(object, converted);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /** Same as {@link #parseObject(Class, JSONObject)}. */
    public static <T> T parse(Class<T> clazz, JSONObject json) {
        return parseObject(clazz, json);
    }

    /** Same as {@link #parseObject(Class, JSONObject)}. */
    public static <T> T fromJson(Class<T> clazz, JSONObject json) {
        return parseObject(clazz, json);
    }

    /**
     * A list from a JSON array, each element read as clazz (String.class gives a list of strings,
     * an entity class a list of entities). Elements that can't be read are left out. Anything
     * that is not a JSONArray (null, a JSONObject) gives null.
     */
    public static <T> List<T> parseList(Class<T> clazz, Object data) {
        if (clazz == null || !(data instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) data;
        List<T> list = new ArrayList<T>(array.length());
        for (int i = 0; i < array.length(); i++) {
            Object element = array.opt(i);
            if (element == null || element == JSONObject.NULL) {
                continue;
            }
            Object converted = convert(clazz, clazz, element);
            if (converted != null) {
                @SuppressWarnings("unchecked")
                T item = (T) converted;
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The list held under key in a JSON object, e.g. {"Data":[...]} with key "Data". Null when
     * data is not a JSONObject or the key holds no array.
     */
    public static <T> List<T> parseList(Class<T> clazz, String key, Object data) {
        if (!(data instanceof JSONObject)) {
            return null;
        }
        return parseList(clazz, JsonHelper.getJsonArray((JSONObject) data, key));
    }

    /** Same as {@link #parseList(Class, String, Object)}. */
    public static <T> List<T> parse(Class<T> clazz, String key, Object data) {
        return parseList(clazz, key, data);
    }

    /** Same as {@link #parseList(Class, String, Object)}. */
    public static <T> List<T> parseListByKey(Class<T> clazz, String key, Object data) {
        return parseList(clazz, key, data);
    }

    /** Same as {@link #parseList(Class, String, Object)}. */
    public static <T> List<T> parseListFromKey(Class<T> clazz, String key, Object data) {
        return parseList(clazz, key, data);
    }

    // ------------------------------------------------------------------------------------------
    // objects -> JSON
    // ------------------------------------------------------------------------------------------

    /**
     * An entity as a JSON object of its non-null mapped fields (nested entities and lists
     * included); null gives null.
     */
    public static JSONObject toJson(Object entity) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof JSONObject) {
            return (JSONObject) entity;
        }
        JSONObject json = new JSONObject();
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isMapped(field)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = toJsonValue(field.get(entity));
                    if (value != null) {
                        json.put(keyOf(field), value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    // NaN or infinite numbers can't be written; the field is left out.
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * A list as a JSON array: strings and numbers as they are, entities as JSON objects; null
     * gives null.
     */
    public static JSONArray toJson(List<?> list) {
        if (list == null) {
            return null;
        }
        return (JSONArray) toJsonValue(list);
    }

    /** Same as {@link #toJson(List)}. */
    public static JSONArray toJsonArray(List<?> list) {
        return toJson(list);
    }

    /** Same as {@link #toJson(List)}. */
    public static JSONArray listToJson(List<?> list) {
        return toJson(list);
    }

    // ------------------------------------------------------------------------------------------
    // internals
    // ------------------------------------------------------------------------------------------

    private static boolean isMapped(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }

    /** "mPid" -> "Pid", "muserId" -> "userId", "isSelected" -> "isSelected". */
    private static String keyOf(Field field) {
        String name = field.getName();
        if (name.length() > 1 && name.charAt(0) == 'm') {
            return name.substring(1);
        }
        return name;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a JSON value (never null or JSON null) as the given type; null when it can't be.
     */
    private static Object convert(Class<?> type, Type genericType, Object value) {
        if (type == String.class) {
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
            return JsonHelper.toStr(value);
        }
        if (type == int.class || type == Integer.class) {
            return JsonHelper.toInteger(value);
        }
        if (type == long.class || type == Long.class) {
            return JsonHelper.toLong(value);
        }
        if (type == float.class || type == Float.class) {
            return JsonHelper.toFloat(value);
        }
        if (type == double.class || type == Double.class) {
            return JsonHelper.toDouble(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return JsonHelper.toBoolean(value);
        }
        if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            return type.isInstance(value) ? value : null;
        }
        if (List.class.isAssignableFrom(type) || type == Collection.class) {
            if (!(value instanceof JSONArray) || !type.isAssignableFrom(ArrayList.class)) {
                return null;
            }
            Type elementType = elementTypeOf(genericType);
            Class<?> elementClass = rawClassOf(elementType);
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                Object element = array.opt(i);
                if (element == null || element == JSONObject.NULL) {
                    continue;
                }
                Object converted = convert(elementClass, elementType, element);
                if (converted != null) {
                    list.add(converted);
                }
            }
            return list;
        }
        // An entity.
        return value instanceof JSONObject ? parseObject(type, (JSONObject) value) : null;
    }

    /** The X of List&lt;X&gt;; Object when the field has no usable type argument. */
    private static Type elementTypeOf(Type genericType) {
        if (genericType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) genericType).getActualTypeArguments();
            if (args.length == 1) {
                Type arg = args[0];
                if (arg instanceof WildcardType) {
                    Type[] upper = ((WildcardType) arg).getUpperBounds();
                    arg = upper.length > 0 ? upper[0] : Object.class;
                }
                return arg;
            }
        }
        return Object.class;
    }

    private static Class<?> rawClassOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            Type raw = ((ParameterizedType) type).getRawType();
            if (raw instanceof Class) {
                return (Class<?>) raw;
            }
        }
        return Object.class;
    }

    /** A Java value as something JSONObject.put accepts; null stays null. */
    private static Object toJsonValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                Object converted = toJsonValue(element);
                array.put(converted == null ? JSONObject.NULL : converted);
            }
            return array;
        }
        return toJson(value);
    }
}
