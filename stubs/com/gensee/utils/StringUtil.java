// Stand-in for the Gensee SDK: string helper, written from the app's calls; not the vendor's code.
package com.gensee.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
