// Stand-in for AnyPermission: entry point for the overlay (draw over other apps) permission,
// written from the app's calls; not the vendor's code.
package per.goweii.anypermission;

import android.content.Context;

public final class AnyPermission {

    private final Context context;

    private AnyPermission(Context context) {
        this.context = context;
    }

    /** context 需是 Activity：去系统设置页开启权限后要从它拿回结果。 */
    public static AnyPermission with(Context context) {
        return new AnyPermission(context);
    }

    public OverlayRequester overlay() {
        return new OverlayRequester(context);
    }
}
