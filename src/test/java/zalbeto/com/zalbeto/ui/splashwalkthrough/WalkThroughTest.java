/*
 * Drives the splash and walk-through screens of SplashWalkThruActivity under Robolectric by
 * advancing the main looper by fixed times, clicking the shared next and close buttons and
 * checking which fragment sits in R.id.container. Wi-Fi state comes from the shadow WifiManager:
 * scan results and connection info are set on it, then the matching system broadcast is sent so
 * the list page reacts. The helpers build on one another: start() grants or withholds location,
 * toWifiList() walks two pages forward and feeds a scan, pick() selects a spinner row by its
 * label, and passwordDialog() fills the latest dialog. What a finished join stores ends up in
 * Prefs, which the later steps read back.
 */
package zalbeto.com.zalbeto.ui.splashwalkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.ui.wificonnection.MainActivity;
import zalbeto.com.zalbeto.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class WalkThroughTest {

    /**
     * Set before each test and cleared after it, so the real spinner selection path stays on only
     * for this class and does not carry over to test classes that run later.
     */
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";
    /**
     * The real manager, used where the app's own calls matter: adding networks, listing saved ones
     * and reading whether Wi-Fi is on.
     */
    private WifiManager wifiManager;
    /**
     * Shadow of the same manager, used to feed scan results and connection info and to read back
     * which network id was enabled last.
     */
    private ShadowWifiManager wifi;
    private ActivityController<SplashWalkThruActivity> controller;
    private SplashWalkThruActivity activity;

    @Before
    public void setUp() {
        // The shadow spinner would also call the listener itself, so a pick would fire twice.
        System.setProperty(REAL_SPINNER, "true");
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi = shadowOf(wifiManager);
    }

    @After
    public void tearDown() {
        System.clearProperty(REAL_SPINNER);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due in
     * that window, which is how the splash delay, the five-second confirmation and the connect
     * timeout are reached without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Level is fixed at -50. The capabilities string decides the flow: "[ESS]" entries join
     * without a dialog, while "[WPA2-PSK-CCMP]" entries ask for a password unless they are already
     * saved.
     */
    private static ScanResult ap(String ssid, String bssid, String caps, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = caps;
        result.frequency = frequency;
        result.level = -50;
        return result;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    private Spinner spinner() {
        return activity.findViewById(R.id.spinner_wifi_list);
    }

    /**
     * The permission has to be granted before the activity is built, because the location request
     * comes while walking into the list page. The closing 5000 ms idle carries past the splash, so
     * callers begin on page one.
     */
    private void start(boolean locationGranted) {
        if (locationGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(SplashWalkThruActivity.class).setup();
        activity = controller.get();
        idle(5000);
    }

    /**
     * Two next clicks lead from page one through page two to WifiListFragment. Scan results must
     * be on the shadow before the broadcast, because the broadcast is what makes the list read
     * them. With no arguments the list gets an empty scan.
     */
    private void toWifiList(ScanResult... scan) {
        start(true);
        click(R.id.btn_next);
        click(R.id.btn_next);
        wifi.setScanResults(Arrays.asList(scan));
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle(100);
    }

    /**
     * Only sets what WifiManager reports as the current connection and broadcasts nothing. The
     * fixed address later shows up as pref_ip_address in the stored-network test.
     */
    private void onNetwork(String ssid, String bssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        wifi.setConnectionInfo(info);
    }

    /**
     * Reports a connected Wi-Fi network through NETWORK_STATE_CHANGED_ACTION; the password test
     * counts its five seconds from this event.
     */
    private void connectedBroadcast() {
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++) rows.add(spinner().getItemAtPosition(i).toString());
        return rows;
    }

    private void pick(String ssid) {
        spinner().setSelection(rows().indexOf(ssid));
        idle(100);
    }

    /**
     * Fills and submits the most recent AlertDialog and returns it, so callers can check whether
     * it stayed open after a rejected password.
     */
    private AlertDialog passwordDialog(String password) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.btn_set).performClick();
        idle(100);
        return dialog;
    }

    /**
     * Wraps the SSID in double quotes, as WifiConfiguration expects, and returns the id the shadow
     * assigns, so a test can compare it with the last enabled id.
     */
    private int saved(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        return wifiManager.addNetwork(config);
    }

    @Test
    public void splashThenPageOneWithHeaderAndCrossCloses() {
        // Built without start(), so no time has passed yet: the splash is showing and the header
        // stays GONE until 5000 ms elapse.
        activity = Robolectric.buildActivity(SplashWalkThruActivity.class).setup().get();
        assertTrue(shown() instanceof SplashFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
        idle(5000);
        assertTrue(shown() instanceof WalkThruOneFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());
        click(R.id.iv_cross);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashLeftForAWhileCarriesOnWhenBack() {
        controller = Robolectric.buildActivity(SplashWalkThruActivity.class).setup();
        activity = controller.get();
        idle(3000);
        // Leaves the activity 3000 ms into the splash and keeps it stopped for another 5000 ms.
        // The check comes only after a further 5000 ms once resumed, so it asserts only that page
        // one is reached.
        controller.pause().saveInstanceState(new Bundle()).stop();
        idle(5000);
        controller.start().resume();
        idle(5000);
        assertTrue(shown() instanceof WalkThruOneFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void nextLeadsToWifiListWithOneRowPerSsidAndCurrentPreselected() throws Exception {
        start(true);
        click(R.id.btn_next);
        assertTrue(shown() instanceof WalkThruTwoFragment);
        click(R.id.btn_next);
        assertTrue(shown() instanceof WifiListFragment);
        // Before any scan, the list holds a single row with the scanning_wifi text.
        assertEquals(Arrays.asList(activity.getString(R.string.scanning_wifi)), rows());
        // Home is saved and made current before the scan, so the list can preselect it without
        // opening a dialog.
        saved("Home");
        onNetwork("Home", "aa:00");
        // Four results: Home on two BSSIDs and bands (2412 and 5180), open Cafe, and an entry with
        // an empty SSID. The three expected rows are Select, Home and Cafe, so neither the
        // duplicate SSID nor the empty one adds a row.
        wifi.setScanResults(Arrays.asList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412),
                ap("Home", "aa:01", "[WPA2-PSK-CCMP]", 5180), ap("Cafe", "bb:00", "[ESS]", 2437),
                ap("", "cc:00", "[ESS]", 2462)));
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertEquals("Select", rows().get(0));
        assertEquals(3, rows().size());
        assertTrue(rows().containsAll(Arrays.asList("Home", "Cafe")));
        assertEquals("Home", spinner().getSelectedItem());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void noCurrentNetworkLeavesSelect() {
        toWifiList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412), ap("Cafe", "bb:00", "[ESS]", 2437));
        assertEquals("Select", spinner().getSelectedItem());
    }

    @Test
    public void passwordChecksAndCancel() {
        toWifiList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412));
        pick("Home");
        // A secured network that is not saved opens exactly one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = passwordDialog("");
        assertEquals("Please enter password to connect.", ShadowToast.getTextOfLatestToast());
        // Seven characters is one short of the eight the check requires. Both rejections keep the
        // dialog open and save no network.
        passwordDialog("1234567");
        assertEquals("Please enter at least 8 digits password.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        // Cancel closes the dialog and moves the spinner back to Select.
        dialog.findViewById(R.id.btn_cancel).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("Select", spinner().getSelectedItem());
    }

    @Test
    public void goodPasswordSavesEnablesAndConfirmsAfterFiveSeconds() throws Exception {
        toWifiList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412));
        pick("Home");
        // Nine characters pass, so the dialog closes, a configuration with quoted SSID and quoted
        // preSharedKey is added, and that id is the one enabled.
        assertFalse(passwordDialog("secret123").isShowing());
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret123\"", config.preSharedKey);
        assertEquals(config.networkId, (int) wifi.getLastEnabledNetwork().first);
        onNetwork("Home", "aa:00");
        connectedBroadcast();
        // The success toast comes five seconds after the connected broadcast: it is absent at 4800
        // ms and present once 200 ms more have run.
        idle(4800);
        assertFalse("CONNECTED TO Home".equals(ShadowToast.getTextOfLatestToast()));
        idle(200);
        assertEquals("CONNECTED TO Home", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authErrorSaysCouldNotConnect() {
        toWifiList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412));
        pick("Home");
        passwordDialog("wrongpass");
        // An authentication error from the supplicant gives the failure toast, resets the spinner
        // to Select and leaves Wi-Fi disabled.
        broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        assertEquals("COULDN'T CONNECT TO Home", ShadowToast.getTextOfLatestToast());
        assertEquals("Select", spinner().getSelectedItem());
        assertFalse(wifiManager.isWifiEnabled());
    }

    @Test
    public void noConnectionWithinTimeoutSaysCouldNotConnect() {
        toWifiList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412));
        pick("Home");
        passwordDialog("secret123");
        // No connected broadcast is ever sent, and 30000 ms of idle is enough for the failure
        // toast to appear.
        idle(30000);
        assertEquals("COULDN'T CONNECT TO Home", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openAndSavedNetworksJoinWithoutDialog() {
        toWifiList(ap("Cafe", "bb:00", "[ESS]", 2437), ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412));
        // Home is saved after the scan but before it is picked.
        int home = saved("Home");
        // Picking open Cafe adds and enables a configuration that allows KeyMgmt.NONE, with no
        // dialog.
        pick("Cafe");
        WifiConfiguration cafe = wifi.getWifiConfiguration((int) wifi.getLastEnabledNetwork().first);
        assertEquals("\"Cafe\"", cafe.SSID);
        assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // Picking the saved Home enables its existing id, again with no dialog.
        pick("Home");
        assertEquals(home, (int) wifi.getLastEnabledNetwork().first);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void closedWithinFiveSecondsOfAJoin() throws Exception {
        toWifiList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412));
        saved("Home");
        onNetwork("Home", "aa:00");
        pick("Home");
        // Closing and destroying right after joining the current network, then idling past five
        // seconds, must not throw from work still pending. The test asserts nothing else.
        click(R.id.iv_cross);
        controller.pause().stop().destroy();
        idle(5000);
    }

    private void joinHomeAndNext() throws Exception {
        toWifiList(ap("Home", "aa:00", "[WPA2-PSK-CCMP]", 2412));
        click(R.id.btn_next);
        assertEquals("Please select network first.", ShadowToast.getTextOfLatestToast());
        saved("Home");
        onNetwork("Home", "aa:00");
        pick("Home");
        // Right after the pick, next only asks the user to hold on. After 5000 ms the join is
        // confirmed and the same button moves on.
        click(R.id.btn_next);
        assertEquals(activity.getString(R.string.hold_on_to_connect), ShadowToast.getTextOfLatestToast());
        idle(5000);
        click(R.id.btn_next);
    }

    @Test
    public void nextNeedsPickAndConfirmedJoinThenStoresNetwork() throws Exception {
        joinHomeAndNext();
        assertTrue(shown() instanceof WifiIdentityFragment);
        assertEquals("192.168.1.23", Prefs.getString(activity.getString(R.string.pref_ip_address), ""));
        assertEquals("Home", Prefs.getString(activity.getString(R.string.pref_ssid), ""));
        assertEquals("aa:00", Prefs.getString(activity.getString(R.string.pref_bssid), ""));
    }

    @Test
    public void stationNameThenPagesThreeFourAndMainActivityAndSkipNextTime() throws Exception {
        joinHomeAndNext();
        ((EditText) activity.findViewById(R.id.et_identify_name)).setText("Alpha");
        click(R.id.btn_next);
        assertEquals("Alpha", Prefs.getString(activity.getString(R.string.pref_identify_name), ""));
        assertTrue(shown() instanceof WalkThruThreeFragment);
        click(R.id.btn_next);
        assertTrue(shown() instanceof WalkThruFourFragment);
        click(R.id.btn_next);
        // The last page starts MainActivity and finishes. A second launch goes straight to
        // MainActivity, so the finished walk-through is remembered in state that outlives the
        // first activity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Activity again = Robolectric.buildActivity(SplashWalkThruActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyStationNameStoresAppName() {
        start(true);
        // Jumps straight to the identity page; with the name left empty, next stores the app_name
        // string.
        activity.replaceFragment(WifiIdentityFragment.class, "", false, null, null);
        click(R.id.btn_next);
        assertEquals(activity.getString(R.string.app_name), Prefs.getString(activity.getString(R.string.pref_identify_name), ""));
    }

    @Test
    public void locationPermissionAskedWith103AndAnswerShown() {
        // Without the location permission, reaching the list page requests it.
        start(false);
        click(R.id.btn_next);
        click(R.id.btn_next);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The mask keeps the low 16 bits and drops any fragment index the support library adds in
        // the upper bits when a fragment makes the request.
        assertEquals(103, request.requestCode & 0xffff);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The fragment's private client is read by reflection. While the answer is pending it is
        // neither connected nor connecting, and no toast has shown yet.
        GoogleApiClient client = ReflectionHelpers.getField(shown(), "mGoogleApiClient");
        idle(1000);
        assertFalse(client.isConnected() || client.isConnecting());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Delivering the grant through the activity, with the request code as recorded, produces
        // the granted toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Location Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledGpsPromptAsksAgain() {
        toWifiList();
        // A RESOLUTION_REQUIRED settings result carrying a PendingIntent makes the fragment start
        // that resolution for a result, which the shadow records as an intent sender request.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        ((WifiListFragment) shown()).onResult(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution)));
        // Answering that request code with RESULT_CANCELED leads to an "enable Gps" snackbar.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_CANCELED, null);
        idle(100);
        assertEquals("enable Gps", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }
}
