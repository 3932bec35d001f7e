/*
 * Stand-in for Firebase Realtime Database: an in-memory JSON tree shared by the process (one per
 * running application), optionally started from the "database" part of the firebase.data file.
 * Values are stored as Firebase stores them: maps of children, String, Long, Double and Boolean;
 * beans are written through their public getters (not those marked @Exclude) and read back through
 * their no-argument constructor and setters, nested lists of beans included.
 */
package com.google.firebase.database;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StandInData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static Application owner;

    /** Firebase's key order: keys that are integers first, by value, then the rest as strings. */
    static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Only up to nine digits count as an integer here, so a key such as 1234567890 sorts
            // as a string, though Firebase orders any 32-bit integer key as a number.
            boolean na = a.matches("-?\\d{1,9}"), nb = b.matches("-?\\d{1,9}");
            if (na && nb)
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            return na ? -1 : nb ? 1 : a.compareTo(b);
        }
    };

    private final TreeMap<String, Object> root = new TreeMap<>(KEYS);
    /** Read rules, as in the "rules" part: a path whose rule is false can't be read. */
    private JSONObject rules;
    final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        Application app = StandInData.app();
        if (instance == null || owner != app) {
            instance = new FirebaseDatabase();
            owner = app;
            instance.rules = StandInData.part("rules");
            JSONObject data = StandInData.part("database");
            if (data != null)
                instance.root.putAll((Map<String, Object>) toTree(fromJson(data)));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /**
     * Only a literal false, reached by walking the path's own keys through the rules, denies a
     * read. Firebase's rules use ".read" entries, wildcards and conditions, and none of these
     * apply here.
     */
    boolean canRead(List<String> path) {
        Object rule = rules;
        for (int i = 0; i < path.size() && rule instanceof JSONObject; i++)
            rule = ((JSONObject) rule).opt(path.get(i));
        return !Boolean.FALSE.equals(rule);
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    synchronized void set(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                if (value == null)
                    return;
                next = new TreeMap<String, Object>(KEYS);
                node.put(path.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map)
                root.putAll((Map<String, Object>) value);
        } else if (value == null) {
            node.remove(path.get(path.size() - 1));
        } else {
            node.put(path.get(path.size() - 1), value);
        }
        prune(root);
    }

    /** Firebase keeps no empty objects. */
    private static boolean prune(Map<String, Object> node) {
        for (Iterator<Object> it = node.values().iterator(); it.hasNext(); ) {
            Object child = it.next();
            if (child instanceof Map && prune((Map<String, Object>) child))
                it.remove();
        }
        return node.isEmpty();
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        TreeMap<String, Object> out = new TreeMap<>(KEYS);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet())
            out.put(e.getKey(), copy(e.getValue()));
        return out;
    }

    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++)
                list.add(fromJson(((JSONArray) json).opt(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Turns a value given to setValue into the tree's form; null or empty means no value. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Double || value instanceof Float)
            return ((Number) value).doubleValue();
        if (value instanceof Number)
            return ((Number) value).longValue();
        TreeMap<String, Object> out = new TreeMap<>(KEYS);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                putChild(out, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value)
                putChild(out, String.valueOf(i++), item);
        } else {
            // Only public getters are written here. Firebase's mapper also writes public fields
            // and honours @PropertyName.
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || m.getParameterTypes().length > 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class
                        || m.isAnnotationPresent(Exclude.class))
                    continue;
                try {
                    putChild(out, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), m.invoke(value));
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot read " + name + " of " + value.getClass(), e);
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void putChild(Map<String, Object> out, String key, Object value) {
        Object child = toTree(value);
        if (child != null)
            out.put(key, child);
    }

    /** Plain Java form of a tree value, as DataSnapshot.getValue() gives it. */
    static Object plain(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet())
            out.put(e.getKey(), plain(e.getValue()));
        return out;
    }

    /** Reads a tree value as the given type: a basic type, a Map or List of them, or a bean. */
    static Object convert(Object node, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type item = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[((ParameterizedType) type).getActualTypeArguments().length - 1]
                : Object.class;
        if (node == null || raw == Object.class)
            return plain(node);
        // Any stored value becomes its string form here. Firebase throws when the stored value is
        // not a string.
        if (raw == String.class)
            return String.valueOf(node);
        if (raw == Boolean.class || raw == boolean.class)
            return node;
        if (raw == Double.class || raw == double.class)
            return ((Number) node).doubleValue();
        if (raw == Long.class || raw == long.class)
            return ((Number) node).longValue();
        if (raw == Integer.class || raw == int.class)
            return ((Number) node).intValue();
        if (raw == Float.class || raw == float.class)
            return ((Number) node).floatValue();
        Map<String, Object> children = (Map<String, Object>) node;
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : children.entrySet())
                out.put(e.getKey(), convert(e.getValue(), item));
            return out;
        }
        if (List.class.isAssignableFrom(raw)) {
            List<Object> out = new ArrayList<>();
            for (Object child : children.values())
                out.add(convert(child, item));
            return out;
        }
        try {
            Object bean = raw.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : children.entrySet()) {
                String setter = "set" + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                // A key with no matching setter is skipped. Firebase's mapper also fills public
                // fields and logs a warning for keys it can't place.
                for (Method m : raw.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        m.invoke(bean, convert(e.getValue(), m.getGenericParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map to " + raw.getName() + " (it needs a no-argument constructor)", e);
        }
    }
}
