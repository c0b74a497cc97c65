// Stand-in for AnyPermission: asks for the overlay permission through the system settings screen and
// reports whether it is now granted, written from the app's calls; not the vendor's code.
package per.goweii.anypermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Reports success at once when overlays are already allowed. Otherwise it runs the optional
 * pre-step, whose next() opens the overlay settings screen through a headless fragment; on return,
 * that fragment reports success or failure from the current permission state.
 */
public class OverlayRequester {

    private final Context context;
    private OnPermissionProcess<Void> withoutPermission;

    OverlayRequester(Context context) {
        this.context = context;
    }

    /** 没有权限时先调用它（如先弹说明框），由它决定继续还是放弃。 */
    public OverlayRequester onWithoutPermission(OnPermissionProcess<Void> process) {
        withoutPermission = process;
        return this;
    }

    public void start(final RequestListener listener) {
        if (Settings.canDrawOverlays(context)) {
            listener.onSuccess();
            return;
        }
        OnPermissionProcess.Processor processor = new OnPermissionProcess.Processor() {
            @Override
            public void next() {
                ResultFragment fragment = new ResultFragment();
                fragment.listener = listener;
                ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "AnyPermission").commitNow();
                fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())), 43);
            }

            @Override
            public void cancel() {
                listener.onFailed();
            }
        };
        if (withoutPermission != null) {
            withoutPermission.process(null, processor);
        } else {
            processor.next();
        }
    }

    /** 无界面的 Fragment，从设置页回来时按当前权限状态回报。 */
    public static class ResultFragment extends Fragment {
        RequestListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 界面重建后新建的实例没有请求方，无人等待结果
            if (listener != null) {
                if (Settings.canDrawOverlays(getActivity())) {
                    listener.onSuccess();
                } else {
                    listener.onFailed();
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
