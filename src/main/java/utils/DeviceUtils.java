/*
 * Makes a random UUID string; each call gives a different one.
 */
package utils;

import java.util.UUID;

public class DeviceUtils {

    public static String generateDeviceId() {
        return UUID.randomUUID().toString();
    }
}
