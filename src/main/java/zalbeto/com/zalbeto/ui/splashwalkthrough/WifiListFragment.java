/*
 * Lets the user pick a nearby Wi-Fi network from a spinner and join it; on Next it saves the IP
 * address, SSID and BSSID and opens WifiIdentityFragment. wifiScanResult builds the spinner items
 * and two maps from the scan, onItemSelected starts an open, WPA or WPS connection, and
 * checkResult with the delayed isConnected decides isConnectedToWifi. A GoogleApiClient meanwhile
 * checks location permission and settings. These callbacks share SSID, BSSID, selection and the
 * maps, and a scan must fill wifiLists before a non-zero item can be chosen.
 */
package zalbeto.com.zalbeto.ui.splashwalkthrough;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentWifiListBinding;
import zalbeto.com.zalbeto.models.WifiListViewModel;
import zalbeto.com.zalbeto.utils.PermissionsAndroid;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.utils.WifiManagerUtils;
import zalbeto.com.zalbeto.utils.WifiResultListener;
import zalbeto.com.zalbeto.wifiutils.WifiUtils;

public class WifiListFragment extends BaseFragment<FragmentWifiListBinding, WifiListViewModel>
        implements AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>,
        WifiResultListener{

    private String SSID = "";
    private String BSSID = "";
    /**
     * Spinner position of the chosen network; 0 is the "Select" item and makes Next refuse.
     */
    private int selection = 0;
    private static final int LOCATION_PICKER_REQUEST = 101;
    /**
     * One ScanResult per SSID, in the order that also gave the spinner its items 1..n.
     */
    private HashMap<String, ScanResult> wifiLists;
    private boolean isConnectedToWifi = false;
    /**
     * BSSID to SSID for every scanned access point, so isConnected can recognize any one of a
     * network's access points.
     */
    private HashMap<String,String> allNetworks;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private WifiManager mainWifiObj;

    @Override
    protected Class<WifiListViewModel> viewModelClass() {
        return WifiListViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new WifiListViewModel();
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mainWifiObj is later read by wifiScanResult; without an activity it stays null.
        if(getActivity() != null){
            mainWifiObj = WifiManagerUtils.startScanWifiList(getActivity());
        }
        // A single placeholder item sits at position 0, so selecting it does nothing until a scan
        // supplies real networks.
        String[] sampleStr = {getString(R.string.scanning_wifi)};
        if(getActivity() != null) {
            getBinding().spinnerWifiList.setAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, sampleStr));
        }
        getBinding().spinnerWifiList.setOnItemSelectedListener(this);



        getBinding().btnNext.setOnClickListener(view -> {
            // The mode is stored on every tap, even when the checks below then refuse to continue.
            Prefs.putString(getString(R.string.mode), "TAP_HOLD");
            if(selection == 0){
                Toast.makeText(getActivity(), "Please select network first.", Toast.LENGTH_SHORT).show();
            } else{
                // isConnectedToWifi is false until isConnected confirms the device is on the
                // chosen network, and every new selection resets it.
                if (isConnectedToWifi){
                    // The cast requires SplashWalkThruActivity to host this fragment.
                    Prefs.putString(getString(R.string.pref_ip_address),
                            ((SplashWalkThruActivity) getActivity()).getIpAddress());
                    Prefs.putString(getString(R.string.pref_ssid),SSID);
                    Prefs.putString(getString(R.string.pref_bssid),BSSID);
                    replaceFragment(WifiIdentityFragment.class,"",false,null,null);
                } else {
                    Toast.makeText(getActivity(), R.string.hold_on_to_connect, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The request must exist before the client connects, because onConnected passes it to the
        // settings check.
        mLocationRequest = generateLocationRequest();
        buildGoogleApiClient();

        checkLocationPermission();

        // Connecting leads to onConnected and the location settings check; onDestroyView
        // disconnects again.
        connectToGoogleApiClient();
        connectWithWpa();
    }

    /**
     * build google api client object for future use.
     */
    private synchronized void buildGoogleApiClient() {
        // Without a context the client stays null, and connectToGoogleApiClient and
        // disconnectFromGoogleApiClient then skip it.
        if(getContext() != null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        System.out.println(requestCode);
        switch (requestCode) {
            // Only request code 103 is handled; any other code is only printed.
            case 103:
                System.out.println(grantResults.length+"<-----grantresult length--->"
                        +(grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    Toast.makeText(getActivity(),"Location Permission Granted",Toast.LENGTH_SHORT).show();
                } else {
                    // Permission denied.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        // On M and above a denied request is told apart: no rationale to show,
                        // which includes "never ask again", only prints, while the other denials
                        // show a toast.
                        if(permissions.length>0) {
                            boolean showRationale = shouldShowRequestPermissionRationale( permissions[0] );

                            if (!showRationale) {
                                // user also checked "never ask again"
                                System.out.println("Go to settings>>>>>>");
                            }  else {
                                Toast.makeText(getActivity(),"Location Permission denied",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getActivity(),"Location Permission denied",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(),"Location Permission denied",Toast.LENGTH_SHORT).show();
                    }


                }
                return;
        }
    }


    /**
     * Check for location permission and request it if needed.
     *
     */
    private void checkLocationPermission() {
        if(getActivity() != null) {
            // When the permission is missing the request is made through this fragment, so the
            // answer arrives in onRequestPermissionsResult.
            if (!PermissionsAndroid.getInstance().checkLocationPermission(getActivity())) {
                PermissionsAndroid.getInstance().requestForLocationPermission(this);
            } else {
                getLastLocation();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Each selection starts as not connected, so Next stays blocked until the check for
            // this choice succeeds.
            isConnectedToWifi = false;

            if (parent.getId() == R.id.spinner_wifi_list) {
                // the fragment may already be detached from its activity
                if (getActivity() != null){
                    if(position != 0) {
                        selection = position;
                        // values() iterates in the same order as the entrySet() that built the
                        // spinner items while the map is unchanged, so position - 1 picks the
                        // chosen network; e.g. position 2 gives index 1.
                        List<ScanResult> scanResults = new ArrayList<>(wifiLists.values());
                        SSID = getBinding().spinnerWifiList.getSelectedItem().toString();

                        BSSID = scanResults.get(position - 1).BSSID;
                        System.out.println(BSSID+"<<< WifiListFragment.onItemSelected >>>"+SSID);
                        // A network whose capabilities mention neither "WPS" nor "WPA" is joined
                        // without a password through mainWifiObj.
                        if (!scanResults.get(position - 1).capabilities.contains("WPS")
                                && !scanResults.get(position - 1).capabilities.contains("WPA")) {
                            WifiUtils.getInstance().connectOpenNetwork(getActivity(), mainWifiObj);
                        } else if (!WifiUtils.getInstance().isNetworkExist(SSID,BSSID)) {
                            // WPA is tested first, so a network advertising both WPA and WPS is
                            // asked for a WPA password.
                            if (scanResults.get(position - 1).capabilities.contains("WPA")) {
                                showPasswordDialog(scanResults, position, "WPA");
                            } else if (scanResults.get(position - 1).capabilities.contains("WPS")) {
                                showPasswordDialog(scanResults, position, "WPS");
                            }
                        }
                    } else{
                        // Choosing "Select" again clears the choice, so Next refuses until a
                        // network is picked.
                        selection = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPasswordDialog(final List<ScanResult> scanResults, final int position, final String stringType) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_password, null);
        final EditText etPassword = view.findViewById(R.id.et_password);
        final AppCompatButton btnCancel = view.findViewById(R.id.btn_cancel);
        final AppCompatButton btnSet = view.findViewById(R.id.btn_set);
        // Not cancelable, so only Set or Cancel closes the dialog and each path decides what
        // happens to the spinner.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(false)
                .create();

                btnSet.setOnClickListener(v -> {
                    String pass = etPassword.getText().toString();
                    if (pass.isEmpty()) {
                        Toast.makeText(getActivity(), "Please enter password to connect.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Fewer than 8 characters keeps the dialog open; 8 is the shortest WPA
                        // passphrase.
                        if (pass.length() < 8) {
                            Toast.makeText(getActivity(), "Please enter at least 8 digits password.", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            // WPA goes to connectWifi with the list index position - 1, while WPS
                            // uses the BSSID stored by onItemSelected and reports to checkResult.
                            if(stringType.equalsIgnoreCase("WPA")) {
                                WifiUtils.getInstance().connectWifi(scanResults, position - 1,
                                        pass);
                            } else if (scanResults.get(position-1).capabilities.contains("WPS")) {

                                if(getActivity() != null) {
                                    WifiUtils.withContext(getActivity()).connectWithWps(BSSID, pass)
                                            .onConnectionWpsResult(this::checkResult)
                                            .start();
                                }
                            }
                        }
                    }

                });

                btnCancel.setOnClickListener(v -> {
                    // Moving the spinner back to 0 makes onItemSelected clear selection, so a
                    // cancelled dialog leaves no network chosen.
                    getBinding().spinnerWifiList.setSelection(0);
                    dialog.dismiss();
                });

        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        //Before requesting location update, lets first check location is on or not by calling LocationSettingsRequest
        buildLocationSettingsRequest(mLocationRequest,mGoogleApiClient,this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Result of LocationSettingsRequest
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Only SUCCESS goes on to getLastLocation; the other two handled codes either ask the user
        // or show a toast.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                getLastLocation();
                break;
            // The system dialog is launched through this fragment, so its outcome comes back to
            // onActivityResult under LOCATION_PICKER_REQUEST. If the intent cannot be sent, only a
            // toast is shown.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog, and check the result in onActivityResult().
                    startIntentSenderForResult(status.getResolution().getIntentSender(), LOCATION_PICKER_REQUEST, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    Toast.makeText(getActivity(),"User chose not to make required location settings changes.",Toast.LENGTH_SHORT).show();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Toast.makeText(getActivity(),"Location settings are inadequate, and cannot be fixed here",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    private void getLastLocation() {
    }



    private void buildLocationSettingsRequest(LocationRequest locationRequest, GoogleApiClient googleApiClient, ResultCallback<LocationSettingsResult> resultCallback) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // setAlwaysShow(true) asks Play services to show the enable-location dialog whenever a
        // resolution is needed.
        builder.setAlwaysShow(true);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest);
        pendingResult.setResultCallback(resultCallback);

    }

    /**
     * Generates the LocationRequest object used to request
     * for device location updates
     */
    private LocationRequest generateLocationRequest(){
        // The request is used here only to describe the wanted accuracy and intervals to
        // checkLocationSettings: high accuracy, 5000 ms between updates, no faster than 1000 ms.
        LocationRequest locationRequest = LocationRequest.create();
        //set update interval...
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        return locationRequest;
    }

    private void connectToGoogleApiClient() {
        if(mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void disconnectFromGoogleApiClient() {
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1 and RESULT_CANCELED is 0, so this check lets both through and the switch
        // tells them apart.
        if(getActivity() != null && resultCode>= Activity.RESULT_OK && requestCode == LOCATION_PICKER_REQUEST){
            switch (resultCode) {
                case Activity.RESULT_OK:
                    getLastLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    // if user does not allow to enable gps, prompt to enable it
                    Snackbar.make(getBinding().getRoot(), "enable Gps", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Enable", v ->
                                    buildLocationSettingsRequest(mLocationRequest, mGoogleApiClient, WifiListFragment.this))
                            .show();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the connect made in onActivityCreated, which runs again each time the view is
        // rebuilt.
        disconnectFromGoogleApiClient();
    }

    @Override
    public void wifiScanResult(List<ScanResult> results) {

        if(getActivity() != null) {
            // Both maps are rebuilt on every scan, so networks gone from the latest scan disappear
            // from the spinner and from the isConnected lookup.
            wifiLists = new HashMap<>();
            allNetworks = new HashMap<>();
            // The list comes from mainWifiObj, not from the results argument, so onActivityCreated
            // must have set mainWifiObj first.
            final List<ScanResult> wifiScanList = mainWifiObj.getScanResults();
            System.out.println("Wifi list size--->" + wifiScanList.size());
            String currentSSID;
            if (WifiUtils.getInstance().getCurrentSsid(getActivity()) == null) {
                currentSSID = "";
            } else {
                currentSSID = WifiUtils.getInstance().getCurrentSsid(getActivity());
            }
            for (int index = 0; index < wifiScanList.size(); index++) {
                System.out.println("WifiScanReceiver.onReceive>>>>>"+wifiScanList.get(index));
                if (wifiScanList.get(index).SSID != null && !wifiScanList.get(index).SSID.isEmpty()) {
                    // Quotes are stripped so the keys compare with plain BSSID and SSID strings;
                    // entries with a null or empty SSID are dropped.
                    allNetworks.put(wifiScanList.get(index).BSSID.replace("\"", ""), wifiScanList.get(index).SSID.replace("\"", ""));
                    // keep one entry per SSID, the one with the highest frequency
                    if (!wifiLists.containsKey(wifiScanList.get(index).SSID)) {
                        wifiLists.put(wifiScanList.get(index).SSID, wifiScanList.get(index));
                    } else if (wifiScanList.get(index).frequency > wifiLists.get(wifiScanList.get(index).SSID).frequency) {
                        wifiLists.put(wifiScanList.get(index).SSID, wifiScanList.get(index));
                    }
                }
            }
            // One extra slot holds "Select" at index 0, so spinner position p maps to entry p - 1;
            // three distinct SSIDs give four items.
            String[] stringArray = new String[wifiLists.size() + 1];
            int i = 1;
            stringArray[0] = "Select";
            System.out.println("Current Ssid-->" + currentSSID);
            selection = 0;
            for (Map.Entry<String, ScanResult> entry : wifiLists.entrySet()) {
                stringArray[i] = entry.getKey();
                // currentSSID is matched against the key wrapped in double quotes; if the device
                // is on "Home" at index 2, selection becomes 2 and that item is preselected.
                if (currentSSID != null && !currentSSID.isEmpty() && currentSSID.equalsIgnoreCase("\"" + entry.getKey() + "\"")) {
                    selection = i;
                }
                i++;
            }
            getBinding().spinnerWifiList.setAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, stringArray));
            // Changing the spinner's selection reports the item to onItemSelected, which then
            // handles the preselected network like a user choice.
            getBinding().spinnerWifiList.setSelection(selection);

        }
    }


    private void connectWithWpa() {

        if(getActivity() != null) {
            // The builder gets empty SSID and password and this fragment as listener, and its
            // result reaches checkResult.
            WifiUtils.withContext(getActivity(), this).connectWith("", "")
                    .onConnectionResult(this::checkResult)
                    .start();
        }
    }


    /**
     * Used as the result callback for both the WPA and the WPS connection; success hands over to
     * the delayed check instead of trusting the report.
     */
    private void checkResult(boolean isSuccess) {
        if (isSuccess) {
            isConnected(BSSID);
        } else {
            isConnectedToWifi = false;
            // On failure Wi-Fi is turned off through WifiUtils and the spinner returns to
            // "Select", so Next is blocked again.
            WifiUtils.getInstance().disableWIFI();
            selection = 0;
            getBinding().spinnerWifiList.setSelection(selection);
            Toast.makeText(getActivity(), "COULDN'T CONNECT TO " + SSID, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * After 5000 ms, the connection counts as established when the BSSID the device is connected
     * to appears in allNetworks from the latest scan paired with SSID. isConnectedToWifi is set
     * either way, before any UI check; nothing is checked once the fragment has left its activity.
     */
    public void isConnected(String bssid) {
        if(getActivity() != null) {
            // The Handler posts to the looper of the calling thread, so this must be called from a
            // thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // The activity is looked up again when the delay ends, because the fragment may
                // have been detached during the 5000 ms.
                WifiManager wifiManager = getActivity() == null ? null : (WifiManager) getActivity()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    System.out.println(bssid + "<-----WifiUtils.isConnected---->" + wifiInfo.getBSSID());
                    for (Map.Entry<String, String> entry : allNetworks.entrySet()) {
                        // E.g. the device reports BSSID aa:bb:cc:dd:ee:ff, allNetworks maps it to
                        // "Home" and SSID is "Home": the check succeeds. The BSSID is compared
                        // case-insensitively.
                        if (entry.getKey().equalsIgnoreCase(wifiInfo.getBSSID()) && SSID.equalsIgnoreCase(entry.getValue())) {
                            isConnectedToWifi = true;
                            isWifiEstablished(true);
                            return;
                        }
                    }
                    isConnectedToWifi = false;
                    isWifiEstablished(false);
                }
            }, 5000);
        }
    }


    private void isWifiEstablished(boolean isSuccess){
        System.out.println("WifiListFragment.checkResult--->"+isSuccess);
        // UI feedback is only given while the fragment is attached and visible, though isConnected
        // has already set the flag.
        if (getActivity() != null && isVisible()) {

            if (isSuccess) {
                Toast.makeText(getActivity(), "CONNECTED TO " + SSID, Toast.LENGTH_SHORT).show();
            } else {
                // A failed check also clears selection, so Next asks for a network again.
                selection = 0;
                getBinding().spinnerWifiList.setSelection(selection);
                Toast.makeText(getActivity(), "COULDN'T CONNECT TO " + SSID, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_wifi_list;
    }
}
