/*
 * Compares dot-separated numeric version strings one segment at a time.
 */
package com.pellator.uplib.utils;

public class VersonUtil {

    /**
     * 按点分段逐段比较数字版本号，如 1.0.10 与 1.0.9
     * @return version1 >= version2 时为 true；version1 为空时为 false
     */
    public static boolean compareVersions(String version1, String version2) {
        if (version1 == null) {
            return false;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        // The shorter version is padded with zeros, so 1.2 equals 1.2.0 and the comparison returns
        // true.
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            int n1 = i < v1.length ? parse(v1[i]) : 0;
            int n2 = i < v2.length ? parse(v2[i]) : 0;
            // The first differing segment decides. For 1.0.10 against 1.0.9 the loop stops at 10 >
            // 9 and returns true. Equal versions fall through to true.
            if (n1 != n2) {
                return n1 > n2;
            }
        }
        return true;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A segment that is not numeric, such as "beta", compares as 0.
            return 0;
        }
    }
}
