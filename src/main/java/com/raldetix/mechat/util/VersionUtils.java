package com.raldetix.mechat.util;

public class VersionUtils {

    /**
     * Whether serverVersion is higher than localVersion, comparing dotted numbers part by part:
     * "1.2" < "1.10", "1.0" == "1.0.0". An empty local version counts as lower.
     */
    public static boolean isHighVersion(String localVersion, String serverVersion) {
        String[] local = localVersion == null ? new String[0] : localVersion.trim().split("\\.");
        String[] server = serverVersion == null ? new String[0] : serverVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(local.length, server.length); i++) {
            int l = i < local.length ? toInt(local[i]) : 0;
            int s = i < server.length ? toInt(server[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
