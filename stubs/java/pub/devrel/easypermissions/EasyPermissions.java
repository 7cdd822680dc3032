/*
 * Stand-in (stubs/) for EasyPermissions (pub.devrel.easypermissions), support-library flavour,
 * which no registry serves (only an androidx build is). Only the members the app calls, written
 * from its callers: check, request (showing the rationale first where Android asks for one), and
 * hand a result to the callbacks and to the @AfterPermissionGranted methods.
 */
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        if (hasPermissions(fragment.getContext(), perms)) {
            int[] granted = new int[perms.length];
            onRequestPermissionsResult(requestCode, perms, granted, fragment);
            return;
        }
        boolean explain = false;
        for (String perm : perms) explain |= fragment.shouldShowRequestPermissionRationale(perm);
        if (!explain) {
            fragment.requestPermissions(perms, requestCode);
            return;
        }
        // Cancel here only closes the dialog; the library's rationale dialog reports the
        // permissions to onPermissionsDenied instead.
        new AlertDialog.Builder(fragment.getContext()).setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (d, w) -> fragment.requestPermissions(perms, requestCode))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                if (!denied.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
            if (denied.isEmpty()) runAnnotatedMethods(receiver, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = m.getAnnotation(AfterPermissionGranted.class);
                // A matching method with parameters is skipped here; the library throws a
                // RuntimeException for it instead.
                if (ann == null || ann.value() != requestCode || m.getParameterTypes().length != 0) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(receiver);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
