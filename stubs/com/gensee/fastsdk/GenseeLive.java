// Stand-in for the Gensee SDK (fastsdk): global set-up; offline there is nothing to configure. Written from the app's calls; not the vendor's code.
package com.gensee.fastsdk;

import android.content.Context;

public class GenseeLive {

    public static void initConfiguration(Context context) {
    }
}
