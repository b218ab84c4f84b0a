/*
 * Maps between plain objects and org.json values by reflection over each class's own declared,
 * non-static fields, keyed by field name. fromJson creates an instance through the no-argument
 * constructor and fills scalar, String and List fields from JSON object text. toJsonObject and
 * toJsonArray go the other way and call each other for nested lists and objects. The optFirst
 * helpers read the first usable value among several candidate keys.
 */
package com.market.easymod.floating.helper;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMapper {
    public static <T> T fromJson(String json, Class<T> clz) {
        // Only text whose first character is { is parsed; anything else, including leading
        // whitespace, gives null, and a null json throws here before the try.
        if (!json.startsWith("{"))
            return null;

        try {
            // Needs a reachable no-argument constructor; otherwise the exception is printed and
            // null is returned.
            T object = clz.newInstance();
            JSONObject jsonObject = new JSONObject(json);
            // getDeclaredFields covers only this class, so inherited fields are never filled.
            Field[] fields = object.getClass().getDeclaredFields();

            // An exception while setting a field ends the loop, and the object is returned with
            // only the earlier fields filled.
            try {
                for (Field field : fields) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    //查看这个字段的类型
                    Class<?> type = field.getType();
                    String key = field.getName();
                    if (type == int.class || type == Integer.class) {
                        // A missing or non-numeric key gives 0.
                        int integer = jsonObject.optInt(key);
                        field.set(object, integer);
                    } else if (type == long.class || type == Long.class) {
                        long longNum = jsonObject.optLong(key);
                        field.set(object, longNum);
                    } else if (type == float.class || type == Float.class) {
                        // optDouble gives NaN for a missing key, so a missing float or double
                        // field becomes NaN. The value passes through its string form to become a
                        // Float, e.g. 1.5 becomes "1.5" and then 1.5f.
                        Double value = jsonObject.optDouble(key);
                        field.set(object, Float.valueOf(String.valueOf(value)));
                    } else if (type == double.class || type == Double.class) {
                        double value = jsonObject.optDouble(key);
                        field.set(object, value);
                    } else if (type == boolean.class || type == Boolean.class) {
                        boolean b = jsonObject.optBoolean(key);
                        field.set(object, b);
                    } else if (type == String.class) {
                        // A missing key gives the empty string.
                        String s = jsonObject.optString(key);
                        field.set(object, s);
                    } else if (type == List.class || type == ArrayList.class) {
                        // Elements keep their JSON types; a missing key gives an empty list.
                        JSONArray array = jsonObject.optJSONArray(key);
                        ArrayList<Object> list = new ArrayList<>();
                        for (int i = 0; array != null && i < array.length(); i++) list.add(array.opt(i));
                        field.set(object, list);
                    } else if (type == int[].class || type == long[].class || type == float[].class || type == double[].class || type == boolean[].class) {
                        JSONArray values = jsonObject.optJSONArray(key);
                        int length = values == null ? 0 : values.length();
                        Object[] generalArray = new Object[length];

                    } else if (type == Integer[].class || type == Long[].class || type == Float[].class || type == Double[].class || type == Boolean[].class) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Returns the value of the first key holding a non-empty string, else "".
     */
    public static String optFirstString(JSONObject json, String... keys) {
        for (String key : keys) {
            String str = TextUtil.nullToEmpty(json.optString(key));
            if (!TextUtils.isEmpty(str))
                return str;
        }
        return "";
    }

    /**
     * Nulls, strings, numbers and booleans are put as they are; any other element becomes a JSON
     * object built from its declared fields. A null list throws.
     */
    public static JSONArray toJsonArray(List<?> targets) {
        JSONArray ret = new JSONArray();

        for (Object obj : targets) {
            ret.put(obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean
                    ? obj : toJsonObject(obj));
        }

        return ret;
    }

    /**
     * Walks declared, non-static fields only; an exception, such as a field that cannot be read,
     * ends the walk and returns the keys put so far.
     */
    public static JSONObject toJsonObject(Object obj) {
        Field[] fields = obj.getClass().getDeclaredFields();
        JSONObject ret = new JSONObject();

        try {

            for (Field f : fields) {
                if (Modifier.isStatic(f.getModifiers()))
                    continue;
                //查看这个字段的类型
                Class<?> type = f.getType();
                Object val = f.get(obj);

                if (val == null ||
                        type == int.class ||
                        type == Integer.class ||
                        type == long.class ||
                        type == Long.class ||
                        type == float.class ||
                        type == Float.class ||
                        type == double.class ||
                        type == Double.class ||
                        type == boolean.class ||
                        type == Boolean.class ||
                        type == char.class ||
                        type == String.class ||
                        type == byte.class) {
                    // org.json drops the key when the value is null, so null fields are left out.
                    ret.put(f.getName(), val);
                } else if (type == List.class) {
                    // Only a field declared exactly as List comes here; its elements go through
                    // toJsonArray.
                    ret.put(f.getName(), toJsonArray((List<?>) val));
                } else if (type == int[].class || type == long[].class || type == float[].class || type == double[].class || type == boolean[].class) {
                    // Each cast is tried in turn and only the one matching the array's real type
                    // succeeds; the others throw ClassCastException and are ignored. For a long[]
                    // {5, 6}, the int[] cast fails, the long[] loop adds 5L and 6L, and the last
                    // three fail.
                    List<Object> temp = new ArrayList<>();
                    try {
                        for (int i : (int[]) val) {
                            temp.add(i);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        for (long i : (long[]) val) {
                            temp.add(i);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        for (float i : (float[]) val) {
                            temp.add(i);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        for (double i : (double[]) val) {
                            temp.add(i);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        for (boolean i : (boolean[]) val) {
                            temp.add(i);
                        }
                    } catch (Exception ignored) {
                    }
                    ret.put(f.getName(), toJsonArray(temp));
                } else if (type == Integer[].class || type == Long[].class || type == Float[].class || type == Double[].class || type == Boolean[].class
                        || type == String[].class) {
                    // Boxed and String arrays are wrapped as a list and converted element by
                    // element.
                    ret.put(f.getName(), toJsonArray(Arrays.asList((Object[]) val)));
                } else {
                    // Any other type becomes a nested object built from its own declared fields.
                    ret.put(f.getName(), toJsonObject(val));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * Returns "" for a null or empty list, otherwise array text such as ["a","b"].
     */
    public static String toJsonString(List<String> values) {
        String ret = "";
        if (values != null && !values.isEmpty()) {
            ret = new JSONArray(values).toString();
        }
        return ret;
    }

    public static int optFirstInt(JSONObject json, String... keys) {
        for (String key : keys) {
            int val = json.optInt(key);
            // Zero counts as absent, so a key holding 0 is passed over: for {"a":0,"b":7} with
            // keys a, b the result is 7.
            if (val != 0)
                return val;
        }

        return 0;
    }

    public static double optFirstDouble(JSONObject json, String... keys) {
        for (String key : keys) {
            // The default of 0 replaces optDouble's NaN so that a missing key is skipped just like
            // a zero value.
            double val = json.optDouble(key, 0);
            if (val != 0)
                return val;
        }
        return 0;
    }

    public static long optFirstLong(JSONObject json, String... keys) {
        for (String key : keys) {
            long val = json.optLong(key);
            // As in optFirstInt, a stored 0 cannot be told apart from a missing key.
            if (val != 0)
                return val;
        }
        return 0;
    }
}
