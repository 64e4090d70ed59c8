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
public class ScratchConvTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Channel bravo;
    private Stations.Listing heard;

    private static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() {
        Prefs.putBoolean(key(R.string.pref_wifi_configured), true);
        Prefs.putString(key(R.string.pref_identify_name), "Alpha");
        Prefs.putString(key(R.string.pref_ssid), "HomeNet");
        Prefs.putString(key(R.string.pref_ip_address), Stations.HOST_A);
        Prefs.putString(key(R.string.mode), "TAP");
        Stations.mic((byte) 7);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (bravo != null) bravo.stop();
    }

    /** Opens the app from the launcher and meets station Bravo (and any more name/host pairs). */
    private void openAndMeet(String... more) {
        SplashWalkThruActivity splash = Robolectric.buildActivity(SplashWalkThruActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        await(() -> Stations.port("Alpha") > 0);
        bravo = Stations.start("Bravo");
        heard = Stations.listen(bravo);
        List<String> meet = new ArrayList<>(Arrays.asList("Alpha", Stations.HOST_A, "Bravo", Stations.HOST_B));
        meet.addAll(Arrays.asList(more));
        Stations.meet(meet.toArray(new String[0]));
        assertTrue(await(() -> heard.get("Alpha") != null && texts(list()).contains("Bravo")));
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rv_user_list);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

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
        return heard.get("Alpha").session.getTestingVariable().getValue();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void conversation() {
        openAndMeet();
        assertTrue(await(() -> list().getChildCount() == 2));
        list().getChildAt(1).performClick();
        await(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatusFragment);
        assertTrue(await(() -> "2".equals(heard.get("Alpha").chatStatus)));
        System.out.println("DBG " + heard.get("Alpha").privateConversation + " " + heard.get("Alpha").otherUserIP);
        assertEquals(View.GONE, ((View) main.findViewById(R.id.ll_info).getParent()).getVisibility());
        bravo.sendStatus("true", "/127.0.0.1", "2");
        await(() -> true);
        bravo.sendStatus("false", "/127.0.0.1", "3");
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserListFragment));
        assertTrue(await(() -> "3".equals(heard.get("Alpha").chatStatus)));
        System.out.println("DBG " + heard.get("Alpha").privateConversation + " " + heard.get("Alpha").otherUserIP + " " + zalbeto.com.zalbeto.base.BaseApplication.localStatus);
        assertEquals(View.GONE, main.findViewById(R.id.rl_call_status).getVisibility());
        // again, ended from header
        await(() -> list().getChildCount() == 2);
        list().getChildAt(1).performClick();
        await(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatusFragment);
        assertTrue(await(() -> "2".equals(heard.get("Alpha").chatStatus)));
        bravo.sendStatus("true", "/127.0.0.1", "2");
        assertTrue(await(() -> "2".equals(((UserListAdapter) list().getAdapter()).getItem(1).getChatStatus())));
        main.onBackPressed(); await(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_call_status).getVisibility());
        System.out.println("DBG bar " + texts(main.findViewById(R.id.rl_call_status)));
        main.findViewById(R.id.tv_tap_to_disconnect).performClick();
        assertTrue(await(() -> "3".equals(heard.get("Alpha").chatStatus)));
        assertEquals(View.GONE, main.findViewById(R.id.rl_call_status).getVisibility());
    }
}
