package com.samsung.android.feature;

/**
 * Stand-in for Samsung's GATE configuration (a test-automation logging switch of engineering
 * builds): off on the stand-in device unless the system property of the same name is set.
 */
public class SemGateConfig {
    public static boolean isGateEnabled() {
        return Boolean.getBoolean("gate.enabled");
    }

    public static boolean isGateLcdtextEnabled() {
        return Boolean.getBoolean("gate.lcdtext");
    }
}
