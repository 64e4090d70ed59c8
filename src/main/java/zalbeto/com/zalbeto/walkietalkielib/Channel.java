/*
 * start opens a server socket, then on the main thread advertises it and starts discovery. Found
 * services queue in pending and resolve one at a time, and each resolved address is dialled unless
 * a session of that name exists. Dialled and accepted sockets both pass through link, which trades
 * HELLO frames and hands over to adopt, the only place that creates or replaces sessions. Reader
 * threads pass frames to received. Every change to sessions posts a snapshot to the listener on
 * the main thread. Recording runs on the mic thread until generation moves on.
 */
package zalbeto.com.zalbeto.walkietalkielib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.AUDIO;
import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.HELLO;
import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.NAME;
import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.STATUS;
import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.VOICE_END;
import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.VOICE_START;
import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.pack;
import static zalbeto.com.zalbeto.walkietalkielib.ChannelSession.unpack;

/**
 * This station. It registers itself with NSD, resolves the stations it finds one at a time and keeps
 * one TCP link to each, keyed by name. Statuses and voice (8 kHz mono 16-bit PCM) go over the links.
 */
public class Channel {
    static final String SERVICE_TYPE = "_zalbeto._tcp.";
    static final int RATE = 8000;
    /**
     * In milliseconds. It serves as the connect timeout, the time a peer has to send its HELLO,
     * and the delay before a superseded socket is closed.
     */
    static int helloTimeout = 5000;

    public interface StateListener {
        void onStationListChanged(List<StationInfo> stations);
    }

    private final NsdManager nsd;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * io runs the accept loop, each link's reader loop, dialling and delayed closes. sender keeps
     * NAME and STATUS frames in order. mic runs one recording at a time.
     */
    private final ExecutorService io = Executors.newCachedThreadPool(Channel::daemon);
    private final ExecutorService sender = Executors.newSingleThreadExecutor(Channel::daemon);
    private final ExecutorService mic = Executors.newSingleThreadExecutor(Channel::daemon);
    /**
     * Keyed by the peer's current station name and guarded by this. LinkedHashMap keeps adoption
     * order in the snapshot lists.
     */
    private final Map<String, ChannelSession> sessions = new LinkedHashMap<>();
    /**
     * Services found but not yet resolved, with no name repeated; guarded by this.
     */
    private final LinkedList<NsdServiceInfo> pending = new LinkedList<>();
    /**
     * Lock for track, so audio writes from several reader threads go one at a time.
     */
    private final Object audio = new Object();
    private StateListener listener;
    private volatile String name;
    private String registeredName;
    /**
     * Holds privateConversation, otherUserIP and chatStatus. The array is replaced as a whole
     * under this and packed at send time, so a queued send carries the latest values.
     */
    private String[] status = {"false", "", "0"};
    private volatile ServerSocket server;
    private NsdManager.RegistrationListener registration;
    private NsdManager.DiscoveryListener discovery;
    /**
     * True while a resolve is outstanding; resolveNext starts no other until resolved clears it.
     */
    private boolean resolving;
    private volatile boolean running, transmitting, muted;
    /**
     * Bumped by every startTransmit and stopTransmit. A recording loop runs only while generation
     * still equals the value it started with.
     */
    private volatile int generation;
    AudioTrack track;

