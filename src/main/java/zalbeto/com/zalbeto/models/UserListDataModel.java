/*
 * Immutable row value for the station list, built either from a StationInfo snapshot or as a
 * section header that holds only a letter. Every field is final and is set once in a constructor.
 */
package zalbeto.com.zalbeto.models;

import zalbeto.com.zalbeto.walkietalkielib.ChannelSession;
import zalbeto.com.zalbeto.walkietalkielib.StationInfo;

/**
 * One row of the station list: a station, or a section row (one-letter name, empty address).
 */
public class UserListDataModel {
    private final String name;
    private final String addr;
    private final ChannelSession session;
    private final String chatStatus;
    private final String privateConversation;
    private final String otherUserIP;

    /**
     * A null name or address becomes an empty string, so sorting and address parsing never meet
     * null. The session and status strings are copied as they are and may be null.
     */
    public UserListDataModel(StationInfo station) {
        name = station.name == null ? "" : station.name;
        addr = station.addr == null ? "" : station.addr;
        session = station.session;
        chatStatus = station.chatStatus;
        privateConversation = station.privateConversation;
        otherUserIP = station.otherUserIP;
    }

    /**
     * Section rows carry fixed idle values and no session, so code reading them never needs a null
     * check.
     */
    public UserListDataModel(String section) {
        name = section;
        addr = "";
        session = null;
        chatStatus = "0";
        privateConversation = "false";
        otherUserIP = "";
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public ChannelSession getSession() {
        return session;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public String getPrivateConversation() {
        return privateConversation;
    }

    public String getOtherUserIP() {
        return otherUserIP;
    }
}
