/*
 * Runs private-conversation scenarios between MainActivity, acting as station Alpha, and a second
 * Channel named Bravo created through the Stations helper. setUp stores Alpha's name and address,
 * grants audio and location, sets Stations.mic and a 300 ms beep, builds the activity and waits
 * for Alpha's port. It then starts Bravo, listens to what Bravo hears, introduces the two
 * stations, and waits until each sees the other. Each test acts on one side, by tapping rows,
 * touching the talk image or sending Bravo statuses. assertTrue(await(...)) then waits until
 * Bravo's view of Alpha (privateConversation, otherUserIP, chatStatus, session code) or Alpha's
 * screen reaches the expected state.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseApplication;
import zalbeto.com.zalbeto.databinding.FragmentSettingBinding;
import zalbeto.com.zalbeto.databinding.FragmentStatusBinding;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.walkietalkielib.Channel;
import zalbeto.com.zalbeto.walkietalkielib.StationInfo;
import zalbeto.com.zalbeto.walkietalkielib.Stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalbeto.com.zalbeto.ui.wificonnection.ConversationRulesTest.*;
import static zalbeto.com.zalbeto.walkietalkielib.Stations.await;

/**
 * Private conversations: the app is station Alpha (127.0.0.1); Bravo (127.0.0.2) is a second
 * Channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConversationTest {
    /**
     * Host addresses with a leading slash, the form in which otherUserIP values are compared.
     */
    private static final String BRAVO = "/" + Stations.HOST_B, ALPHA = "/" + Stations.HOST_A;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Channel bravo;
    /**
     * What Bravo has heard from other stations, looked up by station name.
     */
    private Stations.Listing heard;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Prefs.putString(s(R.string.pref_identify_name), "Alpha");
        Prefs.putString(s(R.string.pref_ip_address), Stations.HOST_A);
        // Stations.mic gets 7 and every media source a 300 ms duration, both set before the
        // activity exists.
        Stations.mic((byte) 7);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Bravo is started only once Alpha reports a port. setUp then waits until Bravo has heard
        // Alpha and Alpha's list shows a Bravo row.
        assertTrue(await(() -> Stations.port("Alpha") > 0));
        bravo = Stations.start("Bravo");
        heard = Stations.listen(bravo);
        Stations.meet("Alpha", Stations.HOST_A, "Bravo", Stations.HOST_B);
        assertTrue(await(() -> heard.get("Alpha") != null && row("Bravo") != null));
    }

    @After
    public void tearDown() {
        // The activity is torn down first, then Bravo's channel is stopped.
        controller.pause().stop().destroy();
        bravo.stop();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Compares the three status fields Bravo last heard from Alpha; returns false while Alpha is
     * unheard.
     */
    private boolean bravoSees(String priv, String other, String chat) {
        StationInfo alpha = heard.get("Alpha");
        return alpha != null && priv.equals(alpha.privateConversation) && other.equals(alpha.otherUserIP)
                && chat.equals(alpha.chatStatus);
    }

    /**
     * Code of Alpha's session as Bravo sees it. It may be null, which is why callers compare with
     * Integer.valueOf(...).equals.
     */
    private Integer bravoHears() {
        return heard.get("Alpha").session.getStatusCode().getValue();
    }

    private StatusFragment tapBravo() {
        row("Bravo").cvUsers.performClick();
        assertTrue(await(() -> current() instanceof StatusFragment));
        return (StatusFragment) current();
    }

    /**
     * Looks the id up inside the parent of tv_disconnect instead of the whole activity, so the
     * control comes from that header.
     */
    private View commonHeader(int id) {
        return ((View) main.findViewById(R.id.tv_disconnect).getParent()).findViewById(id);
    }

    @Test
    public void tapOpensConversationBusyRowsDoNot() {
        // Bravo first reports a call with a third address. Its row turns busy, and a tap still
        // leaves the list in place after 600 ms.
        bravo.sendStatus("true", "/127.0.0.3", "2");
        assertTrue(await(() -> row("Bravo") != null && image(row("Bravo").ivCall) == R.drawable.ic_call_in_progress));
        row("Bravo").cvUsers.performClick();
        idle(600);
        assertTrue(current() instanceof UserListFragment);
        // Once Bravo reports free, the tap opens the conversation: Bravo hears Alpha in a private
        // call naming Bravo with chat "2", and "Bravo" is stored as other_zalbeto_user.
        bravo.sendStatus("false", "", "0");
        assertTrue(await(() -> image(row("Bravo").ivCall) == R.drawable.ic_add_call));
        tapBravo();
        assertTrue(await(() -> bravoSees("true", BRAVO, "2")));
        assertEquals("Bravo", Prefs.getString(s(R.string.other_zalbeto_user), ""));
    }

    @Test
    public void callFromBravoOpensStatusScreenByItself() {
        // Bravo naming Alpha opens the status screen with no tap, and Alpha answers with its own
        // private status naming Bravo.
        bravo.sendStatus("true", ALPHA, "2");
        assertTrue(await(() -> current() instanceof StatusFragment));
        assertTrue(await(() -> bravoSees("true", BRAVO, "2")));
    }

    @Test
    public void holdTapAndReceive() {
        StatusFragment status = tapBravo();
        View image = status.getBinding().ivFriendNetwork;
        // Holding starts transmission only after a delay: the screen still shows ready at 400 ms
        // and transmitting by 500 ms, with the beep started and Bravo hearing code 4 along with
        // played audio.
        touch(image, MotionEvent.ACTION_DOWN);
        idle(400);
        assertEquals(s(R.string.status_ready), status(status));
        idle(100);
        assertEquals(s(R.string.status_transmitting), status(status));
        MediaPlayer beep = ReflectionHelpers.getField(status, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        assertTrue(await(() -> Integer.valueOf(4).equals(bravoHears()) && Stations.played(bravo).length > 0));
        // Releasing returns to ready, and Bravo hears 5.
        touch(image, MotionEvent.ACTION_UP);
        assertEquals(s(R.string.status_ready), status(status));
        assertTrue(await(() -> Integer.valueOf(5).equals(bravoHears())));

        // observeForever delivers the current 5 at once, so a list holding only that value means
        // the 200 ms press sent no code. The sleep and the extra wait give any late code time to
        // arrive.
        List<Integer> codes = new ArrayList<>();
        heard.get("Alpha").session.getStatusCode().observeForever(codes::add);
        touch(image, MotionEvent.ACTION_DOWN);
        idle(200);
        touch(image, MotionEvent.ACTION_UP);
        idle(600);
        SystemClock.sleep(200);
        await(() -> true);
        assertEquals(Collections.singletonList(5), codes);
        assertFalse(main.isPTTPressed());

        // In TAP mode, one full down-up starts transmitting and a second one stops it; each step
        // is confirmed on both sides.
        Prefs.putString(s(R.string.mode), "TAP");
        touch(image, MotionEvent.ACTION_DOWN);
        touch(image, MotionEvent.ACTION_UP);
        assertTrue(await(() -> Integer.valueOf(4).equals(bravoHears())));
        assertEquals(s(R.string.status_transmitting), status(status));
        touch(image, MotionEvent.ACTION_DOWN);
        touch(image, MotionEvent.ACTION_UP);
        assertTrue(await(() -> Integer.valueOf(5).equals(bravoHears())));
        assertEquals(s(R.string.status_ready), status(status));

        // Bravo transmitting on Alpha's session shows receiving with Bravo's name until it stops.
        bravo.startTransmit(heard.get("Alpha").session);
        assertTrue(await(() -> status(status).equals(s(R.string.status_receiving) + " Bravo")));
        bravo.stopTransmit();
        assertTrue(await(() -> status(status).equals(s(R.string.status_ready))));
    }

    @Test
    public void muteAndUnmute() {
        FragmentStatusBinding b = tapBravo().getBinding();
        // Alpha's own channel, read from a private field of MainActivity, so the audio it plays
        // can be counted.
        Channel alpha = ReflectionHelpers.getField(main, "channel");
        b.btnMute.performClick();
        assertEquals(s(R.string.status_muted_listening), b.tvStatus.getText().toString());
        assertEquals(R.drawable.ic_muted_listening, image(b.ivFriendNetwork));
        // While muted, 300 ms of Bravo's audio plays nothing on Alpha, and holding the image
        // neither sends code 4 nor leaves muted listening.
        bravo.startTransmit(heard.get("Alpha").session);
        SystemClock.sleep(300);
        bravo.stopTransmit();
        touch(b.ivFriendNetwork, MotionEvent.ACTION_DOWN);
        idle(600);
        SystemClock.sleep(200);
        await(() -> true);
        assertEquals(0, Stations.played(alpha).length);
        assertNotEquals(Integer.valueOf(4), bravoHears());
        assertEquals(s(R.string.status_muted_listening), b.tvStatus.getText().toString());
        touch(b.ivFriendNetwork, MotionEvent.ACTION_UP);

        // Unmuting restores the ready text, the ready icon and the mute button, and Bravo's audio
        // plays on Alpha again.
        b.btnUnMute.performClick();
        assertEquals(s(R.string.status_ready), b.tvStatus.getText().toString());
        assertEquals(R.drawable.ic_ready, image(b.ivFriendNetwork));
        assertEquals(View.VISIBLE, b.btnMute.getVisibility());
        bravo.startTransmit(heard.get("Alpha").session);
        assertTrue(await(() -> Stations.played(alpha).length > 0));
        bravo.stopTransmit();
    }

    @Test
    public void idleSleepsPowerAndWakeUpToggle() {
        FragmentStatusBinding b = tapBravo().getBinding();
        // Fifteen idle minutes put the screen to sleep: the sleeping text shows, the wake-up panel
        // appears and the talk image is hidden.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertEquals(s(R.string.status_sleeping), b.tvStatus.getText().toString());
        assertEquals(View.VISIBLE, b.rlWakeUp.getVisibility());
        assertEquals(View.GONE, b.ivFriendNetwork.getVisibility());
        // The header's power control toggles between ready and sleeping. The wake-up button
        // returns to ready and hides the panel.
        commonHeader(R.id.iv_power_off).performClick();
        assertEquals(s(R.string.status_ready), b.tvStatus.getText().toString());
        assertEquals(View.VISIBLE, b.ivFriendNetwork.getVisibility());
        commonHeader(R.id.iv_power_off).performClick();
        assertEquals(s(R.string.status_sleeping), b.tvStatus.getText().toString());
        b.btnWakeUp.performClick();
        assertEquals(s(R.string.status_ready), b.tvStatus.getText().toString());
        assertEquals(View.GONE, b.rlWakeUp.getVisibility());
    }

    @Test
    public void disconnectFromStatusScreen() {
        tapBravo();
        // Disconnect sends chat "3" naming Bravo and returns to the list. When Bravo answers with
        // "3", the item at adapter position 1 takes that status and the list stays.
        main.findViewById(R.id.tv_disconnect).performClick();
        assertTrue(await(() -> bravoSees("false", BRAVO, "3") && current() instanceof UserListFragment));
        bravo.sendStatus("false", ALPHA, "3");
        idle(600);
        assertTrue(await(() -> "3".equals(((UserListFragment) current()).getViewModel().adapter.getItem(1).getChatStatus())));
        assertTrue(current() instanceof UserListFragment);
    }

    @Test
    public void disconnectFromCallBar() {
        tapBravo();
        // Going back from the status screen keeps the call and shows the call bar. Tapping the bar
        // ends the call and hides it.
        main.onBackPressed();
        assertTrue(await(() -> current() instanceof UserListFragment));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_call_status).getVisibility());
        main.findViewById(R.id.tv_tap_to_disconnect).performClick();
        assertTrue(await(() -> bravoSees("false", BRAVO, "3")));
        assertEquals(View.GONE, main.findViewById(R.id.rl_call_status).getVisibility());
    }

    @Test
    public void endedFromSettingsLeavesNoStatusScreenBehind() {
        tapBravo();
        // Ending the call from the settings screen must leave no StatusFragment to return to on
        // back.
        commonHeader(R.id.iv_setting).performClick();
        assertTrue(await(() -> current() instanceof SettingFragment));
        main.findViewById(R.id.tv_tap_to_disconnect).performClick();
        assertTrue(await(() -> bravoSees("false", BRAVO, "3")));
        main.onBackPressed();
        idle(50);
        assertFalse(current() instanceof StatusFragment);
    }

    @Test
    public void bravoEndsIt() {
        tapBravo();
        // Bravo ending the call returns Alpha to the list and makes Alpha report "3". It also
        // leaves disconnectByOther at 1, and the list stays after 600 ms.
        bravo.sendStatus("false", ALPHA, "3");
        assertTrue(await(() -> current() instanceof UserListFragment && bravoSees("false", BRAVO, "3")));
        assertEquals(1, BaseApplication.disconnectByOther);
        idle(600);
        assertTrue(current() instanceof UserListFragment);
    }

    @Test
    public void settingsSaveAndHelp() throws Exception {
        // Stored settings plus a current, saved HomeNet connection at HOST_A, all set before the
        // settings screen opens.
        Prefs.putString(s(R.string.pref_ssid), "HomeNet");
        Prefs.putString(s(R.string.mode), "TAP");
        Prefs.putBoolean(s(R.string.pref_volume_button), true);
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = shadowOf(info);
        shadowInfo.setSSID("HomeNet");
        shadowInfo.setBSSID("02:00:00:00:00:01");
        shadowInfo.setInetAddress(InetAddress.getByName(Stations.HOST_A));
        shadowOf(wifi).setConnectionInfo(info);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"HomeNet\"";
        wifi.addNetwork(saved);

        main.findViewById(R.id.iv_settings).performClick();
        idle(50);
        FragmentSettingBinding b = ((SettingFragment) current()).getBinding();
        // The screen loads name, address, TAP as mode position 1 and the volume switch from Prefs.
        // Saving before any scan has filled the network spinner only gives a toast.
        assertEquals("Alpha", b.etUsername.getText().toString());
        assertEquals(Stations.HOST_A, b.tvIpAddress.getText().toString());
        assertEquals(1, b.spinnerMode.getSelectedItemPosition());
        assertTrue(b.scVolume.isChecked());
        b.btnSave.performClick();
        assertEquals("Please select network first.", ShadowToast.getTextOfLatestToast());

        // After the name, switch and mode change, a scan listing HomeNet preselects it in the
        // spinner.
        b.etUsername.setText("Alfred");
        b.scVolume.setChecked(false);
        b.spinnerMode.setSelection(0);
        idle(50);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK]", -40, 2412)));
        main.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(50);
        assertEquals("HomeNet", b.spinnerWifiList.getSelectedItem().toString());
        // The first save asks the user to hold on and shows connected after 5000 ms; the second
        // save stores everything and returns to the list.
        b.btnSave.performClick();
        assertEquals(s(R.string.hold_on_to_connect), ShadowToast.getTextOfLatestToast());
        idle(5000);
        assertEquals(s(R.string.connected), b.tvWifiStatus.getText().toString());
        b.btnSave.performClick();
        idle(50);
        assertTrue(current() instanceof UserListFragment);
        // Mode position 0 is stored as TAP_HOLD, and the network details come from the connection
        // info. Bravo then hears the new name Alfred.
        assertEquals("Alfred", Prefs.getString(s(R.string.pref_identify_name), ""));
        assertEquals("TAP_HOLD", Prefs.getString(s(R.string.mode), ""));
        assertFalse(Prefs.getBoolean(s(R.string.pref_volume_button), true));
        assertEquals("HomeNet", Prefs.getString(s(R.string.pref_ssid), ""));
        assertEquals("02:00:00:00:00:01", Prefs.getString(s(R.string.pref_bssid), ""));
        assertEquals(Stations.HOST_A, Prefs.getString(s(R.string.pref_ip_address), ""));
        assertTrue(await(() -> heard.get("Alfred") != null));

        // Help opens HelpFragment, whose first child shows help_text.
        main.findViewById(R.id.iv_settings).performClick();
        idle(50);
        ((SettingFragment) current()).getBinding().btnHelp.performClick();
        idle(50);
        assertTrue(current() instanceof HelpFragment);
        assertEquals(s(R.string.help_text), ((TextView) ((ViewGroup) current().getView()).getChildAt(0)).getText());
    }

    @Test
    public void settingsJoinsAnOpenNetwork() {
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        main.findViewById(R.id.iv_settings).performClick();
        idle(50);
        // With open Cafe as the only scanned network, selecting position 1 adds and enables its
        // configuration straight away.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:02", "[ESS]", -40, 2437)));
        main.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(50);
        ((SettingFragment) current()).getBinding().spinnerWifiList.setSelection(1);
        idle(50);
        WifiConfiguration cafe = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals("\"Cafe\"", cafe.SSID);
    }
}
