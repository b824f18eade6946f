package com.cybelor.dealer.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads single values out of a JSONObject without throwing. A null object, a missing key, a JSON
 * null or a value of another type gives the caller's default (null for objects and arrays).
 * Numbers and booleans that arrive as strings ("12", "true") are read leniently, and a number
 * read as a string gives its text.
 */
public class JsonHelper {

    /**
     * The value under key when it is a JSON object, otherwise null (an array under the key also
     * gives null, which ResponseData relies on).
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        Object value = opt(json, key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * The value under key when it is a JSON array, otherwise null.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        Object value = opt(json, key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * The string under key; a number or boolean gives its text; anything else gives defValue.
     */
    public static String getString(JSONObject json, String key, String defValue) {
        String value = toStr(opt(json, key));
        return value == null ? defValue : value;
    }

    /**
     * Same as {@link #getString(JSONObject, String, String)}.
     */
    public static String getString2(JSONObject json, String key, String defValue) {
        return getString(json, key, defValue);
    }

    /**
     * The int under key; a numeric string is parsed, a fraction is cut to its whole part;
     * anything else gives defValue.
     */
    public static int getInt2(JSONObject json, String key, int defValue) {
        Integer value = toInteger(opt(json, key));
        return value == null ? defValue : value;
    }

    /**
     * The boolean under key; "true"/"false" strings and numbers (non-zero is true) are read too;
     * anything else gives defValue.
     */
    public static boolean getBoolean2(JSONObject json, String key, boolean defValue) {
        Boolean value = toBoolean(opt(json, key));
        return value == null ? defValue : value;
    }

    // ------------------------------------------------------------------------------------------
    // Lenient conversions, shared with JsonParser. Each returns null when the value can't be read
    // as the wanted type.
    // ------------------------------------------------------------------------------------------

    /** The value under key, with a null object, a null key and JSON null all giving null. */
    static Object opt(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        Object value = json.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    static String toStr(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        return null;
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.length() == 0) {
                return null;
            }
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Integer toInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        Double d = toDouble(value);
        return d == null ? null : d.intValue();
    }

    static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            // Parsed as a long first so that large ids keep every digit.
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                // falls through to the decimal form, e.g. "12.0"
            }
        }
        Double d = toDouble(value);
        return d == null ? null : d.longValue();
    }

    static Float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.length() == 0) {
                return null;
            }
            try {
                return Float.parseFloat(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s)) {
                return Boolean.FALSE;
            }
            Double d = toDouble(s);
            return d == null ? null : d != 0;
        }
        return null;
    }
}
