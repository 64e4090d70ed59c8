package zalbeto.com.zalbeto.models;

import zalbeto.com.zalbeto.base.BaseViewModel;

/**
 * Adds nothing to BaseViewModel; StatusFragment uses it.
 */
public class StatusViewModel extends BaseViewModel {
}
