// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the one instance of m_2, which holds the values.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig extends m_2 {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public static FirebaseRemoteConfig c() {
        return INSTANCE;
    }
}
