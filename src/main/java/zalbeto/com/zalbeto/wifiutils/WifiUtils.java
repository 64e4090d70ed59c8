/*
 * Keeps one live instance whose receiver listens for scan results, network state and supplicant
 * state. An attempt started through connect or isNetworkExist records the quoted SSID it expects
 * and arms a 30-second timeout. report then calls connectionListener at most once per attempt, on
 * whichever comes first: connection to that SSID, an authentication error, or the timeout. The
 * builder setters only store a target until start runs it, either as WPS with a PIN or as a WPA
 * network. withContext replaces the previous instance, cancelling its timeout and unregistering
 * its receiver first.
 */
package zalbeto.com.zalbeto.wifiutils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import zalbeto.com.zalbeto.utils.WifiResultListener;

/**
 * One live instance: its receivers hand finished scans to the listener and report the outcome of
 * each connection attempt (connected to the network asked for, authentication error or timeout).
 */
public class WifiUtils {

    public interface ConnectionListener {
        void onResult(boolean isSuccess);
    }

    /**
     * In milliseconds, so 30000 gives an attempt 30 seconds.
     */
    private static final long TIMEOUT = 30000;
    private static WifiUtils instance;

    private final Context context;
    private final WifiManager wifiManager;
    private final WifiResultListener resultListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable object, so removeCallbacks can cancel exactly this pending timeout.
     */
    private final Runnable timeout = () -> report(false);
    private ConnectionListener connectionListener;
    private ConnectionListener wpsListener;
    /**
     * Left empty, start does nothing unless connectWith or a WPS PIN supplied a target.
     */
    private String ssid = "";
    private String password = "";
    private String wpsBssid;
    private String wpsPin;
    /** Quoted SSID of the attempt in progress, or null. */
    private String expected;

    /**
     * Registered without a Handler, so onReceive runs on the main thread, the same thread as the
     * timeout; report therefore never runs concurrently.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                if (resultListener != null) resultListener.wifiScanResult(wifiManager.getScanResults());
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // -1 is the default when the broadcast carries no error extra.
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                    report(false);
                }
            } else {
                // Only NETWORK_STATE_CHANGED_ACTION reaches here, as it is the one other action in
                // the filter.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes, which is why
                // expected is stored quoted.
                if (info != null && info.isConnected() && expected != null
                        && expected.equals(getCurrentSsid(context))) {
                    report(true);
                }
            }
        }
    };

    private WifiUtils(Context context, WifiResultListener resultListener) {
        // The application context keeps the receiver and this static instance from holding on to
        // an activity.
        this.context = context.getApplicationContext();
        this.resultListener = resultListener;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    public static WifiUtils withContext(Context context, WifiResultListener resultListener) {
        if (instance != null) {
            instance.handler.removeCallbacks(instance.timeout);
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is no
                // longer registered.
                instance.context.unregisterReceiver(instance.receiver);
            } catch (IllegalArgumentException e) {
                // already gone with its context
            }
        }
        instance = new WifiUtils(context, resultListener);
        return instance;
    }

    public static WifiUtils withContext(Context context) {
        return withContext(context, null);
    }

    public static WifiUtils getInstance() {
        return instance;
    }

    public WifiUtils connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionListener listener) {
        connectionListener = listener;
        return this;
    }

    public WifiUtils connectWithWps(String bssid, String pin) {
        wpsBssid = bssid;
        wpsPin = pin;
        return this;
    }

    public WifiUtils onConnectionWpsResult(ConnectionListener listener) {
        wpsListener = listener;
        return this;
    }

    public void start() {
        // A stored PIN takes precedence and stays on the instance, so later start calls also go
        // through WPS.
        if (wpsPin != null) {
            WpsInfo info = new WpsInfo();
            info.setup = WpsInfo.KEYPAD;
            info.BSSID = wpsBssid;
            info.pin = wpsPin;
            wifiManager.startWps(info, new WifiManager.WpsCallback() {
                @Override
                public void onStarted(String pin) {
                }

                @Override
                public void onSucceeded() {
                    // wpsListener must be set before start, since both callbacks call it directly.
                    wpsListener.onResult(true);
                }

                @Override
                public void onFailed(int reason) {
                    wpsListener.onResult(false);
                }
            });
        } else if (!ssid.isEmpty()) {
            connect(wpa(ssid, password));
        }
    }

    public void connectWifi(List<ScanResult> scanResults, int index, String password) {
        // index must lie within scanResults.
        connect(wpa(scanResults.get(index).SSID, password));
    }

    public void connectOpenNetwork(Activity activity, WifiManager manager) {
        ScanResult best = null;
        // Keeps the strongest visible network that has a name and whose capability string mentions
        // neither WPA nor WPS; between levels -70 and -50, -50 wins.
        for (ScanResult result : manager.getScanResults()) {
            if (result.SSID != null && !result.SSID.isEmpty() && !result.capabilities.contains("WPA")
                    && !result.capabilities.contains("WPS") && (best == null || result.level > best.level)) {
                best = result;
            }
        }
        if (best != null) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quote(best.SSID);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            connect(config);
        }
    }

    public boolean isNetworkExist(String ssid, String bssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved configs store the SSID quoted, so the plain ssid is quoted before
                // comparing.
                if (quote(ssid).equals(config.SSID)) {
                    expect(config.SSID);
                    if (config.SSID.equals(getCurrentSsid(context))) {
                        // Already on that network, so success is reported at once; otherwise the
                        // network is enabled and the receiver or timeout decides.
                        report(true);
                    } else {
                        wifiManager.enableNetwork(config.networkId, true);
                    }
                    return true;
                }
            }
        }
        // Also reached when getConfiguredNetworks returns null; no attempt is started and no
        // timeout is armed.
        return false;
    }

    public String getCurrentSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // Null when the manager or its connection info is unavailable, which never equals a
        // non-null expected value.
        return info == null ? null : info.getSSID();
    }

    public void disableWIFI() {
        wifiManager.setWifiEnabled(false);
    }

    private static String quote(String ssid) {
        // "Home" becomes "\"Home\"", the quoted form WifiConfiguration uses for SSIDs and
        // passphrases.
        return "\"" + ssid + "\"";
    }

    private static WifiConfiguration wpa(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        config.preSharedKey = quote(password);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return config;
    }

    private void connect(WifiConfiguration config) {
        expect(config.SSID);
        // addNetwork returns -1 on failure; enableNetwork then fails, and the timeout reports
        // false.
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
    }

    private void expect(String quotedSsid) {
        expected = quotedSsid;
        // Re-arming cancels any earlier timeout, so a new attempt gets the full 30 seconds and
        // replaces the previous one.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT);
    }

    private void report(boolean isSuccess) {
        // The null check drops late events after a result, such as a second connected broadcast or
        // a timeout racing a success.
        if (expected == null) return;
        expected = null;
        handler.removeCallbacks(timeout);
        if (connectionListener != null) connectionListener.onResult(isSuccess);
    }
}
