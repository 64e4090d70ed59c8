/*
 * Turns Wi-Fi on if it is off and requests a scan, then returns the WifiManager, or null, so the
 * caller can read scan results later.
 */
package zalbeto.com.zalbeto.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiManagerUtils
{
    public static WifiManager startScanWifiList(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) wifiManager.setWifiEnabled(true);
            wifiManager.startScan();
        }
        return wifiManager;
    }
}
