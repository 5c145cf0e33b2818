/*
 * Runtime permission helper. requestPermissionsResult asks the system only for the permissions
 * still missing and parks the listener under its request code in a static map. The activity must
 * pass its onRequestPermissionsResult on to this class, which then takes the listener out and
 * tells it the outcome.
 */
package com.brarovex.http.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPermissionUtils {

    /**
     * Keyed by request code, so a second request with the same code made before the answer arrives
     * replaces the first listener.
     */
    private static final Map<Integer, OnPermissionListener> listeners = new HashMap<>();

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only for the permissions not yet granted; the answer comes through
     * onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // When everything is already granted, the listener is called at once and nothing is
        // stored.
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove means each listener fires at most once; an unknown code is ignored.
        OnPermissionListener listener = listeners.remove(requestCode);
        if (listener == null) {
            return;
        }
        // An empty result array counts as denied; otherwise every entry must be granted, so
        // [GRANTED, DENIED] gives denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
