// Small replacement for the PermissionGen library, written for this app.
package kr.co.namee.permissiongen;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

public class PermissionGen {

    private final Fragment mFragment;
    private int mRequestCode;
    private String[] mPermissions;

    private PermissionGen(Fragment fragment) {
        mFragment = fragment;
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        needPermission(mFragment, mRequestCode, mPermissions);
    }

    public static void needPermission(Fragment fragment, int requestCode, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // Once any permission is missing, this stub requests the whole list, unlike the
                // library, which asks only for the permissions that are still denied.
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        invoke(fragment, true, requestCode);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(fragment, granted, requestCode);
    }

    private static void invoke(Fragment fragment, boolean success, int requestCode) {
        for (Method method : fragment.getClass().getDeclaredMethods()) {
            PermissionSuccess onSuccess = method.getAnnotation(PermissionSuccess.class);
            PermissionFail onFail = method.getAnnotation(PermissionFail.class);
            if (success ? onSuccess != null && onSuccess.requestCode() == requestCode
                    : onFail != null && onFail.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(fragment);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
