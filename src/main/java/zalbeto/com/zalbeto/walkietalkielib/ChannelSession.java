/*
 * Holds the link to one peer station: its current socket, the output stream for that socket, which
 * side opened it, and a main-thread LiveData of status codes. attach swaps in a new socket and
 * stream and returns the previous socket to the caller. send writes one frame under the same lock,
 * so a frame never goes to a half-swapped stream, and a write error closes the socket. The static
 * helpers frame bytes and encode string lists for payloads; read starts at the length, so the
 * caller must consume the type byte first.
 */
package zalbeto.com.zalbeto.walkietalkielib;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The link to one other station. A frame is a type byte, an int length and the payload.
 * getStatusCode() posts 11/12 when this station starts/stops sending voice here and 4/5 when
 * that station's voice starts/ends.
 */
public class ChannelSession {
    static final int HELLO = 1, NAME = 2, STATUS = 3, VOICE_START = 4, VOICE_END = 5, AUDIO = 6;
    /**
     * read rejects a length of 70000 with an IOException before allocating anything.
     */
    static final int MAX_FRAME = 65536;

    /**
     * The constructor points info back at this session, so a list row can reach the link.
     */
    final StationInfo info = new StationInfo();
    private final MutableLiveData<Integer> statusCode = new MutableLiveData<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * volatile because close reads it without taking the lock that attach holds.
     */
    volatile Socket socket;
    boolean outgoing;
    private DataOutputStream out;
    private volatile boolean receiving;

    ChannelSession(String name, String addr) {
        info.name = name;
        info.addr = addr;
        info.session = this;
    }

    public LiveData<Integer> getStatusCode() {
        return statusCode;
    }

    // Each code is delivered on its own, unlike postValue, which keeps only the last.
    void post(final int code) {
        // setValue must run on the main thread, so the Handler bound to the main looper moves each
        // code there.
        main.post(() -> statusCode.setValue(code));
    }

    void receiving(boolean on) {
        // The flag is set before the code is posted, so an observer that receives 4 or 5 already
        // sees the new isReceiving value.
        receiving = on;
        post(on ? 4 : 5);
    }

    boolean isReceiving() {
        return receiving;
    }

    /**
     * This does not close the old socket; the caller gets it back and must handle it.
     */
    synchronized Socket attach(Socket socket, DataOutputStream out, boolean outgoing) {
        Socket old = this.socket;
        this.socket = socket;
        this.out = out;
        this.outgoing = outgoing;
        return old;
    }

    synchronized void send(int type, byte[] data, int length) {
        // Before the first attach there is no stream, and the frame is silently dropped.
        if (out == null) {
            return;
        }
        try {
            write(out, type, data, length);
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        Channel.close(socket);
    }

    /**
     * Worked example: type 6 with 3 bytes puts 1 + 4 + 3 = 8 bytes on the wire, flushed at once so
     * each frame leaves immediately.
     */
    static void write(DataOutputStream out, int type, byte[] data, int length) throws IOException {
        out.writeByte(type);
        out.writeInt(length);
        out.write(data, 0, length);
        out.flush();
    }

    static byte[] read(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    static byte[] pack(String... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (String value : values) {
                // A null value becomes "", so unpack gives back "" rather than null; each string
                // carries a 2-byte length prefix.
                out.writeUTF(value == null ? "" : value);
            }
        } catch (IOException e) {
            // ByteArrayOutputStream does no real I/O, so this is reached only when writeUTF
            // refuses a string whose encoding exceeds 65535 bytes.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Reading more strings than were packed throws EOFException; extra packed strings are ignored.
     */
    static String[] unpack(byte[] data, int count) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readUTF();
        }
        return values;
    }
}
