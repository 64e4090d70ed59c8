/*
 * Hosts the walkie-talkie screens around one Channel, started in onCreate and stopped in
 * onDestroy. Channel pushes station lists to onStationListChanged on the main thread. From those
 * lists the activity feeds the user list and, while localStatus is status_2, follows the
 * conversation partner found by the saved address: its session, its name, and a switch of its chat
 * status to "3". Fragments call back through OnFragmentInteractionListener to talk, mute, sleep or
 * change status. The header and the mute state are recomputed after those calls and after every
 * back-stack change.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.Manifest;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseActivity;
import zalbeto.com.zalbeto.base.BaseApplication;
import zalbeto.com.zalbeto.databinding.ActivityMainBinding;
import zalbeto.com.zalbeto.databinding.LayoutMainHeaderBinding;
import zalbeto.com.zalbeto.interfaces.OnFragmentInteractionListener;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.walkietalkielib.Channel;
import zalbeto.com.zalbeto.walkietalkielib.ChannelSession;
import zalbeto.com.zalbeto.walkietalkielib.StationInfo;

import static zalbeto.com.zalbeto.utils.Constants.CLICKED_TOP_CONTROL;
import static zalbeto.com.zalbeto.utils.Constants.status_2;

/**
 * Main screen: runs this station's channel, hands its station list to UserListFragment, keeps the
 * headers and the private conversation in step, and routes push-to-talk to the channel.
 */
public class MainActivity extends BaseActivity implements OnFragmentInteractionListener, View.OnClickListener, Channel.StateListener {

    private ActivityMainBinding binding;
    private Channel channel;
    /**
     * Latest list from Channel; otherParty searches it.
     */
    private List<StationInfo> stations = new ArrayList<>();
    // Last chat status of each station, so only a change to "3" ends the conversation.
    private Map<String, String> chatStatuses = new HashMap<>();
    /**
     * Partner's ChannelSession. A new object appears when the partner's link is lost and a new one
     * is adopted, and the reference check in onStationListChanged picks it up.
     */
    private ChannelSession session;

