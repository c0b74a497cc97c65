// Stand-in for RxPermissions2: asks Android's permission system through a headless fragment and
// emits the answers, written from the app's calls; not the vendor's code.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** 全部授予时发出 true，否则 false。 */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission p : list) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** 按请求顺序逐个发出结果；已授予的不再询问。需在主线程订阅。 */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    if (!isGranted(activity, p)) {
                        missing.add(p);
                    }
                }
                ResultFragment fragment = new ResultFragment();
                fragment.permissions = permissions;
                fragment.emitter = emitter;
                if (missing.isEmpty()) {
                    fragment.emit(activity, new String[0], new int[0]);
                    return;
                }
                activity.getFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitNow();
                fragment.requestPermissions(missing.toArray(new String[0]), 42);
            }
        });
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 无界面的 Fragment，只为收到系统的授权结果。 */
    public static class ResultFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Permission> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            // 界面重建后新建的实例没有请求方，无人等待结果
            if (emitter != null) {
                emit(getActivity(), asked, results);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        // 本次询问的权限取系统返回的结果，其余取当前状态
        void emit(Context context, String[] asked, int[] results) {
            for (String p : permissions) {
                boolean granted = isGranted(context, p);
                for (int i = 0; i < asked.length && i < results.length; i++) {
                    if (asked[i].equals(p)) {
                        granted = results[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                // Each answer carries only the granted flag, not the permission name or rationale
                // flag that RxPermissions' Permission has, so callers must match answers to
                // permissions by their order.
                emitter.onNext(new Permission(granted));
            }
            emitter.onComplete();
        }
    }
}
