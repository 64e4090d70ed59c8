package zalbeto.com.zalbeto.walkietalkielib;

import android.content.Context;
import android.media.AudioTrack;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs more stations as Channels in this process and gives every discovering Channel
 * the NSD answers the platform would give (found, resolved, lost). Typical use: mic((byte) 7);
 * Channel b = start("Bob"); meet("Me", HOST_A, "Bob", HOST_B); await(() -> ...); b.stop().
 */
public final class Stations {
    public static final String HOST_A = "127.0.0.1", HOST_B = "127.0.0.2", HOST_C = "127.0.0.3";
    private static final Set<NsdManager.ResolveListener> answered = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Map<AudioTrack, ByteArrayOutputStream> played = new ConcurrentHashMap<>();

    /** The last station list a Channel reported. */
    public static class Listing implements Channel.StateListener {
        public volatile List<StationInfo> stations = Collections.emptyList();

        @Override
        public void onStationListChanged(List<StationInfo> list) {
            stations = list;
        }

        public StationInfo get(String name) {
            for (StationInfo info : stations) {
                if (info.name.equals(name)) {
                    return info;
                }
            }
            return null;
        }

        public List<String> names() {
            List<String> names = new ArrayList<>();
            for (StationInfo info : stations) {
                names.add(info.name);
            }
            return names;
        }
    }

    /** Starts a Channel under name and waits until it is registered with NSD. */
    public static Channel start(String name) {
        Channel channel = new Channel(RuntimeEnvironment.getApplication());
        channel.start(name);
        await(() -> port(name) > 0);
        return channel;
    }

    public static Listing listen(Channel channel) {
        Listing listing = new Listing();
        channel.setStateListener(listing);
        return listing;
    }

    /** Announces each station (name, host, name, host, ...) to every discovering Channel. */
    public static void meet(String... namesAndHosts) {
        for (int i = 0; i < namesAndHosts.length; i += 2) {
            announce(namesAndHosts[i], namesAndHosts[i + 1]);
        }
    }

    /** "found" to every discovering Channel, then resolves name to host and the port it registered. */
    public static void announce(String name, String host) {
        found(name);
        resolve(name, host, port(name));
    }

    public static void found(String name) {
        for (NsdManager.DiscoveryListener listener : discoverers()) {
            listener.onServiceFound(service(name));
        }
    }

    public static void lost(String name) {
        for (NsdManager.DiscoveryListener listener : discoverers()) {
            listener.onServiceLost(service(name));
        }
    }

    /** Answers every resolve waiting for name; a later one (resolves run one at a time) too. */
    public static void resolve(String name, String host, int port) {
        for (NsdManager.ResolveListener listener; (listener = waiting(name)) != null; ) {
            answered.add(listener);
            NsdServiceInfo info = service(name);
            try {
                info.setHost(InetAddress.getByName(host));
            } catch (Exception e) {
                throw new IllegalArgumentException(host);
            }
            info.setPort(port);
            listener.onServiceResolved(info);
        }
    }

    public static void failResolve(String name) {
        for (NsdManager.ResolveListener listener; (listener = waiting(name)) != null; ) {
            answered.add(listener);
            listener.onResolveFailed(service(name), NsdManager.FAILURE_INTERNAL_ERROR);
        }
    }

    /** The resolve for name not answered yet, or null. */
    public static NsdManager.ResolveListener waiting(String name) {
        List<NsdManager.ResolveListener> all = nsd().getResolveListeners(service(name));
        for (NsdManager.ResolveListener listener : all == null ? Collections.<NsdManager.ResolveListener>emptyList() : all) {
            if (!answered.contains(listener)) {
                return listener;
            }
        }
        return null;
    }

    /** The port the station registered under name, or 0. */
    public static int port(String name) {
        NsdManager.RegistrationListener listener = nsd().getRegistrationListener(service(name));
        return listener == null ? 0 : nsd().getRegisteredServiceInfo(listener).getPort();
    }

    /** Every AudioRecord reads 640 bytes of value each 20 ms; every AudioTrack write is kept. */
    public static void mic(byte value) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                int n = Math.min(size, 640);
                Arrays.fill(data, offset, offset + n, value);
                return n;
            }
        });
        played.clear();
        ShadowAudioTrack.addAudioDataListener((track, data, format) ->
                played.computeIfAbsent(track, t -> new ByteArrayOutputStream()).write(data, 0, data.length));
    }

    /** What the channel's AudioTrack played (after mic()); a null channel: every track. */
    public static byte[] played(Channel channel) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (Map.Entry<AudioTrack, ByteArrayOutputStream> e : played.entrySet()) {
            if (channel == null || channel.track == e.getKey()) {
                byte[] bytes = e.getValue().toByteArray();
                all.write(bytes, 0, bytes.length);
            }
        }
        return all.toByteArray();
    }

    /** Runs the main looper until condition holds, up to 10 s. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(Channel.SERVICE_TYPE);
        return info;
    }

    private static List<NsdManager.DiscoveryListener> discoverers() {
        List<NsdManager.DiscoveryListener> all = nsd().getDiscoveryListeners(Channel.SERVICE_TYPE);
        return all == null ? Collections.emptyList() : all;
    }

    private static ShadowNsdManager nsd() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
    }
}