    public Channel(Context context) {
        nsd = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    public void start(String stationName) {
        // A second start while running does nothing.
        if (running) {
            return;
        }
        running = true;
        name = stationName;
        io.execute(() -> {
            ServerSocket listening;
            try {
                // Port 0 lets the system pick a free port. If opening fails, running drops back to
                // false so start can be called again.
                listening = new ServerSocket(0);
            } catch (IOException e) {
                running = false;
                return;
            }
            server = listening;
            // Registration needs the port, so it is posted only after server is set. The running
            // check skips it if stop came first.
            main.post(() -> {
                if (running) {
                    register();
                    discover();
                }
            });
            while (running) {
                try {
                    // Each accepted socket gets its own reader thread. A null addr makes link
                    // build the address from the peer's HELLO.
                    Socket socket = listening.accept();
                    io.execute(() -> link(socket, null, false));
                } catch (IOException e) {
                    // stop closes the server, which makes accept throw and ends the loop.
                    break;
                }
            }
            close(listening);
        });
    }

    public void stop() {
        // running goes false first, so found, adopt, resolved and play refuse new work while the
        // rest is torn down.
        running = false;
        stopTransmit();
        // Drops posted register, discover and listener calls that have not run yet.
        main.removeCallbacksAndMessages(null);
        unregister();
        if (discovery != null) {
            try {
                nsd.stopServiceDiscovery(discovery);
            } catch (RuntimeException ignored) {
            }
            discovery = null;
        }
        close(server);
        // The map is cleared before the sessions close, so the reader threads' lost calls find
        // nothing to remove and post no further lists.
        List<ChannelSession> all = sessions();
        synchronized (this) {
            sessions.clear();
            pending.clear();
        }
        for (ChannelSession session : all) {
            session.close();
        }
        // Taken under the audio lock, so a reader in the middle of a write finishes before the
        // track is released.
        synchronized (audio) {
            if (track != null) {
                track.release();
                track = null;
            }
        }
    }

    /**
     * The new name goes to every linked peer as a NAME frame on the sender thread. If a
     * registration is active, the NSD entry is replaced under the new name on the main thread.
     */
    public void setStationName(String stationName) {
        name = stationName;
        byte[] data = pack(stationName);
        for (ChannelSession session : sessions()) {
            sender.execute(() -> session.send(NAME, data, data.length));
        }
        main.post(() -> {
            if (registration != null) {
                unregister();
                register();
            }
        });
    }

    /**
     * Every current link is sent the new values. Links adopted later get them from adopt.
     */
    public void sendStatus(String privateConversation, String otherUserIP, String chatStatus) {
        synchronized (this) {
            status = new String[]{privateConversation, otherUserIP, chatStatus};
        }
        for (ChannelSession session : sessions()) {
            sendStatus(session);
        }
    }

    public void startTransmit(ChannelSession session) {
        // A second start while transmitting is ignored, even with a different target.
        if (transmitting) {
            return;
        }
        transmitting = true;
        // For example, generation 4 becomes 5 and the recording runs while it stays 5.
        // stopTransmit makes it 6, and the loop ends after its current read.
        int gen = ++generation;
        // With no session, the targets are a snapshot of current links, so a station linked later
        // hears nothing of this transmission.
        List<ChannelSession> to = session != null ? Collections.singletonList(session) : sessions();
        mic.execute(() -> record(to, gen));
    }

    public void stopTransmit() {
        // Clears the flag at once. The mic thread sees the new generation after its current read
        // and then sends VOICE_END.
        transmitting = false;
        generation++;
    }

    public boolean isTransmitting() {
        return transmitting;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Relies on server being set, which start's post ensures before it calls this.
     */
    private void register() {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(SERVICE_TYPE);
        info.setPort(server.getLocalPort());
        registration = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                // Only the newest listener records the granted name, which NSD may change when
                // another service already has the requested one. Callbacks from a replaced
                // registration are ignored.
                if (registration == this) {
                    registeredName = info.getServiceName();
                }
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
            }
        };
        nsd.registerService(info, NsdManager.PROTOCOL_DNS_SD, registration);
    }

    private void unregister() {
        if (registration != null) {
            try {
                nsd.unregisterService(registration);
            } catch (RuntimeException ignored) {
            }
            registration = null;
        }
    }

