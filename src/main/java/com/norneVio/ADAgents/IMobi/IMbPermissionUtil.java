/*
 * Checks, on Android 6.0 (API 23) and later, which of six permissions the app lacks and asks for
 * all missing ones in one runtime request. A static flag, set after a pass that throws nothing,
 * makes every later call return at once.
 */
package com.norneVio.ADAgents.IMobi;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class IMbPermissionUtil {
    /**
     * Stays false below API 23 and after a failed pass, so only a completed pass on API 23+ stops
     * further checks.
     */
    private static boolean permissionFlag = false;
    /**
     * Names of missing permissions, added in the order checked; nothing in this class removes
     * them.
     */
    private static List<String> mNeedRequestPMSList = new ArrayList<String>();

    /**
     * The request is made against the given Activity, so the grant result arrives in its
     * onRequestPermissionsResult with request code 100; this method does not wait for it.
     */
    public static void checkAndRequestPermissions(Activity activity) {
        try {
            // Before API 23 permissions are granted at install time, so nothing is checked or
            // requested.
            if (permissionFlag || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            //check permission
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }
            // For example, if only READ_PHONE_STATE and ACCESS_FINE_LOCATION are missing, one
            // request with those two names is made; with none missing no request is made, but the
            // flag is still set.
            if (mNeedRequestPMSList.size() > 0) {
                //still has permissions not agree , need request permission
                String[] permissions = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions, 100);
            }
            permissionFlag = true;
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the flag false so the next call
            // checks again.
            e.printStackTrace();
        }

    }
}
