package com.valratro.michael.base.session;

import java.util.HashMap;

/**
 * Objetos compartidos entre pantallas de la app, por llave, mientras vive el proceso.
 */
public class session {

    private static final session ourInstance = new session();
    private final HashMap<String, Object> datos = new HashMap<>();

    public static session getInstance() {
        return ourInstance;
    }

    private session() {
    }

    public void saveInsession(String key, Object value) {
        // A value saved under an existing key replaces the old one.
        datos.put(key, value);
    }

    public Object getInsession(String key) {
        // Returns null when the key is missing. The caller casts to the type it saved.
        return datos.get(key);
    }

    public void removeInsession(String key) {
        datos.remove(key);
    }
}
