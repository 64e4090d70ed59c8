/*
 * Callback that receives the list of Wi-Fi scan results from a completed scan.
 */
package zalbeto.com.zalbeto.utils;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiResultListener
{
    void wifiScanResult(List<ScanResult> scanResults);

}
