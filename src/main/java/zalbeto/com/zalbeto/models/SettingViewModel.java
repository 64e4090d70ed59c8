package zalbeto.com.zalbeto.models;

import zalbeto.com.zalbeto.base.BaseViewModel;

/**
 * Adds nothing to BaseViewModel; SettingFragment uses it.
 */
public class SettingViewModel extends BaseViewModel {
}
