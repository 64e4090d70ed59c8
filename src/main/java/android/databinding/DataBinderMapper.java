/*
 * Forwards every layout lookup and binding request to one DataBinderMapperImpl, which impl()
 * creates on first use and then reuses; the class itself holds no mapping data.
 */
package android.databinding;

import android.view.View;

/**
 * The mapper DataBindingUtil creates; hands every call on to the app's DataBinderMapperImpl.
 */
public class DataBinderMapper {
  static final int TARGET_MIN_SDK = 21;
  private DataBinderMapper mImpl;

  public DataBinderMapper() {
  }

  /**
   * Creates the delegate lazily, so building the mapper costs nothing until a binding or layout id
   * is first asked for.
   */
  private DataBinderMapper impl() {
    if (mImpl == null) {
      mImpl = new DataBinderMapperImpl();
    }
    return mImpl;
  }

  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return impl().getDataBinder(component, view, layoutId);
  }

  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return impl().getDataBinder(component, views, layoutId);
  }

  public int getLayoutId(String tag) {
    return impl().getLayoutId(tag);
  }

  public String convertBrIdToString(int localId) {
    return impl().convertBrIdToString(localId);
  }
}
