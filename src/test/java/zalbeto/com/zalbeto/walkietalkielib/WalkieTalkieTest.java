/*
 * Exercises Channel and ChannelSession directly with in-process stations whose NSD discovery and
 * resolving the Stations helper fakes and whose microphones read 7s. setUp starts Alice and Bob
 * and attaches listings that keep the last station list each channel reported. Tests announce
 * stations, then poll with await until lists, status fields, session codes or played audio match.
 * Some talk to Alice's port over raw sockets to check framing, or lower the static
 * Channel.helloTimeout, which tearDown puts back to 5000 after stopping every channel made through
 * start.
 */
package zalbeto.com.zalbeto.walkietalkielib;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zalbeto.com.zalbeto.walkietalkielib.Stations.HOST_A;
import static zalbeto.com.zalbeto.walkietalkielib.Stations.HOST_B;
import static zalbeto.com.zalbeto.walkietalkielib.Stations.HOST_C;
import static zalbeto.com.zalbeto.walkietalkielib.Stations.await;

@RunWith(RobolectricTestRunner.class)
public class WalkieTalkieTest {
    /**
     * Holds each channel started through start, including ones a test makes itself, so tearDown
     * stops them all.
     */
    private final List<Channel> channels = new ArrayList<>();
    private Channel a, b;
    private Stations.Listing la, lb;

    @Before
    public void setUp() {
        Stations.mic((byte) 7);
        a = start("Alice");
        b = start("Bob");
        la = Stations.listen(a);
        lb = Stations.listen(b);
    }

    @After
    public void tearDown() {
        for (Channel channel : channels) {
            channel.stop();
        }
        Channel.helloTimeout = 5000;
    }

    private Channel start(String name) {
        Channel channel = Stations.start(name);
        channels.add(channel);
        return channel;
    }

    private void meetAliceAndBob() {
        Stations.meet("Alice", HOST_A, "Bob", HOST_B);
        assertTrue(await(() -> la.get("Bob") != null && lb.get("Alice") != null));
    }

    /**
     * Records each status code the session reports from this call on, so a test can compare whole
     * sequences such as [4, 5].
     */
    private static List<Integer> codes(StationInfo info) {
        List<Integer> codes = new ArrayList<>();
        info.session.getStatusCode().observeForever(codes::add);
        return codes;
    }

    @Test
    public void stationsSeeEachOtherRenameAndLeave() {
        meetAliceAndBob();
        assertEquals(Collections.singletonList("Bob"), la.names());
        // A link's own address may show first; the resolved one follows.
        assertTrue(await(() -> ("/127.0.0.2:" + Stations.port("Bob")).equals(la.get("Bob").addr)
                && ("/127.0.0.1:" + Stations.port("Alice")).equals(lb.get("Alice").addr)));
        // Renaming must reach Alice's list and register the station again under the new name,
        // which port("Bobby") confirms.
        b.setStationName("Bobby");
        assertTrue(await(() -> la.names().equals(Collections.singletonList("Bobby"))));
        assertTrue(Stations.port("Bobby") > 0);
        // Losing Bobby through NSD empties both lists, so the link is dropped on both ends.
        Stations.lost("Bobby");
        assertTrue(await(() -> la.stations.isEmpty() && lb.stations.isEmpty()));
    }

    @Test
    public void linksOpenedAtOnceMeetInOneSession() throws Exception {
        // Both stations are found and resolved before either has seen the other, so each may open
        // a link to the other at the same moment.
        Channel.helloTimeout = 300;
        Stations.found("Alice");
        Stations.found("Bob");
        Stations.resolve("Alice", HOST_A, Stations.port("Alice"));
        Stations.resolve("Bob", HOST_B, Stations.port("Bob"));
        assertTrue(await(() -> la.get("Bob") != null && lb.get("Alice") != null));
        ChannelSession toBob = la.get("Bob").session, toAlice = lb.get("Alice").session;
        // Sleeping well past the 300 ms hello timeout lets any pending timeout fire before status
        // and sessions are checked.
        Thread.sleep(800);
        b.sendStatus("false", "", "3");
        assertTrue(await(() -> "3".equals(la.get("Bob").chatStatus)));
        // The sessions seen before the wait are still the ones in use, so the two links met in a
        // single session per side.
        assertTrue(la.get("Bob").session == toBob && lb.get("Alice").session == toAlice);
    }

    @Test
    public void stationThatClosesLeavesTheList() {
        meetAliceAndBob();
        // Bob stops without an NSD loss; Alice must drop him once the link closes.
        b.stop();
        assertTrue(await(() -> la.stations.isEmpty()));
    }

    @Test
    public void statusReachesStationsNowAndLater() {
        meetAliceAndBob();
        a.sendStatus("true", "/127.0.0.2", "2");
        assertTrue(await(() -> "2".equals(lb.get("Alice").chatStatus)));
        // Carol joins after the status was sent and must still receive it over her new link.
        Stations.Listing lc = Stations.listen(start("Carol"));
        Stations.meet("Carol", HOST_C, "Alice", HOST_A);
        assertTrue(await(() -> lc.get("Alice") != null && "2".equals(lc.get("Alice").chatStatus)));
        assertEquals("true", lc.get("Alice").privateConversation);
        assertEquals("/127.0.0.2", lc.get("Alice").otherUserIP);
    }

