/*
 * Empty BaseViewModel subclass with no members of its own.
 */
package zalbeto.com.zalbeto.models;

import zalbeto.com.zalbeto.base.BaseViewModel;

public class WifiListViewModel extends BaseViewModel {
}
