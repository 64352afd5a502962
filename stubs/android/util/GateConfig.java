package android.util;

/**
 * Stand-in for the pre-SEM Samsung GATE configuration: the same switches as
 * com.samsung.android.feature.SemGateConfig.
 */
public class GateConfig {
    public static boolean isGateEnabled() {
        return com.samsung.android.feature.SemGateConfig.isGateEnabled();
    }

    public static boolean isGateLcdtextEnabled() {
        return com.samsung.android.feature.SemGateConfig.isGateLcdtextEnabled();
    }
}
