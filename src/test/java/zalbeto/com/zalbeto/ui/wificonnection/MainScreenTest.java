/*
 * Drives the main screen end to end under Robolectric. Each test seeds stored preferences and a
 * fake microphone, launches through the splash activity, and brings up a second in-process
 * station, Bravo, whose discovery the Stations helper fakes. openAndMeet waits for Alpha's channel
 * to register, starts Bravo, announces both, and returns only once Bravo has heard Alpha and the
 * list shows Bravo. Tests then read header texts, list rows and the status codes Bravo's session
 * reports, pumping the main looper through await.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalbeto.com.zalbeto.walkietalkielib.Stations.await;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.ui.splashwalkthrough.SplashWalkThruActivity;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.walkietalkielib.Channel;
import zalbeto.com.zalbeto.walkietalkielib.Stations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MainScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Channel bravo;
    private Stations.Listing heard;

    /**
     * Preference keys are string resources, so the test looks them up through the application's
     * resources.
     */
    private static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() {
        // Marking wifi as configured and giving a name, network and IP is what lets the splash
        // forward straight to MainActivity, as openAndMeet asserts.
        Prefs.putBoolean(key(R.string.pref_wifi_configured), true);
        Prefs.putString(key(R.string.pref_identify_name), "Alpha");
        Prefs.putString(key(R.string.pref_ssid), "HomeNet");
        Prefs.putString(key(R.string.pref_ip_address), Stations.HOST_A);
        // "TAP" is the mode whose header text launcherOpensMainScreenWithHeader expects to be
        // main_mode_tap.
        Prefs.putString(key(R.string.mode), "TAP");
        // Every AudioRecord then reads bytes of value 7, which groupButtonHeldTalksToEveryStation
        // checks as the first byte Bravo plays.
        Stations.mic((byte) 7);
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before openAndMeet builds the activity, and
        // bravo stays null until openAndMeet starts it.
        if (controller != null) controller.pause().stop().destroy();
        if (bravo != null) bravo.stop();
    }

    /** Opens the app from the launcher and meets station Bravo (and any more name/host pairs). */
    private void openAndMeet(String... more) {
        // setup runs the splash through its lifecycle; with the preferences above it must start
        // MainActivity and finish itself.
        SplashWalkThruActivity splash = Robolectric.buildActivity(SplashWalkThruActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building MainActivity from the splash's own intent keeps whatever extras the splash
        // passes.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        // MainActivity starts Alpha's channel; announcing earlier would resolve Alpha with port 0,
        // since port returns 0 while no registration exists.
        await(() -> Stations.port("Alpha") > 0);
        bravo = Stations.start("Bravo");
        heard = Stations.listen(bravo);
        // Entries are name and host pairs; extra pairs from callers join the same round, so a
        // station like charlie is announced alongside Alpha and Bravo.
        List<String> meet = new ArrayList<>(Arrays.asList("Alpha", Stations.HOST_A, "Bravo", Stations.HOST_B));
        meet.addAll(Arrays.asList(more));
        Stations.meet(meet.toArray(new String[0]));
        // Waiting for Alpha in Bravo's listing keeps bravoHears from reading a null entry later.
        assertTrue(await(() -> heard.get("Alpha") != null && texts(list()).contains("Bravo")));
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rv_user_list);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, in child order, collecting every non-empty TextView text; on the list this
     * gives section letters and names in display order, e.g. [B, Bravo, C, charlie].
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Code station Bravo's session with Alpha last reported: 4 voice arriving, 5 ended. */
    private Integer bravoHears() {
        // Null until the session has posted a code.
        return heard.get("Alpha").session.getStatusCode().getValue();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up both use the current time; (10, 10) lies inside the button.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void launcherOpensMainScreenWithHeader() {
        openAndMeet();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserListFragment);
        assertEquals("Alpha", text(R.id.tv_username));
        assertEquals("HomeNet", text(R.id.tv_wifi_status));
        assertEquals(main.getString(R.string.main_mode_tap), text(R.id.tv_speak_mode));
        assertEquals(main.getString(R.string.main_unmuted), text(R.id.tv_mic_mode));
        assertEquals(View.GONE, main.findViewById(R.id.rl_call_status).getVisibility());
    }

    @Test
    public void listShowsOtherStationsSortedUnderSectionsAndFollowsChanges() {
        // Charlie is started before openAndMeet so its port is already registered when it is
        // announced.
        Channel charlie = Stations.start("charlie");
        try {
            openAndMeet("charlie", Stations.HOST_C);
            // Alpha's own station is absent, and lowercase charlie still falls under the uppercase
            // section C.
            assertTrue(await(() -> texts(list()).equals(Arrays.asList("B", "Bravo", "C", "charlie"))));
            assertTrue(texts(main.findViewById(R.id.fast_scroller)).contains("A"));
            // Renaming Bravo to Able moves it under a new A section, so the list follows renames.
            bravo.setStationName("Able");
            assertTrue(await(() -> texts(list()).equals(Arrays.asList("A", "Able", "C", "charlie"))));
            // Charlie is reported lost before its channel stops, and the list drops both its row
            // and its section.
            Stations.lost("charlie");
            charlie.stop();
            assertTrue(await(() -> texts(list()).equals(Arrays.asList("A", "Able"))));
        } finally {
            // Stopping in finally keeps charlie from running on after a failed assertion.
            charlie.stop();
        }
    }

    @Test
    public void groupButtonHeldTalksToEveryStation() {
        openAndMeet();
        View ptt = main.findViewById(R.id.btn_ptt);
        touch(ptt, MotionEvent.ACTION_DOWN);
        // Code 4 means voice is arriving at Bravo; the played length check also waits for audio to
        // reach Bravo's track.
        assertTrue(await(() -> Integer.valueOf(4).equals(bravoHears()) && Stations.played(bravo).length > 0));
        assertEquals(7, Stations.played(bravo)[0]);
        touch(ptt, MotionEvent.ACTION_UP);
        assertTrue(await(() -> Integer.valueOf(5).equals(bravoHears())));
        // Releasing the button must clear the pressed state MainActivity reports.
        assertFalse(main.isPTTPressed());
    }

    @Test
    public void powerButtonSleepsAndMutesWakeUpReturnsAndUnmutes() {
        openAndMeet();
        // Alpha's channel is read by reflection so its own AudioTrack output can be checked.
        Channel alpha = ReflectionHelpers.getField(main, "channel");
        main.findViewById(R.id.iv_power_off).performClick();
        // await with a condition that is already true just idles the main looper once, letting the
        // posted fragment change run.
        await(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SleepFragment);
        assertEquals(main.getString(R.string.main_muted), text(R.id.tv_mic_mode));
        // Bravo talks to everyone for 300 ms while Alpha sleeps; Alpha's track must play nothing.
        bravo.startTransmit(null);
        SystemClock.sleep(300);
        bravo.stopTransmit();
        await(() -> true);
        assertEquals(0, Stations.played(alpha).length);

        main.findViewById(R.id.btn_wake_up).performClick();
        await(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserListFragment);
        assertEquals(main.getString(R.string.main_unmuted), text(R.id.tv_mic_mode));
        bravo.startTransmit(null);
        // After waking, the same broadcast from Bravo must now reach Alpha's track.
        assertTrue(await(() -> Stations.played(alpha).length > 0));
        bravo.stopTransmit();

        // A stored muted flag must survive a sleep and wake cycle and show as muted afterwards.
        Prefs.putBoolean(key(R.string.pref_is_muted), true);
        main.findViewById(R.id.iv_power_off).performClick();
        main.findViewById(R.id.btn_wake_up).performClick();
        await(() -> true);
        assertEquals(main.getString(R.string.main_muted), text(R.id.tv_mic_mode));
    }

    @Test
    public void heldVolumeKeyTalksToAllWhenSwitchedOn() {
        openAndMeet();
        // With the volume-button setting off, the key must not be both consumed and turned into a
        // press.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)) && main.isPTTPressed());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        Prefs.putBoolean(key(R.string.pref_volume_button), true);
        // Once the setting is on, a held volume-down key is consumed and acts as the group talk
        // button.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(await(() -> Integer.valueOf(4).equals(bravoHears())));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(await(() -> Integer.valueOf(5).equals(bravoHears())));
        assertFalse(main.isPTTPressed());
    }
}
