package zalbeto.com.zalbeto.walkietalkielib;

/**
 * One other station as the list shows it: its name, its address text ("/<ip>:<port>"), the link
 * to it and the last status it sent.
 */
public class StationInfo {
    public String name;
    public String addr;
    public ChannelSession session;
    public String privateConversation = "false";
    public String otherUserIP = "";
    public String chatStatus = "0";
}
