/*
 * Part of the Firebase stand-ins (Firebase is not served here). Each stand-in keeps its state for
 * the running application, so a new application (a new test) starts empty. A run with data names
 * a JSON file in the system property firebase.data:
 *   {"database": {...the starting tree...}, "accounts": {"e-mail": "password", ...},
 *    "rules": {"path": {"child": false}}}   (a path whose rule is false can't be read)
 */
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StandInData {

    private StandInData() {
    }

    /** The running application, which owns the stand-ins' state. */
    public static Application app() {
        return ActivityThread.currentApplication();
    }

    /** The part of the starting data under the given name, or null. */
    public static JSONObject part(String name) {
        String file = System.getProperty("firebase.data");
        if (file == null)
            return null;
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8))
                    .optJSONObject(name);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read firebase.data " + file, e);
        }
    }
}