    private void discover() {
        // A found service is queued for resolving. A lost one is dropped from the queue and its
        // session is closed.
        discovery = new NsdManager.DiscoveryListener() {
            @Override
            public void onServiceFound(NsdServiceInfo info) {
                found(info);
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
                drop(info.getServiceName());
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }
        };
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discovery);
    }

    private synchronized void found(NsdServiceInfo info) {
        String service = info.getServiceName();
        // This station's own advertisement is skipped by both its requested and its granted name,
        // and a name already queued is not queued twice.
        if (!running || service.equals(name) || service.equals(registeredName)) {
            return;
        }
        for (NsdServiceInfo waiting : pending) {
            if (waiting.getServiceName().equals(service)) {
                return;
            }
        }
        pending.add(info);
        resolveNext();
    }

    // The platform resolves one service at a time.
    private synchronized void resolveNext() {
        // Nothing starts while a resolve is outstanding. resolved calls back here to take the next
        // queued entry.
        if (resolving || pending.isEmpty() || !running) {
            return;
        }
        resolving = true;
        nsd.resolveService(pending.poll(), new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                resolved(null);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo info) {
                resolved(info);
            }
        });
    }

    /**
     * A failed resolve arrives as null and only frees the slot. A known name just gets its address
     * updated, and a new name is dialled on an io thread.
     */
    private void resolved(NsdServiceInfo info) {
        synchronized (this) {
            resolving = false;
            InetAddress host = info != null ? info.getHost() : null;
            if (host != null && running) {
                String addr = "/" + host.getHostAddress() + ":" + info.getPort();
                ChannelSession session = sessions.get(info.getServiceName());
                if (session != null) {
                    session.info.addr = addr;
                    changed();
                } else {
                    InetSocketAddress to = new InetSocketAddress(host, info.getPort());
                    io.execute(() -> connect(to, addr));
                }
            }
        }
        // Called after the lock is released; resolveNext takes the lock again itself.
        resolveNext();
    }

    /**
     * A failed or timed-out connect just closes the socket; nothing here retries it.
     */
    private void connect(InetSocketAddress to, String addr) {
        Socket socket = new Socket();
        try {
            socket.connect(to, helloTimeout);
        } catch (IOException e) {
            close(socket);
            return;
        }
        link(socket, addr, true);
    }

    // Both ends name themselves first; then the link carries frames until it closes.
    private void link(Socket socket, String addr, boolean outgoing) {
        ChannelSession session = null;
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // HELLO carries this station's name and its server port, so the peer can record the
            // port it would dial rather than the socket's source port.
            byte[] hello = pack(name, String.valueOf(server.getLocalPort()));
            ChannelSession.write(out, HELLO, hello, hello.length);
            // The peer gets helloTimeout to answer. After the HELLO, reads wait without limit
            // because a link may stay quiet between frames.
            socket.setSoTimeout(helloTimeout);
            if (in.readUnsignedByte() != HELLO) {
                throw new IOException("no hello");
            }
            String[] peer = unpack(ChannelSession.read(in), 2);
            socket.setSoTimeout(0);
            if (addr == null) {
                addr = "/" + socket.getInetAddress().getHostAddress() + ":" + peer[1];
            }
            // A null session means the link was refused, either because the channel stopped or
            // because the peer uses this station's name, and the loop is skipped. A link that lost
            // the tie-break still gets the existing session and keeps reading until its delayed
            // close.
            session = adopt(peer[0], addr, socket, out, outgoing);
            while (session != null) {
                received(session, in.readUnsignedByte(), ChannelSession.read(in));
            }
        } catch (IOException | RuntimeException e) {
            // closed link or bad frame
        }
        // lost ignores this socket unless it is still the session's current one, so closing a
        // superseded link leaves the session in place.
        close(socket);
        if (session != null) {
            lost(session, socket);
        }
    }

    private synchronized ChannelSession adopt(String peer, String addr, Socket socket, DataOutputStream out, boolean outgoing) {
        // Refuses the link when stopped, or when the peer announces this station's own name.
        if (!running || peer.equals(name)) {
            return null;
        }
        ChannelSession session = sessions.get(peer);
        // Both stations opened a link: both ends keep the one opened by the station whose name sorts
        // first and close the other a little later, when neither end uses it any more.
        boolean pair = session != null && session.outgoing != outgoing && !session.socket.isClosed();
        if (session == null) {
            session = new ChannelSession(peer, addr);
            sessions.put(peer, session);
        } else if (pair && (outgoing ? name : peer).compareTo(session.outgoing ? name : peer) > 0) {
            closeLater(socket);
            return session;
        } else if (outgoing) {
            // Only a dialled link brings a resolved address. An accepted link leaves the session's
            // address as it was.
            session.info.addr = addr;
        }
        // attach returns the socket the session used before, which is then retired.
        Socket old = session.attach(socket, out, outgoing);
        if (pair) {
            closeLater(old);
        } else {
            // Without a pair the old socket is closed at once. Its reader's lost call then finds
            // the socket replaced and leaves the session alone.
            close(old);
        }
        // Every adopted link is sent the current status at once, and the listener gets a new list.
        sendStatus(session);
        changed();
        return session;
    }

    private void lost(ChannelSession session, Socket socket) {
        synchronized (this) {
            // Removes the session only if this socket is still current and the session is still in
            // the map; otherwise no list is posted.
            if (session.socket != socket || !sessions.values().remove(session)) {
                return;
            }
        }
        // A link that dies in the middle of a transmission clears the receiving flag.
        if (session.isReceiving()) {
            session.receiving(false);
        }
        changed();
    }

    /**
     * Handles NSD's service-lost event: queued resolves of that name are discarded, and its
     * session is closed and removed.
     */
    private void drop(String gone) {
        ChannelSession session;
        synchronized (this) {
            for (Iterator<NsdServiceInfo> i = pending.iterator(); i.hasNext(); ) {
                if (i.next().getServiceName().equals(gone)) {
                    i.remove();
                }
            }
            session = sessions.get(gone);
        }
        if (session != null) {
            // The socket is read before close so that lost can match it.
            Socket socket = session.socket;
            session.close();
            lost(session, socket);
        }
    }

    private void received(ChannelSession session, int type, byte[] data) throws IOException {
        // Frame types not listed here are ignored.
        switch (type) {
            case NAME:
                // Renaming rekeys the map. A different session already stored under the new name
                // loses its map entry.
                String renamed = unpack(data, 1)[0];
                synchronized (this) {
                    sessions.values().remove(session);
                    session.info.name = renamed;
                    sessions.put(renamed, session);
                }
                changed();
                break;
            case STATUS:
                // The fields arrive in the order sendStatus packs them: privateConversation,
                // otherUserIP, chatStatus.
                String[] values = unpack(data, 3);
                synchronized (this) {
                    session.info.privateConversation = values[0];
                    session.info.otherUserIP = values[1];
                    session.info.chatStatus = values[2];
                }
                changed();
                break;
            case VOICE_START:
                session.receiving(true);
                break;
            case VOICE_END:
                session.receiving(false);
                break;
            case AUDIO:
                // Muted audio is still read and then dropped, so the link keeps flowing.
                if (!muted) {
                    play(data);
                }
                break;
        }
    }

    private void sendStatus(ChannelSession session) {
        // Queued on sender. status is packed when the task runs, so it carries the latest value
        // rather than the one at queueing time.
        sender.execute(() -> {
            byte[] data;
            synchronized (this) {
                data = pack(status);
            }
            session.send(STATUS, data, data.length);
        });
    }

    private void record(List<ChannelSession> to, int gen) {
        byte[] none = new byte[0];
        for (ChannelSession session : to) {
            // Each target gets VOICE_START before any audio.
            session.send(VOICE_START, none, 0);
            session.post(11);
        }
        AudioRecord recorder = null;
        try {
            // The buffer is at least 3200 bytes, which is 1600 samples or 200 ms at 8 kHz 16-bit
            // mono.
            int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200));
            recorder.startRecording();
            // 640 bytes is 320 samples, so each AUDIO frame carries 40 ms.
            byte[] buffer = new byte[640];
            while (generation == gen) {
                int read = recorder.read(buffer, 0, buffer.length);
                // A negative read is an error code and ends the recording.
                if (read < 0) {
                    break;
                }
                for (ChannelSession session : to) {
                    session.send(AUDIO, buffer, read);
                }
            }
        } catch (RuntimeException e) {
            // no microphone or no permission
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            // Only when no stop or new start came in. An error exit then clears transmitting, so
            // the next startTransmit is not ignored.
            if (generation == gen) {
                transmitting = false;
            }
            // VOICE_END goes out on every exit path, including when the microphone could not be
            // opened.
            for (ChannelSession session : to) {
                session.send(VOICE_END, none, 0);
                session.post(12);
            }
        }
    }

    /**
     * Runs on reader threads. All links share one stream track created on first use, and
     * WRITE_BLOCKING holds the caller until the data is queued, so playback paces reading.
     */
    private void play(byte[] data) {
        synchronized (audio) {
            try {
                // No new track is built once the channel has stopped.
                if (track == null && running) {
                    int size = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
                    track.play();
                }
                if (track != null) {
                    track.write(ByteBuffer.wrap(data), data.length, AudioTrack.WRITE_BLOCKING);
                }
            } catch (RuntimeException e) {
                // A failing track is dropped, so the next frame builds a new one.
                track = null;
            }
        }
    }

    /**
     * Copies each session's info into new StationInfo objects under the lock, so the list the main
     * thread gets does not change with later frames; only the session reference is shared.
     */
    private void changed() {
        List<StationInfo> list = new ArrayList<>();
        synchronized (this) {
            for (ChannelSession session : sessions.values()) {
                StationInfo info = new StationInfo();
                info.name = session.info.name;
                info.addr = session.info.addr;
                info.session = session;
                info.privateConversation = session.info.privateConversation;
                info.otherUserIP = session.info.otherUserIP;
                info.chatStatus = session.info.chatStatus;
                list.add(info);
            }
        }
        // The listener runs on the main thread, and stop removes such posts that have not run yet.
        main.post(() -> {
            if (listener != null) {
                listener.onStationListChanged(list);
            }
        });
    }

    /**
     * Copy taken under the lock, so callers can loop and send without holding it.
     */
    private synchronized List<ChannelSession> sessions() {
        return new ArrayList<>(sessions.values());
    }

    /**
     * Sleeps helloTimeout on an io thread, then closes the socket. An interrupt only cuts the wait
     * short.
     */
    private void closeLater(Socket socket) {
        io.execute(() -> {
            try {
                Thread.sleep(helloTimeout);
            } catch (InterruptedException ignored) {
            }
            close(socket);
        });
    }

    /**
     * Accepts null and ignores errors from close.
     */
    static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Pool threads are daemons named "channel", so they do not hold up JVM exit.
     */
    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "channel");
        thread.setDaemon(true);
        return thread;
    }
}
