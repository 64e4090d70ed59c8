/*
 * Checks and requests fine-location permission through one shared instance. The request goes
 * through the fragment, so its result arrives in that fragment's onRequestPermissionsResult with
 * request code 103.
 */
package zalbeto.com.zalbeto.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionsAndroid
{
    private static final PermissionsAndroid instance = new PermissionsAndroid();

    public static PermissionsAndroid getInstance() {
        return instance;
    }

    /**
     * True only when the permission is already granted; this call never prompts the user.
     */
    public boolean checkLocationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestForLocationPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 103);
    }
}
