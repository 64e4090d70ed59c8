/*
 * Settings screen where the user picks a Wi-Fi network from a scan, joins it (with a password when
 * needed), picks a mode, and saves name, volume-button flag, network and IP address to Prefs.
 * onActivityCreated starts a scan, fills the form from Prefs, builds and connects a
 * GoogleApiClient whose onConnected runs a location-settings check, and routes WifiUtils
 * connection outcomes to checkResult. wifiScanResult fills the network spinner, and a pick in
 * onItemSelected may open showPasswordDialog. checkResult hands success to isConnected, which
 * confirms the join five seconds later by matching the connected BSSID against the scan. Save
 * writes nothing until that confirmation sets isConnectedToWifi, and then it calls onBackPressed.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import zalbeto.com.zalbeto.databinding.FragmentSettingBinding;
import zalbeto.com.zalbeto.models.SettingViewModel;
import zalbeto.com.zalbeto.utils.PermissionsAndroid;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.utils.WifiManagerUtils;
import zalbeto.com.zalbeto.utils.WifiResultListener;
import zalbeto.com.zalbeto.wifiutils.WifiUtils;

public class SettingFragment extends BaseFragment<FragmentSettingBinding, SettingViewModel> implements AdapterView.OnItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>,
        WifiResultListener, View.OnClickListener {
    /**
     * Request code sent with the location-settings resolution in onResult and matched in
     * onActivityResult to recognise its answer.
     */
    private static final int LOCATION_PICKER_REQUEST = 101;
    /**
     * SSID of the network last picked in the Wi-Fi spinner; isConnected compares it with the scan
     * entry for the connected BSSID.
     */
    private String SSID = "";
    /**
     * BSSID of the picked network, taken from the kept scan result for that row; passed to
     * isConnected and to the WPS connection.
     */
    private String BSSID = "";
    /**
     * Spinner row of the current pick; 0 is the Select placeholder and is the value every failure
     * path resets to.
     */
    private int selection = 0;
    /**
     * SSID loaded from Prefs or confirmed by isConnected; wifiScanResult preselects the row that
     * matches it, and Save stores it.
     */
    private String currentSsid = "";
    /**
     * BSSID stored with currentSsid; it is set only from Prefs or on a confirmed connection.
     */
    private String currentBsid = "";
    /**
     * Row chosen after the latest scan; Cancel in the password dialog puts the spinner back on it.
     */
    private int previousSelection = 0;
    /**
     * Gate for Save: set true only when isConnected matches the connected BSSID to the picked
     * SSID, and cleared by every spinner selection and every failure.
     */
    private boolean isConnectedToWifi = false;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private WifiManager mainWifiObj;
    /**
     * Scan results keyed by raw SSID, one per SSID; its iteration order gives the spinner rows
     * after Select.
     */
    private HashMap<String, ScanResult> wifiLists;
    /**
     * BSSID-to-SSID pairs from the last scan with quotes stripped, one per access point rather
     * than one per SSID; read by isConnected.
     */
    private HashMap<String, String> allNetworks;
    private boolean isTap = false;

    /*
     * View Model class of this fragment.
     * */
    @Override
    protected Class<SettingViewModel> viewModelClass() {
        return SettingViewModel.class;
    }

    /*
     * Initialize the View Model class.
     * */
    @Override
    protected BaseViewModel.Factory factory() {
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new SettingViewModel();
            }
        };
    }

    /*
     * Initialize fragment UI
     * */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null)
            mainWifiObj = WifiManagerUtils.startScanWifiList(getActivity());
        // setData installs a one-row scanning placeholder, so the Wi-Fi spinner has content until
        // wifiScanResult replaces its adapter.
        setData();
        // The request must exist before the client connects, because onConnected passes
        // mLocationRequest to the location-settings check.
        mLocationRequest = generateLocationRequest();
        // The client must be built before connectToGoogleApiClient runs; otherwise its null check
        // would skip the connection.
        buildGoogleApiClient();
        checkLocationPermission();
        connectToGoogleApiClient();
        // Registers checkResult for WifiUtils connection outcomes before the user can pick a
        // network.
        connectWithWpa();
        getBinding().btnSave.setOnClickListener(this);
        getBinding().btnHelp.setOnClickListener(this);
    }

    /*
     * Initialize all required field
     * */
    private void setData() {
        if (getActivity() != null) {

            /*
             * Modes
             * */
            String[] modes = getResources().getStringArray(R.array.mode);
            // The stored mode defaults to empty, which falls through to row 0 below.
            String mode = Prefs.getString(getString(R.string.mode), "");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, modes);
            getBinding().spinnerMode.setAdapter(adapter);
            getBinding().spinnerMode.setOnItemSelectedListener(this);
            // Mode strings map to rows: TAP_HOLD and anything unrecognised to 0, TAP to 1. This
            // matches what onClick writes back from the selected row.
            if (mode.equalsIgnoreCase("TAP_HOLD")) {
                getBinding().spinnerMode.setSelection(0);
            } else if (mode.equalsIgnoreCase("TAP")) {
                getBinding().spinnerMode.setSelection(1);
            } else
                getBinding().spinnerMode.setSelection(0);

            /*
             * Wi-Fi list*/
            String[] wifiItem = {getString(R.string.scanning_wifi)};
            if (getActivity() != null)
                getBinding().spinnerWifiList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, wifiItem));
            // Both spinners share this fragment as listener; onItemSelected tells them apart by
            // view id.
            getBinding().spinnerWifiList.setOnItemSelectedListener(this);

            /*
            * set Saved Wi-Fi SSID
            * */
            if (Prefs.contains(getString(R.string.pref_ssid))) {
                // wifiScanResult later looks for this value to preselect the saved network's row.
                currentSsid = Prefs.getString(getString(R.string.pref_ssid), "");
            }

            /*
             * set Saved Wi-Fi BSSID
             * */
            if (Prefs.contains(getString(R.string.pref_bssid))) {
                currentBsid = Prefs.getString(getString(R.string.pref_bssid), "");
            }

            /*
            * set user name
            * */
            getBinding().etUsername.setText(Prefs.getString(getString(R.string.pref_identify_name), ""));

            /*
            * set ip address
            * */
            getBinding().tvIpAddress.setText(Prefs.getString(getString(R.string.pref_ip_address), ""));

            /*
            * set the volume button
            * */
            if (Prefs.contains(getString(R.string.pref_volume_button)) && Prefs.getBoolean(getString(R.string.pref_volume_button), false))
                getBinding().scVolume.setChecked(Prefs.getBoolean(getString(R.string.pref_volume_button), false));
            else
                getBinding().scVolume.setChecked(false);
        }
    }

    /*
    * Create the Google api client object
    * */
    private synchronized void buildGoogleApiClient() {
        // Without a context mGoogleApiClient stays null, and the connect and disconnect helpers
        // then do nothing because of their null checks.
        if (getContext() != null) {
            // The fragment receives both connection callbacks, so a successful connect leads into
            // onConnected and the settings check.
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /*
     * define permission result and apply logic here for GPS or location service.
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println(requestCode);
        // Only request code 103 is handled; any other code is just logged.
        if (requestCode == 103) {
            System.out.println(grantResults.length + "<-----grantresult length--->" + (grantResults.length > 0 ? grantResults[0] : ""));
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Location Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                // From API 23, a denial where no rationale should be shown, as after the user
                // chose not to be asked again, only logs; other denials show a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                    System.out.println("Go to settings>>>>>>");

                } else
                    Toast.makeText(getActivity(), "Location Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * check user has granted the location permission or not.
     * */
    private void checkLocationPermission() {
        if (getActivity() != null) {
            // A missing permission triggers a request whose answer arrives in
            // onRequestPermissionsResult; an already granted one runs getLastLocation at once.
            if (!PermissionsAndroid.getInstance().checkLocationPermission(getActivity()))
                PermissionsAndroid.getInstance().requestForLocationPermission(this);
            else
                getLastLocation();
        }
    }

    /*
     *  Job of this method is to display the GPS alert when connected with Google API.
     * */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs once mGoogleApiClient.connect succeeds; passing the fragment as callback sends the
        // check's outcome to onResult.
        buildLocationSettingsRequest(mLocationRequest, mGoogleApiClient, this);
    }

    /*
     *  Job of this method is to display the GPS alert when connected with Google API.
     * */
    private void buildLocationSettingsRequest(LocationRequest locationRequest, GoogleApiClient googleApiClient,
            ResultCallback<LocationSettingsResult> resultCallback) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // The check is asynchronous, and both callers pass this fragment, so the status always
        // arrives in onResult.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest).setResultCallback(resultCallback);
    }

    /*
     * Job of this method is to initialize the location request object
     * */
    private LocationRequest generateLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy, 5000 ms interval, 1000 ms fastest; here the request only describes the
        // needed settings to checkLocationSettings.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        return locationRequest;
    }

    /*
     * Job of this method is to connect to the Google API.
     * */
    private void connectToGoogleApiClient() {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /*
     * Job of this method is to disconnect to the Google API.
     * */
    private void disconnectFromGoogleApiClient() {
        // Pairs with the connect made in onActivityCreated; onDestroyView calls this so the client
        // is released with the view.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /*
     * Job of this method is to show the result of the GPS alert
     * */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // SUCCESS goes on to getLastLocation, RESOLUTION_REQUIRED opens the system dialog, and
        // SETTINGS_CHANGE_UNAVAILABLE shows a toast; any other code is ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                getLastLocation();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Opens the system dialog from this fragment; its answer comes back to
                    // onActivityResult under LOCATION_PICKER_REQUEST.
                    startIntentSenderForResult(status.getResolution().getIntentSender(), LOCATION_PICKER_REQUEST, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // Shown when the resolution intent could not be sent; nothing is retried.
                    Toast.makeText(getActivity(), "User chose not to make required location settings changes.", Toast.LENGTH_SHORT).show();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Toast.makeText(getActivity(), "Location settings are inadequate, and cannot be fixed here", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /*
     * Intentionally left empty.
     * */
    private void getLastLocation() {
    }

    /*
     * On activity result is used to get the GPS result if user enabled or disabled.
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1 and RESULT_CANCELED is 0, so both pass the >= test and reach the switch;
        // results for other request codes are ignored.
        if (getActivity() != null && resultCode >= Activity.RESULT_OK && requestCode == LOCATION_PICKER_REQUEST)
            switch (resultCode) {
                case Activity.RESULT_OK:
                    getLastLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancelled dialog leaves an indefinite Snackbar. Its Enable action reruns
                    // the settings check, which comes back through onResult and may reopen the
                    // dialog.
                    Snackbar.make(getBinding().getRoot(), "enable Gps", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Enable", view -> buildLocationSettingsRequest(mLocationRequest, mGoogleApiClient, this)).show();
                    break;
            }
    }

    /*
     * Connection will be suspended
     * */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /*
     * Connection to the Google API failed
     * */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /*
     * Disconnect from the Google API when the view is destroyed.
     * */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disconnectFromGoogleApiClient();
    }

    /*
     * Wifi list from the scan result
     * */
    @Override
    public void wifiScanResult(List<ScanResult> scanLists) {
        if (getActivity() != null) {
            // Fresh maps on each scan, so networks from earlier scans disappear; the entries come
            // from mainWifiObj.getScanResults() rather than the scanLists argument.
            wifiLists = new HashMap<>();
            allNetworks = new HashMap<>();
            List<ScanResult> filterResults = mainWifiObj.getScanResults();
            System.out.println("Wifi list size--->" + filterResults.size());
            for (int scanResultPosition = 0; scanResultPosition < filterResults.size(); scanResultPosition++) {
                System.out.println("WifiScanReceiver.onReceive>>>>>" + filterResults.get(scanResultPosition));
                // Entries with a null or empty SSID go into neither map.
                if (filterResults.get(scanResultPosition).SSID != null && !filterResults.get(scanResultPosition).SSID.isEmpty()) {
                    allNetworks.put(filterResults.get(scanResultPosition).BSSID.replace("\"", ""), filterResults.get(scanResultPosition).SSID.replace("\"", ""));
                    // Duplicate SSIDs keep the higher frequency: "Home" at 2437 MHz then 5180 MHz
                    // leaves the 5180 entry, and an equal frequency keeps the first one seen.
                    if (!wifiLists.containsKey(filterResults.get(scanResultPosition).SSID))
                        wifiLists.put(filterResults.get(scanResultPosition).SSID, filterResults.get(scanResultPosition));
                    else if (filterResults.get(scanResultPosition).frequency > wifiLists.get(filterResults.get(scanResultPosition).SSID).frequency) {
                        wifiLists.put(filterResults.get(scanResultPosition).SSID, filterResults.get(scanResultPosition));
                    }
                }
            }
            int position = 1;
            // One extra slot for Select at index 0, so three distinct SSIDs give four rows, and
            // the n-th entry in iteration order lands in row n.
            String[] item = new String[(wifiLists.size()) + 1];
            item[0] = "Select";
            System.out.println("Current Ssid-->" + currentSsid);
            // selection restarts at 0 and becomes the row whose SSID equals currentSsid, ignoring
            // case; with no match the spinner shows Select.
            selection = 0;
            for (Map.Entry<String, ScanResult> entry : wifiLists.entrySet()) {
                item[position] = entry.getKey();
                if (currentSsid != null && !currentSsid.isEmpty() && currentSsid.equalsIgnoreCase(entry.getKey()))
                    selection = position;
                position++;
            }
            getBinding().spinnerWifiList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, item));
            // Recorded so Cancel in the password dialog can return to this row.
            previousSelection = selection;
            getBinding().spinnerWifiList.setSelection(selection);
        }
    }

    /*
     * This function is used to connect with wpa to connect to wifis
     * */
    private void connectWithWpa() {
        if (getActivity() != null) {
            // The activity and this fragment go to WifiUtils, and each connection outcome it
            // reports is delivered to checkResult.
            WifiUtils.withContext(getActivity(), this)
                    .connectWith("", "")
                    .onConnectionResult(this::checkResult)
                    .start();
        }
    }

    /*
     * On item Select from the drop down list.
     * */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any selection on either spinner, the mode spinner included, clears isConnectedToWifi, so
        // Save stays blocked until isConnected confirms again.
        try { isConnectedToWifi = false;
            // Row 0 is Select, so only rows from 1 up start a connection.
            if (parent.getId() == R.id.spinner_wifi_list && position != 0) {
                isTap = true;
                selection = position;
                // The rows were built from wifiLists.entrySet(), and values() of the same
                // unchanged HashMap iterates in the same order, so row n maps to index n - 1 here.
                // wifiLists must not change between building the rows and a pick.
                List<ScanResult> scanResults = new ArrayList<>(wifiLists.values());
                SSID = getBinding().spinnerWifiList.getSelectedItem().toString();

                BSSID = scanResults.get(position - 1).BSSID;
                System.out.println("SettingFragment.onItemSelected saved ssid>>>>>" + currentBsid);
                System.out.println(BSSID+"<<< WifiListFragment.onItemSelected >>>"+SSID);
                // A password dialog is shown only for a network not already known to WifiUtils.
                // WPA is checked before WPS, and a network with neither is joined as open.
                if (!WifiUtils.getInstance().isNetworkExist(SSID, BSSID)) {
                    if (scanResults.get(position - 1).capabilities.contains("WPA")) {
                        showPasswordDialog(scanResults, position, "WPA");
                    } else if (scanResults.get(position - 1).capabilities.contains("WPS")) {
                        showPasswordDialog(scanResults, position, "WPS");
                    } else {
                        WifiUtils.getInstance().connectOpenNetwork(getActivity(), mainWifiObj);
                    }
                }
            } else if (parent.getId() == R.id.spinner_wifi_list) {
                // Choosing Select only resets the row index; SSID and BSSID keep their last
                // values.
                selection = 0;
            }
        } catch (Exception e) {
            // An exception during a pick is printed and otherwise ignored, keeping whatever fields
            // were already set.
            e.printStackTrace();
        }
    }

    /*
     * On item no item found.
     * */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /*
     *Click listener of the View
     * */
    @Override
    public void onClick(View v) {
        try { if (getActivity() != null) {
            switch (v.getId()) {
                case R.id.btn_save:
                    // Save needs a real network row and then a connection confirmed by
                    // isConnected, in that order; otherwise only a toast appears and nothing is
                    // stored.
                    if (getBinding().spinnerWifiList.getSelectedItemPosition() == 0) {
                        Toast.makeText(getActivity(), "Please select network first.", Toast.LENGTH_SHORT).show();
                    } else if (!isConnectedToWifi) {
                        Toast.makeText(getActivity(), R.string.hold_on_to_connect, Toast.LENGTH_SHORT).show();
                    } else {
                        String username = getBinding().etUsername.getText().toString();
                        Prefs.putString(getString(R.string.pref_identify_name), username);
                        Prefs.putBoolean(getString(R.string.pref_volume_button), getBinding().scVolume.isChecked());
                        // Stores the network that isConnected confirmed; any later pick would have
                        // cleared isConnectedToWifi and blocked this branch.
                        Prefs.putString(getString(R.string.pref_ssid), currentSsid);
                        Prefs.putString(getString(R.string.pref_bssid), currentBsid);
                        // The host activity must be MainActivity: the IP address is read from it
                        // and the station name is pushed to it.
                        Prefs.putString(getString(R.string.pref_ip_address), ((MainActivity) getActivity()).getIpAddress());
                        ((MainActivity) getActivity()).setStationName(username);
                        // Row 0 stores TAP_HOLD and row 1 stores TAP, the inverse of the mapping
                        // in setData; any other row leaves the stored mode unchanged.
                        switch (getBinding().spinnerMode.getSelectedItemPosition()) {
                            case 0:
                                Prefs.putString(getString(R.string.mode), "TAP_HOLD");
                                break;
                            case 1:
                                Prefs.putString(getString(R.string.mode), "TAP");
                                break;
                            default:
                                break;
                        }
                        // Leaves the screen through the activity's back handling once everything
                        // is stored.
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.btn_help:
                    System.out.println("StatusFragment.onClick Help");
                    replaceFragment(HelpFragment.class, "", true, null, null);
                    break;
            }
        }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; other exceptions propagate.
            e.printStackTrace();
        }
    }

    /*
     * check wifi connection or disconnection result and apply the logic.
     * */
    private void checkResult(boolean isSuccess) {
        // A reported success is not taken as final: isConnected checks again after five seconds,
        // using the picked BSSID.
        if (isSuccess)
            isConnected(BSSID);
        else {
            isConnectedToWifi = false;
            // On failure Wi-Fi is turned off through WifiUtils and the spinner goes back to
            // Select.
            WifiUtils.getInstance().disableWIFI();
            selection = 0;
            getBinding().spinnerWifiList.setSelection(selection);
            getBinding().tvWifiStatus.setText(R.string.not_connected);
        }
    }

    /*
     * method to get the current connected wifi
     * */
    public void isConnected(String bssid) {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // After the 5000 ms delay the check runs only if the fragment is still attached and
            // visible; otherwise the result is dropped.
            if (getActivity() != null && isVisible()) {
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    System.out.println("WifiUtils.isConnected---->" + wifiInfo.getBSSID());
                    // The BSSID connected to is looked up in the last scan's BSSID-to-SSID
                    // pairs, compared case-insensitively. The first match with the picked SSID
                    // confirms the network and returns.
                    for (Map.Entry<String, String> entry : allNetworks.entrySet()) {
                        if (entry.getKey().equalsIgnoreCase(wifiInfo.getBSSID()) && SSID.equalsIgnoreCase(entry.getValue())) {
                            isConnectedToWifi = true;
                            isWifiEstablished(isConnectedToWifi);
                            currentSsid = SSID;
                            isTap = false;
                            // currentBsid takes the bssid argument, which checkResult passes as
                            // the picked BSSID.
                            currentBsid = bssid;
                            getBinding().tvWifiStatus.setText(R.string.connected);
                            return;
                        }
                    }
                    // Reached when no scan pair matches, for example when connected to another
                    // access point; isWifiEstablished(false) then resets the spinner to Select.
                    isTap = true;
                    isConnectedToWifi = false;
                    isWifiEstablished(isConnectedToWifi);
                    getBinding().tvWifiStatus.setText(R.string.not_connected);
                }
            }
        }, 5000);
    }

    /*
     * Update the Wi-Fi status from the connection result
     * */
    private void isWifiEstablished(boolean isSuccess) {
        System.out.println("WifiListFragment.checkResult--->" + isSuccess);
        if (getActivity() != null && isVisible()) {
            if (isSuccess)
                getBinding().tvWifiStatus.setText(R.string.connected);
            else {
                selection = 0;
                getBinding().spinnerWifiList.setSelection(selection);
                getBinding().tvWifiStatus.setText(R.string.not_connected);
            }
        }
    }

    /**
     * To show the password dialog connect to the Wifi
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPasswordDialog(List<ScanResult> scanResults, int position, String type) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_password, null);
        EditText etPassword = view.findViewById(R.id.et_password);
        AppCompatButton btnCancel = view.findViewById(R.id.btn_cancel);
        AppCompatButton btnSet = view.findViewById(R.id.btn_set);
        // Not cancelable, so back presses and outside taps do nothing; only Set with a valid
        // password, or Cancel, closes it.
        final AlertDialog passwordDialog = new AlertDialog.Builder(getActivity()).setView(view).setCancelable(false).create();
        btnSet.setOnClickListener(v -> {
            String wifiPassword = etPassword.getText().toString();
            // The password must be non-empty and at least 8 characters: "secret1" (7) is refused
            // with a toast and the dialog stays open, while "secret12" (8) goes ahead.
            if (wifiPassword.isEmpty()) {
                Toast.makeText(getActivity(), "Please enter password to connect.", Toast.LENGTH_SHORT).show();
            } else if (wifiPassword.length() < 8) {
                Toast.makeText(getActivity(), "Please enter at least 8 digits password.", Toast.LENGTH_SHORT).show();
            } else {
                passwordDialog.dismiss();
                // WPA hands the scan list and the zero-based index position - 1 to connectWifi.
                // Otherwise WPS runs only if the entry still lists WPS, and its result goes to
                // checkResult.
                if (type.equalsIgnoreCase("WPA"))
                    WifiUtils.getInstance().connectWifi(scanResults, position - 1, wifiPassword);
                else {
                    if (scanResults.get(position - 1).capabilities.contains("WPS") && getActivity() != null) {
                        WifiUtils.withContext(getActivity()).connectWithWps(BSSID, wifiPassword).onConnectionWpsResult(this::checkResult).start();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(v -> {
            // Cancel returns the spinner to the row chosen after the last scan, not to the row
            // picked before this one.
            getBinding().spinnerWifiList.setSelection(previousSelection);
            passwordDialog.dismiss();
        });
        passwordDialog.show();
    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_setting;
    }
}
