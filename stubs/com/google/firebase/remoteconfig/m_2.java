// Stand-in for Firebase Remote Config under its shrunken name (com.google.firebase.remoteconfig.m_2): no service; every key reads "" unless a test sets defaults.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class m_2 {
    private final Map<String, String> values = new HashMap<>();

    m_2() {
    }

    public static m_2 c() {
        return FirebaseRemoteConfig.getInstance();
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String e(String key) {
        return getString(key);
    }

    /** Replaces the held values; only tests call it. */
    public void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
