/*
 * Reports whether the device's brand or manufacturer equals Samsung, ignoring case. Both Build
 * values are read once when the class loads, and a null in either gives false.
 */
package app.device;

import android.os.Build;

public class DeviceBrand {
    private static String brand = Build.BRAND;
    private static String manufacturer = Build.MANUFACTURER;

    public static boolean isSamsung() {
        if(brand != null && manufacturer != null) {
            return (brand.compareToIgnoreCase("Samsung") == 0 ||
                    manufacturer.compareToIgnoreCase("Samsung") == 0);
        } else
            return false;
    }
}
