/*
 * Drives a walkie-talkie status screen. It turns press events from the ivFriendNetwork view and
 * integer session status codes into the status label, the icon and the side-bar colors, and
 * reports the start and stop of sending to the host activity through listener.singleUser. Two
 * press modes share one handler: in TAP mode one press starts sending and the next stops it, while
 * in the other mode holding starts sending after 500 ms and releasing stops it. A 15 minute
 * CountDownTimer, started again whenever sending stops, puts the screen to sleep. Sleep state is
 * kept in the pref_in_active pref and mute state in pref_is_muted, and later events read both
 * again; the session passed to the listener stays null until subscribeObservers supplies one.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentStatusBinding;
import zalbeto.com.zalbeto.interfaces.OnFragmentInteractionListener;
import zalbeto.com.zalbeto.models.StatusViewModel;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.walkietalkielib.ChannelSession;

import static zalbeto.com.zalbeto.utils.Constants.CLICKED_TOP_CONTROL;

public class StatusFragment extends BaseFragment<FragmentStatusBinding, StatusViewModel> implements View.OnClickListener {

    /**
     * Posts and cancels delayRunnable, so a release within 500 ms withdraws the pending beep and
     * the transmitting display.
     */
    private Handler delayHandler = new Handler();
    /**
     * True while this device is sending; onFinish and status 5 both check it, so neither sleep nor
     * the ready label replaces the sending display.
     */
    private boolean isTransmitting = false;
    private boolean isSingleTap = false;
    private boolean isReceiving = false;
    private boolean isBackPressed = false;
    private OnFragmentInteractionListener listener;
    private MediaPlayer mediaPlayer;
    // Puts the fragment to sleep after 15 minutes without transmitting
    CountDownTimer timer = new CountDownTimer(15 * 60000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            System.out.println("on finish");
            // Sending-start paths also call onFinish directly, just after setting isTransmitting
            // to true, so this check skips sleep for those calls.
            if (!isTransmitting && !isBackPressed) {
                sleep();
            }
        }
    };
    /**
     * Counts taps in TAP mode and moves between 0 (idle) and 1 (sending); the next event with
     * state true uses it to choose start or stop.
     */
    private int previousTap = 0;
    /**
     * Last code passed to updateStatus, kept so updateUserDetails can tell whether the receiving
     * label is showing.
     */
    private int mStatus = 0;
    private ChannelSession session;

    @Override
    protected int fragmentId() {
        return R.layout.fragment_status;
    }

    /**
     * Sets pref_in_active, which the power toggle and status 5 read later, and swaps the talk
     * control for the wake-up panel before telling the listener; it does nothing once the fragment
     * has no activity.
     */
    private void sleep() {
        if (getActivity() != null) {
            Prefs.putBoolean(getString(R.string.pref_in_active), true);
            getBinding().tvWalkthroughOne.setVisibility(View.INVISIBLE);
            Spannable word = new SpannableString(getString(R.string.status_sleeping));
            word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), android.R.color.black)), 0, word.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getBinding().tvStatus.setText(word);
            getBinding().ivFriendNetwork.setVisibility(View.GONE);
            getBinding().rlWakeUp.setVisibility(View.VISIBLE);
            listener.sleep(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the host activity only when it implements the interface;
        // otherwise the field stays null.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    protected Class<StatusViewModel> viewModelClass() {
        return StatusViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new StatusViewModel();
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cleared each time the screen is created; the user list adapter opens a matched private
        // conversation by itself only while this flag is false.
        Prefs.putBoolean(CLICKED_TOP_CONTROL, false);
        timer.start();
        getBinding().btnWakeUp.setOnClickListener(this);
        getBinding().ivFriendNetwork.setStateListener((state, isMuted) -> {
            if (getActivity() != null) {
                System.out.println("StatusFragment.onActivityCreated Muted---->" + isMuted);
                // The mode is read again on every event, so a change to the mode pref takes effect
                // on the next press.
                if (Prefs.getString(getString(R.string.mode), "").equalsIgnoreCase("TAP"))
                    isSingleTap = true;
                else
                    isSingleTap = false;
                // While muted no press event has any effect, and the TAP counter does not change
                // either.
                if (Prefs.getBoolean(getString(R.string.pref_is_muted), false)) {
                    return;
                } else if (isSingleTap) {
                    // Example in TAP mode: the first event with state true and previousTap 0
                    // starts sending and sets previousTap to 1, and the next such event stops
                    // sending and resets it to 0. Events with state false are ignored in this
                    // mode.
                    if (state && previousTap == 0) {
                        updateUI(true);
                        isTransmitting = true;
                        previousTap++;
                        // Runs the idle check at once; isTransmitting is already true, so it does
                        // not sleep.
                        timer.onFinish();
                        playBeep();
                        listener.singleUser(session, true);
                    } else if (state && previousTap > 0) {
                        previousTap = 0;
                        isTransmitting = false;
                        updateUI(false);
                        // Sending has stopped, so idle time is counted again from here.
                        timer.start();
                        listener.singleUser(session, false);
                    }
                } else {
                    System.out.println(state + "<--STATE       COUNT DELAY-->" + countDelay);
                    isTransmitting = state;
                    if (state) {
                        // Only the first event of a hold posts the runnable, and countDelay blocks
                        // repeats. Example: a press at 0 ms and a release at 300 ms removes the
                        // runnable before it fires, so no beep or transmitting label appears, but
                        // the listener still gets false. If the press is held past 500 ms, the
                        // runnable plays the beep and reports true.
                        if (countDelay == 0) {
                            delayHandler.postDelayed(delayRunnable, 500);
                        }
                        countDelay++;
                        timer.onFinish();
                    } else {
                        if (delayHandler != null) {
                            delayHandler.removeCallbacks(delayRunnable);
                        }
                        countDelay = 0;
                        timer.start();
                        updateUI(state);
                        listener.singleUser(session, state);
                    }
                    // Stored after handling, so delayRunnable reports the latest state when it
                    // fires, not the state at posting time.
                    this.state = state;
                }
            }
        });

        // Restores the mute controls from the saved pref; both methods also write the pref back
        // and set the label and icon.
        if (Prefs.getBoolean(getString(R.string.pref_is_muted), false)) {
            updateMuteButton();
        } else {
            updateUnMuteButton();
        }

        getBinding().btnMute.setOnClickListener(this);
        getBinding().btnUnMute.setOnClickListener(this);

    }

    /**
     * Number of state-true events since the last release in hold mode; zero means this hold has no
     * runnable pending yet.
     */
    private int countDelay = 0;
    /**
     * Fires 500 ms after the first press of a hold and reads the state field rather than a
     * captured value.
     */
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("StatusFragment.run-->" + countDelay);
            playBeep();
            updateUI(state);
            listener.singleUser(session, state);
        }
    };

    private boolean state;

    /**
     * For true it turns both side bars and the label red and shows the transmitting icon; for
     * false it uses light green and the ready icon. It is skipped once the fragment has no
     * activity.
     */
    private void updateUI(boolean state) {
        System.out.println("StatusFragment.updateUI IS TRANSMITTING--->" + state);
        if (getActivity() != null) {
            if (state) {
                getBinding().tvStatus.setText(getString(R.string.status_transmitting));
                getBinding().viewLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                getBinding().viewRight.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                getBinding().tvStatus.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                getBinding().ivFriendNetwork.setImageResource(R.drawable.ic_transmitting);
            } else {
                getBinding().viewLeft.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLightGreen));
                getBinding().viewRight.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLightGreen));
                getBinding().tvStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorLightGreen));
                getBinding().tvStatus.setText(getString(R.string.status_ready));
                getBinding().ivFriendNetwork.setImageResource(R.drawable.ic_ready);
            }
        }
    }

    /**
     * A null session is ignored and the earlier one is kept. With the fragment as lifecycle owner,
     * status updates follow this fragment's lifecycle.
     */
    public void subscribeObservers(ChannelSession session) {
        if (session != null) {
            this.session = session;
            session.getStatusCode().observe(this, status -> {
                if (status != null) {
                    updateStatus(status);
                }
            });
        }
    }

    /**
     * Codes other than 11, 12, 4 and 5 are only stored in mStatus and change nothing on screen.
     */
    public void updateStatus(int status) {
        this.mStatus = status;
        System.out.println("Session Status-->" + status);
        switch (status) {
            case 11:
                isTransmitting = true;
                updateUI(true);
                break;
            case 12:
                isTransmitting = false;
                updateUI(false);
                break;
            case 4:
                System.out.println("is Received");
                // When muted, a receiving status leaves the muted label and icon unchanged.
                if (!Prefs.getPreferences().getBoolean(getString(R.string.pref_is_muted), false)) {
                    System.out.println("is Received IF");
                    getBinding().ivFriendNetwork.setClickable(false);
                    getBinding().tvStatus.setText(String.format("%s %s", getString(R.string.status_receiving), Prefs.getString(getString(R.string.other_zalbeto_user), "")));
                    getBinding().ivFriendNetwork.setImageResource(R.drawable.ic_recieving);
                }
                break;
            case 5:
                if (getActivity() != null) {
                    // While pref_in_active is set, status 5 keeps the sleeping display, so
                    // incoming status does not wake the screen.
                    if (Prefs.getBoolean(getString(R.string.pref_in_active), false)) {
                        Spannable word = new SpannableString(getString(R.string.status_sleeping));
                        word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), android.R.color.black)), 0, word.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getBinding().tvStatus.setText(word);
                        getBinding().ivFriendNetwork.setVisibility(View.GONE);
                        getBinding().rlWakeUp.setVisibility(View.VISIBLE);
                    } else if (!Prefs.getPreferences().getBoolean(getString(R.string.pref_is_muted), false) && !isTransmitting) {
                        System.out.println("StatusFragment.updateInfo case 5");
                        // The talk control becomes clickable again only after a 1 second delay,
                        // while the label and icon change at once.
                        getBinding().ivFriendNetwork.postDelayed(() -> {
                            getBinding().ivFriendNetwork.setClickable(true);
                        }, 1000);
                        getBinding().tvStatus.setText(getString(R.string.status_ready));
                        getBinding().ivFriendNetwork.setImageResource(R.drawable.ic_ready);
                    } else if (Prefs.getPreferences().getBoolean(getString(R.string.pref_is_muted), false) && !isTransmitting) {
                        getBinding().tvStatus.setText(getString(R.string.status_muted_listening));
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the reference to the host activity that was taken in onAttach.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_power_off:
                // Toggles the power state: it wakes the screen when pref_in_active is set and puts
                // it to sleep otherwise.
                if (Prefs.getBoolean(getString(R.string.pref_in_active), false)) {
                    wakeUp();
                } else {
                    sleep();
                }
                break;

            case R.id.iv_setting:
                System.out.println("StatusFragment.onClick Setting");
                replaceFragment(SettingFragment.class, "", true, null, null);

                break;

            case R.id.btn_mute:

                // The listener is told first, and then the buttons and the pref are updated to
                // match.
                listener.setMuteState(true);

                updateMuteButton();
                break;

            case R.id.btn_un_mute:

                listener.setMuteState(false);

                updateUnMuteButton();
                break;

            case R.id.btn_wake_up:

                wakeUp();

                break;
        }
    }

    /**
     * Reverses sleep: it starts the idle countdown, clears pref_in_active and shows the talk
     * control again before telling the listener.
     */
    private void wakeUp() {
        if (getActivity() != null) {
            timer.start();
            getBinding().tvWalkthroughOne.setVisibility(View.VISIBLE);
            Prefs.putBoolean(getString(R.string.pref_in_active), false);
            Spannable word = new SpannableString(getString(R.string.status_ready));
            word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorLightGreen)), 0, word.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getBinding().tvStatus.setText(word);
            getBinding().rlWakeUp.setVisibility(View.GONE);
            getBinding().ivFriendNetwork.setVisibility(View.VISIBLE);
            listener.wakeUp(true);
        }
    }

    /**
     * Creates a new player on each call and replaces the field; each delayed stop acts on its own
     * player. Every failure, including a missing beep.mp3, is only printed.
     */
    public void playBeep() {
        try {
            if (getActivity() != null) {

                mediaPlayer = new MediaPlayer();

                AssetFileDescriptor descriptor = getActivity().getAssets().openFd("beep.mp3");

                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

                descriptor.close();
                // Volume is log 10 / log 50, about 2.303 / 3.912 = 0.589 of full scale, and it is
                // applied to both channels.
                float volume = (float) (Math.log(10) / Math.log(50));

                mediaPlayer.prepare();
                mediaPlayer.setVolume(volume, volume);
                // Looping keeps the sound going for the whole 500 ms window even if the file is
                // shorter.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                final MediaPlayer player = mediaPlayer;
                new Handler().postDelayed(() -> {

                    try {
                        if (player.isPlaying()) {
                            player.stop();
                            player.release();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the receiving label only while the last status was 4. The name shown comes from
     * the other_zalbeto_user pref.
     */
    public void updateUserDetails(String userName) {
        if (mStatus == 4) {
            getBinding().tvStatus.setText(String.format("%s %s", getString(R.string.status_receiving), Prefs.getString(getString(R.string.other_zalbeto_user), "")));
        }
    }

    /**
     * Shows the unmute button, blocks taps on the talk control and stores pref_is_muted; the press
     * callback and updateStatus read that pref to ignore presses and receiving.
     */
    public void updateMuteButton() {
        System.out.println("StatusFragment.updateMuteButton");
        getBinding().btnMute.setVisibility(View.GONE);
        getBinding().btnUnMute.setVisibility(View.VISIBLE);
        getBinding().ivFriendNetwork.setClickable(false);
        getBinding().tvStatus.setText(getString(R.string.status_muted_listening));
        getBinding().ivFriendNetwork.setImageResource(R.drawable.ic_muted_listening);
        Prefs.putBoolean(getString(R.string.pref_is_muted), true);
    }

    /**
     * Inverse of updateMuteButton: it re-enables the talk control and clears pref_is_muted.
     */
    public void updateUnMuteButton() {
        System.out.println("StatusFragment.updateUnMuteButton");
        getBinding().btnUnMute.setVisibility(View.GONE);
        getBinding().btnMute.setVisibility(View.VISIBLE);
        getBinding().ivFriendNetwork.setClickable(true);
        getBinding().tvStatus.setText(getString(R.string.status_ready));
        getBinding().ivFriendNetwork.setImageResource(R.drawable.ic_ready);
        Prefs.putBoolean(getString(R.string.pref_is_muted), false);
    }

    /**
     * wakeUp starts the countdown again, so cancel must come after it to leave the screen awake
     * with no timer running.
     */
    public void disconnectCall() {
        if (getActivity() != null) {
            isBackPressed = false;
            wakeUp();
            timer.cancel();
        }
    }

    /**
     * Lets the host put the screen to sleep; like sleep, it does nothing without an activity.
     */
    public void sleepUI() {
        sleep();
    }

    public void wakeUpUI() {
        wakeUp();
    }
}