    @Override
    protected int containerId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.mainHeader.ivSettings.setOnClickListener(this);
        binding.mainHeader.ivPowerOff.setOnClickListener(this);
        binding.mainHeader.tvTapToDisconnect.setOnClickListener(this);
        binding.commonHeader.ivSetting.setOnClickListener(this);
        binding.commonHeader.ivPowerOff.setOnClickListener(this);
        binding.commonHeader.tvDisconnect.setOnClickListener(this);
        // Mute and header depend on which fragment sits in the container, so both are recomputed
        // whenever the back stack changes.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            updateMute();
            updateHeader();
        });
        // The permission request is not awaited, so the channel starts right away whether or not
        // it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 104);
        }
        // The listener is set before start, so no posted station list runs without a receiver. The
        // mute flag is set before any audio can arrive.
        channel = new Channel(this);
        channel.setStateListener(this);
        updateMute();
        // Stations advertise and greet each other with the stored identity name, which is empty if
        // none was saved.
        channel.start(Prefs.getString(getString(R.string.pref_identify_name), ""));
        replaceFragment(UserListFragment.class, "", true, null, null);
        updateHeader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping closes the server and every link. UserListFragment's static instance is then
        // released.
        channel.stop();
        UserListFragment.removeInstance();
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String host(String addr) {
        return addr == null || addr.indexOf(':') < 0 ? "" : addr.substring(0, addr.indexOf(':'));
    }

    /**
     * Incoming voice is off while muted in the status screen, on the sleep screen, or while the
     * status screen sleeps.
     */
    private boolean isMuted(boolean muted) {
        Fragment fragment = current();
        return muted || fragment instanceof SleepFragment
                || (fragment instanceof StatusFragment && Prefs.getBoolean(getString(R.string.pref_in_active), false));
    }

    /**
     * Combines the saved mute choice with the screen rules in isMuted.
     */
    private void updateMute() {
        channel.setMuted(isMuted(Prefs.getBoolean(getString(R.string.pref_is_muted), false)));
    }

    /**
     * On the status screen the common header replaces the main one. The main header's texts are
     * refreshed either way from the saved name, network name, talk mode, mute state and partner
     * name.
     */
    private void updateHeader() {
        boolean onStatus = current() instanceof StatusFragment;
        binding.mainHeader.getRoot().setVisibility(onStatus ? View.GONE : View.VISIBLE);
        binding.commonHeader.getRoot().setVisibility(onStatus ? View.VISIBLE : View.GONE);
        LayoutMainHeaderBinding header = binding.mainHeader;
        header.tvUsername.setText(Prefs.getString(getString(R.string.pref_identify_name), ""));
        header.tvWifiStatus.setText(Prefs.getString(getString(R.string.pref_ssid), ""));
        // Any saved mode other than "TAP", compared without regard to case, shows the hold label.
        header.tvSpeakMode.setText(Prefs.getString(getString(R.string.mode), "").equalsIgnoreCase("TAP") ? R.string.main_mode_tap : R.string.main_mode_hold);
        header.tvMicMode.setText(isMuted(Prefs.getBoolean(getString(R.string.pref_is_muted), false)) ? R.string.main_muted : R.string.main_unmuted);
        header.tvStatusBar.setText(getString(R.string.main_in_call, Prefs.getString(getString(R.string.other_zalbeto_user), "")));
        // The in-call row shows only while localStatus equals status_2.
        header.rlCallStatus.setVisibility(BaseApplication.localStatus == status_2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the first station whose host(addr) equals the saved partner address, or null.
     * Because host keeps the leading "/", the saved address matches only if it has that form too.
     */
    private StationInfo otherParty() {
        String address = Prefs.getString(getString(R.string.other_zalbeto_address), "");
        for (StationInfo station : stations) {
            if (host(station.addr).equals(address)) return station;
        }
        return null;
    }

    @Override
    public void onStationListChanged(List<StationInfo> list) {
        stations = list;
        UserListFragment userList = UserListFragment.getInstance();
        if (userList != null) userList.updateFragment(list);
        // The old map is set aside and a new one is built from this list before any early return.
        // The next call therefore always compares against the list just seen.
        Map<String, String> previous = chatStatuses;
        chatStatuses = new HashMap<>();
        for (StationInfo station : list) chatStatuses.put(host(station.addr), station.chatStatus);
        StationInfo other = otherParty();
        // Partner tracking applies only during a conversation (localStatus == status_2) and only
        // when the partner is in the list.
        if (BaseApplication.localStatus != status_2 || other == null) return;
        Fragment fragment = current();
        // Reference comparison: a relinked partner brings a new session object, which the user
        // list is given only while the status screen is showing.
        if (other.session != session) {
            session = other.session;
            if (fragment instanceof StatusFragment && userList != null) userList.updateSession(session);
        }
        // A renamed partner updates the saved name, the status screen and the header.
        if (other.name != null && !other.name.equals(Prefs.getString(getString(R.string.other_zalbeto_user), ""))) {
            Prefs.putString(getString(R.string.other_zalbeto_user), other.name);
            if (fragment instanceof StatusFragment) ((StatusFragment) fragment).updateUserDetails(other.name);
            updateHeader();
        }
        // Only a change to "3" counts. If the previous status was "2" and now it is "3", the
        // conversation ends. The next list still has "3", matches the previous value and does
        // nothing. A partner missing from the previous list also counts as a change.
        if ("3".equals(other.chatStatus) && !"3".equals(previous.get(host(other.addr)))) {
            // 1 marks an end caused by the partner; endConversation sets 0 for an end made here.
            BaseApplication.disconnectByOther = 1;
            endStatusScreen();
            if (userList != null) userList.disconnectUser();
        }
    }

    /** Ends the conversation's status screen wherever it stands on the back stack. */
    private void endStatusScreen() {
        // Looked up by tag rather than as the current fragment, so the call ends even when another
        // screen, such as settings, sits above it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(StatusFragment.class.getSimpleName());
        if (fragment instanceof StatusFragment) {
            ((StatusFragment) fragment).disconnectCall();
            replaceFragment(UserListFragment.class, "", true, null, null);
        }
    }

    private void endConversation() {
        // 0 marks a local end, as opposed to the 1 that onStationListChanged sets.
        BaseApplication.disconnectByOther = 0;
        if (UserListFragment.getInstance() != null) UserListFragment.getInstance().disconnectUser();
        Prefs.putBoolean(CLICKED_TOP_CONTROL, true);
        updateHeader();
    }

    /**
     * Renames this station for peers and for NSD, then shows the saved name again in the header.
     */
    public void setStationName(String name) {
        channel.setStationName(name);
        updateHeader();
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = current();
        // The settings and power icons of the main header act on their own. Both headers'
        // disconnect items end the conversation, and the common header's icons act only while the
        // status screen is current.
        if (v == binding.mainHeader.ivSettings) {
            replaceFragment(SettingFragment.class, "", true, null, null);
        } else if (v == binding.mainHeader.ivPowerOff) {
            if (fragment instanceof SleepFragment) {
                wakeUp(false);
            } else {
                sleep(false);
            }
        } else if (v == binding.mainHeader.tvTapToDisconnect || v == binding.commonHeader.tvDisconnect) {
            endConversation();
        } else if (fragment instanceof StatusFragment && v == binding.commonHeader.ivSetting) {
            ((StatusFragment) fragment).onClick(v);
        } else if (fragment instanceof StatusFragment && v == binding.commonHeader.ivPowerOff) {
            // Power on the status screen toggles that screen's own sleep state, read from
            // pref_in_active.
            if (Prefs.getBoolean(getString(R.string.pref_in_active), false)) {
                ((StatusFragment) fragment).wakeUpUI();
            } else {
                ((StatusFragment) fragment).sleepUI();
            }
        }
    }

    @Override
    public void wakeUp(boolean fromStatusScreen) {
        // fromStatusScreen means the status fragment changed its own UI, so only mute and header
        // are refreshed. Otherwise the user list replaces the current screen.
        if (!fromStatusScreen) replaceFragment(UserListFragment.class, "", true, null, null);
        updateMute();
        updateHeader();
    }

    @Override
    public void sleep(boolean fromStatusScreen) {
        // Same split as wakeUp, with the sleep screen placed in the container instead.
        if (!fromStatusScreen) replaceFragment(SleepFragment.class, "", true, null, null);
        updateMute();
        updateHeader();
    }

    @Override
    public void onStateUpdate(boolean state) {
        // true broadcasts to every linked station. Channel ignores a start while it is already
        // transmitting.
        if (state) {
            channel.startTransmit(null);
        } else {
            channel.stopTransmit();
        }
    }

    @Override
    public boolean isPTTPressed() {
        return channel.isTransmitting();
    }

    @Override
    public void stopRecording() {
        channel.stopTransmit();
    }

    @Override
    public void updateSession(String privateConversation, String otherUserIP, String chatStatus, int localStatus) {
        // Ending with no address falls back to the saved partner address, so the "3" status still
        // names the partner.
        if (otherUserIP.isEmpty() && chatStatus.equals("3")) {
            otherUserIP = Prefs.getString(getString(R.string.other_zalbeto_address), "");
        }
        // Sent to every linked station. Channel also sends the latest status to each link it
        // adopts later.
        channel.sendStatus(privateConversation, otherUserIP, chatStatus);
        // Status "2" binds the partner's session for talking to one station; "3" closes the status
        // screen here.
        if (chatStatus.equals("2")) {
            StationInfo other = otherParty();
            session = other == null ? null : other.session;
        } else if (chatStatus.equals("3")) {
            endStatusScreen();
        }
        // The caller sets BaseApplication.localStatus after this returns.
        binding.getRoot().post(this::updateHeader);
    }

    @Override
    public void singleUser(ChannelSession session, boolean state) {
        // A release or a null session stops sending. A press with a session sends only over that
        // link.
        if (state && session != null) {
            channel.startTransmit(session);
        } else {
            channel.stopTransmit();
        }
    }

    @Override
    public void setMuteState(boolean muted) {
        // The status screen's mute choice is combined with the screen rules rather than applied
        // directly.
        channel.setMuted(isMuted(muted));
        updateHeader();
    }

    /**
     * With pref_volume_button on, a held volume key talks: to the conversation's station on the
     * status screen, to all elsewhere.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if ((code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN)
                && Prefs.getBoolean(getString(R.string.pref_volume_button), false)) {
            boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
            // Auto-repeat key-downs are swallowed, so one press starts one transmission and the
            // key-up stops it.
            if (down && event.getRepeatCount() > 0) return true;
            // On the status screen talk goes only to the partner. If the partner is not in the
            // list, the session is null and singleUser just stops transmitting.
            if (current() instanceof StatusFragment) {
                StationInfo other = otherParty();
                singleUser(other == null ? null : other.session, down);
            } else {
                onStateUpdate(down);
            }
            // The key is consumed, so the system volume does not change while the setting is on.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
