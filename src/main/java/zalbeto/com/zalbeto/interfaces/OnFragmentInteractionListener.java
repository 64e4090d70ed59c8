/*
 * Contract MainActivity fulfils for its fragments: sleep and wake, push-to-talk to every station
 * or to one session, stopping the microphone, broadcasting this station's conversation status, and
 * muting.
 */
package zalbeto.com.zalbeto.interfaces;

import zalbeto.com.zalbeto.walkietalkielib.ChannelSession;

/**
 * What the main screen's fragments ask of their host activity.
 */
public interface OnFragmentInteractionListener
{
    void wakeUp(boolean fromStatusScreen);

    void sleep(boolean fromStatusScreen);

    void onStateUpdate(boolean state);

    boolean isPTTPressed();

    void stopRecording();

    void updateSession(String privateConversation, String otherUserIP, String chatStatus, int localStatus);

    void singleUser(ChannelSession session, boolean state);

    void setMuteState(boolean muted);
}
