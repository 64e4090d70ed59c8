/*
 * Checks the call rules of MainActivity's user list and status screen by feeding StationInfo lists
 * straight into UserListFragment instead of receiving them from other stations. setUp grants
 * RECORD_AUDIO and stores a name and ME as this station's address before the activity is built.
 * Tests then push station states with show(), find row bindings by name with row(), and assert
 * icons through image(), the fragment in the container and BaseApplication.localStatus. The static
 * helpers are also imported by ConversationTest. The 2000dp-tall screen gives the list room to lay
 * out the rows that row() looks for among attached children.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.Manifest;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseApplication;
import zalbeto.com.zalbeto.databinding.FragmentStatusBinding;
import zalbeto.com.zalbeto.databinding.FragmentUserListBinding;
import zalbeto.com.zalbeto.databinding.ListViewRowBinding;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.walkietalkielib.StationInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalbeto.com.zalbeto.utils.Constants.CLICKED_TOP_CONTROL;

/** UserListAdapter's chat status cases, StatusFragment.updateStatus codes, the TAP toggle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConversationRulesTest {
    /**
     * This station's address. A station reporting "/" + ME as its other user is calling this
     * station.
     */
    static final String ME = "127.0.0.1";
    private ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // Permission and Prefs are set before the activity is built, so it starts as station Alpha
        // at ME.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Prefs.putString(s(R.string.pref_identify_name), "Alpha");
        Prefs.putString(s(R.string.pref_ip_address), ME);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    @After
    public void tearDown() {
        // Skipped when a test has already destroyed the activity itself.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    /**
     * Uses the application's context, so these static helpers also work for ConversationTest
     * without an activity.
     */
    static String s(int id) {
        return BaseApplication.getGlobalContext().getString(id);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static StationInfo station(String name, String addr, String priv, String other, String chat) {
        StationInfo info = new StationInfo();
        info.name = name;
        info.addr = addr;
        info.privateConversation = priv;
        info.otherUserIP = other;
        info.chatStatus = chat;
        return info;
    }

    /**
     * The varargs are copied into a resizable ArrayList before being handed over, and the 50 ms
     * idle lets the list rebind.
     */
    void show(StationInfo... stations) {
        UserListFragment.getInstance().updateFragment(new ArrayList<>(Arrays.asList(stations)));
        idle(50);
    }

    /**
     * Looks only at row views currently attached to rvUserList and matches the station name text.
     * Returns null when no attached row shows that name.
     */
    static ListViewRowBinding row(String name) {
        ViewGroup list = ((FragmentUserListBinding) UserListFragment.getInstance().getBinding()).rvUserList;
        for (int i = 0; i < list.getChildCount(); i++) {
            Object binding = DataBindingUtil.getBinding(list.getChildAt(i));
            if (binding instanceof ListViewRowBinding
                    && name.equals(((ListViewRowBinding) binding).textViewStationName.getText().toString())) {
                return (ListViewRowBinding) binding;
            }
        }
        return null;
    }

    /**
     * Resource id the drawable was inflated from, so icons can be compared with R.drawable ids.
     */
    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Dispatches one event with zero times and coordinates, then runs whatever that event posted.
     */
    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        idle(0);
    }

    /**
     * Lists a single station Bravo with private "false" and chat "0", taps its card, and returns
     * the StatusFragment that opens.
     */
    StatusFragment openStatus() {
        show(station("Bravo", "/127.0.0.2:4000", "false", "", "0"));
        row("Bravo").cvUsers.performClick();
        idle(0);
        return (StatusFragment) current();
    }

    static String status(StatusFragment fragment) {
        return fragment.getBinding().tvStatus.getText().toString();
    }

    @Test
    public void rowsByChatStatus() {
        show(station("Bravo", "/127.0.0.2:4000", "false", "", "0"),
                station("Charlie", "/127.0.0.3:4000", "true", "/127.0.0.4", "2"));
        // A row with chat "2" shows the in-progress icon. Tapping it keeps the list and leaves
        // localStatus at 0.
        assertEquals(R.drawable.ic_add_call, image(row("Bravo").ivCall));
        assertEquals(R.drawable.ic_call_in_progress, image(row("Charlie").ivCall));
        row("Charlie").cvUsers.performClick();
        idle(0);
        assertTrue(current() instanceof UserListFragment);
        assertEquals(0, BaseApplication.localStatus);
        // With localStatus forced to 2, tapping Bravo's row, which shows the add-call icon, opens
        // nothing either.
        BaseApplication.localStatus = 2;
        row("Bravo").cvUsers.performClick();
        idle(0);
        assertTrue(current() instanceof UserListFragment);
    }

    @Test
    public void privateCallToThisStationOpensUnlessTopControlClicked() {
        // While CLICKED_TOP_CONTROL is true, a private call naming this station does not open the
        // status screen and the row keeps the add-call icon. Once the flag is false, the same
        // update opens StatusFragment, sets localStatus to 2 and stores the caller's address
        // without its port.
        Prefs.putBoolean(CLICKED_TOP_CONTROL, true);
        show(station("Echo", "/127.0.0.5:4000", "true", "/" + ME, "2"));
        assertTrue(current() instanceof UserListFragment);
        assertEquals(R.drawable.ic_add_call, image(row("Echo").ivCall));
        Prefs.putBoolean(CLICKED_TOP_CONTROL, false);
        show(station("Echo", "/127.0.0.5:4000", "true", "/" + ME, "2"));
        assertTrue(current() instanceof StatusFragment);
        assertEquals(2, BaseApplication.localStatus);
        assertEquals("/127.0.0.5", Prefs.getString(s(R.string.other_zalbeto_address), ""));
    }

    @Test
    public void rowTappedDuringGroupTalkThenLeavingStartsNothing() {
        show(station("Bravo", "/127.0.0.2:4000", "false", "", "0"));
        // Holding the talk button and tapping a row just before teardown must still leave
        // localStatus at 0 once 600 ms pass.
        touch(activity.findViewById(R.id.btn_ptt), MotionEvent.ACTION_DOWN);
        assertTrue(activity.isPTTPressed());
        row("Bravo").cvUsers.performClick();
        controller.pause().stop().destroy();
        idle(600);
        assertEquals(0, BaseApplication.localStatus);
    }

    @Test
    public void endedByOtherDisconnects() {
        openStatus();
        assertEquals(2, BaseApplication.localStatus);
        // Back on the list, Bravo reporting chat "3" with this station as its other user sets
        // localStatus to 3 and restores the add-call icon.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle(50);
        show(station("Bravo", "/127.0.0.2:4000", "false", "/" + ME, "3"));
        assertEquals(3, BaseApplication.localStatus);
        assertEquals(R.drawable.ic_add_call, image(row("Bravo").ivCall));
    }

    @Test
    public void updateStatusCodes() {
        StatusFragment fragment = openStatus();
        FragmentStatusBinding b = fragment.getBinding();
        // What the assertions trace: 11 shows transmitting with its icon; 12 and 7 show ready; 4
        // shows receiving plus the other user's name and makes the image unclickable; 5 shows
        // ready, and the image becomes clickable again within 1000 ms.
        fragment.updateStatus(11);
        assertEquals(s(R.string.status_transmitting), status(fragment));
        assertEquals(R.drawable.ic_transmitting, image(b.ivFriendNetwork));
        fragment.updateStatus(12);
        assertEquals(s(R.string.status_ready), status(fragment));
        fragment.updateStatus(4);
        assertEquals(s(R.string.status_receiving) + " Bravo", status(fragment));
        assertEquals(R.drawable.ic_recieving, image(b.ivFriendNetwork));
        assertFalse(b.ivFriendNetwork.isClickable());
        fragment.updateStatus(5);
        assertEquals(s(R.string.status_ready), status(fragment));
        idle(1000);
        assertTrue(b.ivFriendNetwork.isClickable());
        fragment.updateStatus(7);
        assertEquals(s(R.string.status_ready), status(fragment));
        // After mute, a 4 followed by a 5 lands on muted listening instead of ready. With
        // pref_in_active set, a 5 shows sleeping and the wake-up panel.
        b.btnMute.performClick();
        fragment.updateStatus(4);
        fragment.updateStatus(5);
        assertEquals(s(R.string.status_muted_listening), status(fragment));
        Prefs.putBoolean(s(R.string.pref_in_active), true);
        fragment.updateStatus(5);
        assertEquals(s(R.string.status_sleeping), status(fragment));
        assertEquals(View.VISIBLE, b.rlWakeUp.getVisibility());
    }

    @Test
    public void tapModeToggles() {
        Prefs.putString(s(R.string.mode), "TAP");
        // Gives every media source a 300 ms duration, so the beep player can be prepared and
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        StatusFragment fragment = openStatus();
        View image = fragment.getBinding().ivFriendNetwork;
        // In TAP mode a press toggles: the first down starts transmitting and its up keeps it, and
        // the second down returns to ready.
        touch(image, MotionEvent.ACTION_DOWN);
        assertEquals(s(R.string.status_transmitting), status(fragment));
        // Read right after the first press, so the final check follows that same player instance.
        MediaPlayer firstBeep = ReflectionHelpers.getField(fragment, "mediaPlayer");
        touch(image, MotionEvent.ACTION_UP);
        assertEquals(s(R.string.status_transmitting), status(fragment));
        touch(image, MotionEvent.ACTION_DOWN);
        assertEquals(s(R.string.status_ready), status(fragment));
        touch(image, MotionEvent.ACTION_UP);
        assertEquals(s(R.string.status_ready), status(fragment));
        // A third press followed by 500 ms must have moved the first beep player to END.
        touch(image, MotionEvent.ACTION_DOWN);
        idle(500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstBeep).getState());
    }
}