    @Test
    public void voiceGoesToOneStationOrToAll() {
        Channel c = start("Carol");
        Stations.Listing lc = Stations.listen(c);
        Stations.meet("Alice", HOST_A, "Bob", HOST_B, "Carol", HOST_C);
        assertTrue(await(() -> la.stations.size() == 2 && lb.get("Alice") != null && lc.get("Alice") != null));
        // sent is Alice's side of the Alice-Bob session, got is Bob's side, and gotC is Carol's
        // session with Alice.
        List<Integer> sent = codes(la.get("Bob")), got = codes(lb.get("Alice")), gotC = codes(lc.get("Alice"));
        a.startTransmit(la.get("Bob").session);
        assertTrue(a.isTransmitting());
        // 1280 bytes is two 640-byte mic reads.
        assertTrue(await(() -> Stations.played(b).length >= 1280));
        a.stopTransmit();
        assertTrue(await(() -> got.size() == 2 && sent.size() == 2));
        // The sender's session reports 11 then 12 while the receiver's reports 4 then 5; Carol
        // gets neither codes nor audio from a transmit aimed at Bob.
        assertEquals(Arrays.asList(11, 12), sent);
        assertEquals(Arrays.asList(4, 5), got);
        assertTrue(gotC.isEmpty());
        assertEquals(0, Stations.played(c).length);
        byte[] sevens = new byte[640];
        Arrays.fill(sevens, (byte) 7);
        assertArrayEquals(sevens, Arrays.copyOf(Stations.played(b), 640));

        // A null session sends to every station, so Bob's got list grows to four with a second 4
        // and 5.
        a.startTransmit(null);
        assertTrue(await(() -> Stations.played(c).length >= 640 && gotC.size() == 1));
        a.stopTransmit();
        assertTrue(await(() -> gotC.size() == 2 && got.size() == 4));
        assertEquals(Arrays.asList(4, 5), gotC);
    }

    @Test
    public void mutedStationGetsCodesButPlaysNothing() throws Exception {
        meetAliceAndBob();
        List<Integer> got = codes(lb.get("Alice"));
        // Muted, Bob still gets the arriving and ended codes but never creates an AudioTrack, so
        // nothing is played anywhere.
        b.setMuted(true);
        a.startTransmit(null);
        assertTrue(await(() -> got.size() == 1));
        // 200 ms lets several 20 ms mic reads go out while Bob is muted.
        Thread.sleep(200);
        a.stopTransmit();
        assertTrue(await(() -> got.size() == 2));
        assertEquals(Arrays.asList(4, 5), got);
        assertNull(b.track);
        assertEquals(0, Stations.played(null).length);
    }

    @Test
    public void pushToTalkButtonReportsPressReleaseAndMuted() {
        PushToTalkButton button = new PushToTalkButton(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        button.setStateListener((state, muted) -> events.add(state + "/" + muted));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After setClickable(false) a press is reported with muted true.
        button.setClickable(false);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Arrays.asList("true/false", "false/false", "true/true"), events);
    }

    @Test
    public void badFrameClosesTheLink() throws Exception {
        InetAddress c = InetAddress.getByName(HOST_C);
        Socket socket = new Socket(c, Stations.port("Alice"), c, 0);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        byte[] hello = ChannelSession.pack("Mallory", "1");
        ChannelSession.write(out, ChannelSession.HELLO, hello, hello.length);
        assertTrue(await(() -> la.get("Mallory") != null));
        assertEquals("/127.0.0.3:1", la.get("Mallory").addr);
        // A STATUS frame claiming length -1 is invalid, and Alice must drop Mallory.
        out.writeByte(ChannelSession.STATUS);
        out.writeInt(-1);
        assertTrue(await(() -> la.stations.isEmpty()));
        // Alice had sent her HELLO and STATUS frames (type byte, int length, payload) before
        // closing, after which read returns -1.
        DataInputStream in = new DataInputStream(socket.getInputStream());
        assertEquals(ChannelSession.HELLO, in.readUnsignedByte());
        in.readFully(new byte[in.readInt()]);
        assertEquals(ChannelSession.STATUS, in.readUnsignedByte());
        in.readFully(new byte[in.readInt()]);
        assertEquals(-1, in.read());
        socket.close();
    }

    @Test
    public void resolvesOneAtATimeAndSkipsSilentStations() throws Exception {
        // Ghost's resolve fails, and Mute accepts a connection but never says hello; the short
        // timeout makes Alice give up on Mute quickly.
        Channel.helloTimeout = 300;
        ServerSocket silent = new ServerSocket();
        silent.bind(new InetSocketAddress(HOST_C, 0));
        Stations.found("Ghost");
        Stations.found("Mute");
        // Only Ghost has a pending resolve, so Mute's resolve waits until Ghost's is answered.
        assertTrue(Stations.waiting("Ghost") != null);
        assertNull(Stations.waiting("Mute"));
        Stations.failResolve("Ghost");
        Stations.resolve("Mute", HOST_C, silent.getLocalPort());
        Stations.announce("Bob", HOST_B);
        Socket mute = silent.accept();
        assertTrue(await(() -> la.names().equals(Collections.singletonList("Bob"))));
        mute.setSoTimeout(5000);
        // Reads until Alice closes the link once her hello timeout runs out.
        while (mute.getInputStream().read() != -1) {
            // Alice's hello, then Alice hangs up
        }
        // Mute never shows in the list, and Bob, resolved after it, is still the only station.
        assertEquals(Collections.singletonList("Bob"), la.names());
        mute.close();
        silent.close();
    }
}
