/*
 * Shared string keys for preferences and state, plus three integer status codes that the user list
 * fragment stores in BaseApplication.localStatus.
 */
package zalbeto.com.zalbeto.utils;

public interface Constants
{
    String CONVERSATION_STATUS = "CONVERSATION_STATUS";
    String IS_PRIVATE_CHAT = "is_private_chat";
    String PREVIOUS_STATUS = "PREVIOUS_STATUS";
    String CURRENT_SCREEN = "Current_Screen";
    String NOT_IN_CALL = "NOT_IN_CALL";
    String PREVIOUS_CONNECTED_DEVICE = "previous_connected_device";
    String CLICKED_TOP_CONTROL = "CLICKED_TOP_CONTROL";
    int status_1 = 1;
    int status_2 = 2;
    int status_3 = 3;
}
