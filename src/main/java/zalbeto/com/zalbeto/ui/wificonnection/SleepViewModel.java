/*
 * Empty view model that SleepFragment's factory creates for the sleep screen.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import zalbeto.com.zalbeto.base.BaseViewModel;

public class SleepViewModel extends BaseViewModel {
}
