/*
 * Names the four screens that can be recorded as the current screen.
 */
package zalbeto.com.zalbeto.utils;

public enum CurrentScreen
{
    USER_LIST_SCREEN, SETTING_SCREEN, SLEEP_SCREEN, STATUS_SCREEN
}
