/*
 * Converts org.json values either into plain maps and lists or into typed objects by reflection.
 * toCollection walks a parsed tree, turning objects into LinkedHashMap and arrays into ArrayList.
 * JsonToBean hands the value to toValue, which chooses a conversion from the target type and
 * recurses through toList for collections and toBean for objects. toBean fills fields by matching
 * their names to json keys. getObjectFromXpath selects a subtree by a slash path before
 * conversion. Inside toBean, a field that fails to convert is skipped and the other fields are
 * still set.
 */
package com.android.pc.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json与bean、集合之间的转换
 * bean按字段名取json中同名的值,json数组转为ArrayList,json对象转为LinkedHashMap(即HashMap)
 */
public class Handler_Json {

    /**
     * json字符串转为Map(json对象)或List(json数组),值中的对象与数组同样转换
     */
    public static Object JsonToCollection(String json) {
        try {
            // nextValue may yield a scalar, so a document such as "5" comes back as the number
            // itself; malformed text is printed and gives null.
            return toCollection(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSONObject转为LinkedHashMap,JSONArray转为ArrayList,JSONObject.NULL转为null,其它值原样返回
     */
    public static Object toCollection(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Recursion converts nested objects and arrays too, so the result holds no
                // JSONObject or JSONArray.
                map.put(key, toCollection(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toCollection(array.opt(i)));
            }
            return list;
        }
        return value;
    }

    /**
     * 按'/'分隔的路径逐级取值,路径为空时返回整个json
     * 路径中间缺少的一级会被跳过(如"content/depotList"在已取出的content中直接取depotList)
     */
    public static Object getObjectFromXpath(JSONObject json, String xpath) {
        // A null json gives null; a null path returns the whole object.
        if (json == null || xpath == null) {
            return json;
        }
        Object node = json;
        String[] paths = xpath.split("/");
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            // Empty segments from leading, trailing or doubled slashes are ignored, so "/a//b"
            // reads like "a/b".
            if (path.length() == 0) {
                continue;
            }
            // Stepping into anything that is not an object, such as an array or string, ends the
            // walk with null.
            if (!(node instanceof JSONObject)) {
                return null;
            }
            JSONObject object = (JSONObject) node;
            if (object.has(path)) {
                node = object.opt(path);
            } else if (i == paths.length - 1) {
                return null;
            }
        }
        return node;
    }

    /**
     * json值转为cls的对象,json数组转为cls对象的ArrayList
     */
    public static Object JsonToBean(Class<?> cls, Object json) {
        // A top-level array becomes an ArrayList of cls, not a cls[] array.
        if (json instanceof JSONArray) {
            return toList(cls, (JSONArray) json);
        }
        return toValue(cls, json);
    }

    private static ArrayList<Object> toList(Type itemType, JSONArray array) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            // itemType may itself be parameterized, for example List<Bean> inside
            // List<List<Bean>>.
            list.add(toValue(itemType, array.opt(i)));
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toValue(Type type, Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Wildcards and type variables resolve to Object.class, which yields plain maps and lists.
        Class<?> cls = rawClass(type);
        if (cls == String.class || cls == CharSequence.class) {
            // Any json value is accepted for a String target: numbers become their text and
            // objects their json text.
            return value.toString();
        }
        if (cls == JSONObject.class || cls == JSONArray.class) {
            // JSONObject and JSONArray targets are returned only if the value already has that
            // type, otherwise null.
            return cls.isInstance(value) ? value : null;
        }
        // A Map target gets a LinkedHashMap whatever its declared value type is.
        if (cls == Object.class || Map.class.isAssignableFrom(cls)) {
            return toCollection(value);
        }
        if (cls == int.class || cls == Integer.class) {
            // toNumber parses strings, so "42" gives 42 and "4.7" becomes Double 4.7, which
            // intValue truncates to 4.
            return toNumber(value).intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return toNumber(value).longValue();
        }
        if (cls == double.class || cls == Double.class) {
            return toNumber(value).doubleValue();
        }
        if (cls == float.class || cls == Float.class) {
            return toNumber(value).floatValue();
        }
        if (cls == short.class || cls == Short.class) {
            return toNumber(value).shortValue();
        }
        if (cls == boolean.class || cls == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // A number counts as true only if its int part is nonzero, so 0.5 gives false.
                return ((Number) value).intValue() != 0;
            }
            // Strings are true only for "true" in any case or "1"; everything else is false.
            return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
        }
        if (cls.isEnum()) {
            // The text must equal a constant's name exactly, or valueOf throws
            // IllegalArgumentException.
            return Enum.valueOf((Class<Enum>) cls, value.toString());
        }
        if (cls == Date.class) {
            // The number is read as milliseconds since the epoch.
            return new Date(toNumber(value).longValue());
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (cls.isArray()) {
                // Array.set unboxes into primitive arrays; a null element for a primitive
                // component throws IllegalArgumentException.
                Object result = Array.newInstance(cls.getComponentType(), array.length());
                for (int i = 0; i < array.length(); i++) {
                    Array.set(result, i, toValue(cls.getComponentType(), array.opt(i)));
                }
                return result;
            }
            if (Collection.class.isAssignableFrom(cls)) {
                // A raw collection type has no type argument, so its elements become maps, lists
                // or scalars.
                Type itemType = Object.class;
                if (type instanceof ParameterizedType) {
                    itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
                }
                return toList(itemType, array);
            }
            // An array given for a target that is neither an array nor a collection gives null.
            return null;
        }
        if (value instanceof JSONObject) {
            return toBean(cls, (JSONObject) value);
        }
        // A scalar given for any other type is kept only if it is already an instance of that
        // type.
        return cls.isInstance(value) ? value : null;
    }

    private static Object toBean(Class<?> cls, JSONObject json) {
        Object bean;
        try {
            // A no-argument constructor of any visibility is required; without one the whole bean
            // is null.
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The walk goes up the superclass chain, so inherited fields are filled as well.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields with no json key keep the values the constructor set; a key holding null
                // still counts as present.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())) {
                    continue;
                }
                try {
                    Object fieldValue = toValue(field.getGenericType(), json.opt(field.getName()));
                    // A null cannot go into a primitive field, so that field keeps its default;
                    // reference fields are set to null.
                    if (fieldValue != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(bean, fieldValue);
                    }
                } catch (Exception e) {
                    // 单个字段无法转换时保留默认值,其它字段照常赋值
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        // Strings are trimmed, and blank text counts as 0.
        String text = value.toString().trim();
        if (text.length() == 0) {
            return 0;
        }
        try {
            // Long is tried first so large integer strings keep full precision; "2.5" or "1e3"
            // fall back to Double, and non-numeric text throws NumberFormatException.
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return Double.valueOf(text);
        }
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        return Object.class;
    }
}
