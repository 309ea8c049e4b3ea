// Stand-in for Firebase Crashlytics (crash reporting is an outside service): keeps the custom keys in memory.
package com.google.firebase.crashlytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Returns a ready instance without any FirebaseApp, unlike Crashlytics, whose getInstance
     * throws if the default app was never initialised.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
