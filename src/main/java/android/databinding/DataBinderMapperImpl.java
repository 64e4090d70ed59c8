/*
 * Maps layout resource ids and root-view tag strings to this app's generated binding classes, in
 * both directions. getDataBinder takes a layout id and an inflated root view. It checks that the
 * view's tag names the same layout, then builds the matching binding from the data binding
 * component and the view. getLayoutId runs the reverse path, turning a tag string back into a
 * layout id through a lazily built table. convertBrIdToString turns small integer binding-variable
 * ids into names through a second static table, and no other state is kept.
 */
package android.databinding;

import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.databinding.ActivityMainBinding;
import zalbeto.com.zalbeto.databinding.FragmentHelpBinding;
import zalbeto.com.zalbeto.databinding.FragmentSettingBinding;
import zalbeto.com.zalbeto.databinding.FragmentSleepBinding;
import zalbeto.com.zalbeto.databinding.FragmentSplashBinding;
import zalbeto.com.zalbeto.databinding.FragmentStatusBinding;
import zalbeto.com.zalbeto.databinding.FragmentUserListBinding;
import zalbeto.com.zalbeto.databinding.FragmentWalkThruFourBinding;
import zalbeto.com.zalbeto.databinding.FragmentWalkThruOneBinding;
import zalbeto.com.zalbeto.databinding.FragmentWalkThruThreeBinding;
import zalbeto.com.zalbeto.databinding.FragmentWalkThruTwoBinding;
import zalbeto.com.zalbeto.databinding.FragmentWifiIdentityBinding;
import zalbeto.com.zalbeto.databinding.FragmentWifiListBinding;
import zalbeto.com.zalbeto.databinding.LayoutCommonHeaderBinding;
import zalbeto.com.zalbeto.databinding.LayoutMainHeaderBinding;
import zalbeto.com.zalbeto.databinding.ListViewRowBinding;
import zalbeto.com.zalbeto.databinding.SectionBinding;

/**
 * The constructor keeps no state, so all instances behave alike; every lookup goes through the
 * switch below or the static nested tables.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Each known layout id selects one case, and the view tag must be present and equal that case's
   * "layout/<name>_0" string before a binding is built. For example, layoutId
   * R.layout.fragment_help with tag "layout/fragment_help_0" returns a new FragmentHelpBinding.
   * The same id with tag "layout/section_0" throws IllegalArgumentException naming fragment_help
   * and the received tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The tag is read once and reused by whichever case matches; it is inspected only inside a
    // case.
    final Object tag = view.getTag();
    // Unknown layouts return null without requiring a tag
    switch(layoutId) {
      case  R.layout.activity_main: {
        // A missing tag is reported as a plain RuntimeException, distinct from the
        // IllegalArgumentException thrown for a tag that is present but does not match.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The string constant is the receiver of equals, so a tag that is not a String fails the
        // comparison instead of causing a cast error.
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBinding(component, view);
        }
        // Reached only when the tag is non-null and differs from the expected string; the message
        // includes the received tag.
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  R.layout.fragment_help: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_help_0".equals(tag)) {
          return new FragmentHelpBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
      }
      case  R.layout.fragment_setting: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_setting_0".equals(tag)) {
          return new FragmentSettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
      }
      case  R.layout.fragment_sleep: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_sleep_0".equals(tag)) {
          return new FragmentSleepBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sleep is invalid. Received: " + tag);
      }
      case  R.layout.fragment_splash: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_splash_0".equals(tag)) {
          return new FragmentSplashBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
      }
      case  R.layout.fragment_status: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_status_0".equals(tag)) {
          return new FragmentStatusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_status is invalid. Received: " + tag);
      }
      case  R.layout.fragment_user_list: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_user_list_0".equals(tag)) {
          return new FragmentUserListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_list is invalid. Received: " + tag);
      }
      case  R.layout.fragment_walk_thru_four: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_walk_thru_four_0".equals(tag)) {
          return new FragmentWalkThruFourBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_walk_thru_four is invalid. Received: " + tag);
      }
      case  R.layout.fragment_walk_thru_one: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_walk_thru_one_0".equals(tag)) {
          return new FragmentWalkThruOneBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_walk_thru_one is invalid. Received: " + tag);
      }
      case  R.layout.fragment_walk_thru_three: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_walk_thru_three_0".equals(tag)) {
          return new FragmentWalkThruThreeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_walk_thru_three is invalid. Received: " + tag);
      }
      case  R.layout.fragment_walk_thru_two: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_walk_thru_two_0".equals(tag)) {
          return new FragmentWalkThruTwoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_walk_thru_two is invalid. Received: " + tag);
      }
      case  R.layout.fragment_wifi_identity: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_wifi_identity_0".equals(tag)) {
          return new FragmentWifiIdentityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wifi_identity is invalid. Received: " + tag);
      }
      case  R.layout.fragment_wifi_list: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_wifi_list_0".equals(tag)) {
          return new FragmentWifiListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wifi_list is invalid. Received: " + tag);
      }
      case  R.layout.layout_common_header: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_common_header_0".equals(tag)) {
          return new LayoutCommonHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_common_header is invalid. Received: " + tag);
      }
      case  R.layout.layout_main_header: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_main_header_0".equals(tag)) {
          return new LayoutMainHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_main_header is invalid. Received: " + tag);
      }
      case  R.layout.list_view_row: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/list_view_row_0".equals(tag)) {
          return new ListViewRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for list_view_row is invalid. Received: " + tag);
      }
      // Every case repeats the same pattern of null check, exact match and exception. Adding a
      // layout therefore means adding a case here and the same tag string to InnerLayoutIdLookup,
      // so both directions agree.
      case  R.layout.section: {
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/section_0".equals(tag)) {
          return new SectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for section is invalid. Received: " + tag);
      }
    }
    // Reached for any layout id with no case above, including zero.
    return null;
  }

  /**
   * Returns null for every layout id and every array of views, so no layout is bound here through
   * multiple root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Inverse of the switch in getDataBinder: a tag such as "layout/section_0" yields
   * R.layout.section.
   */
  @Override
  public int getLayoutId(String tag) {
    // Zero means no layout was found. It is also returned for an unknown key, so callers cannot
    // tell a null tag from an unmatched one.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key, and the null test before unboxing avoids a
    // NullPointerException. For example, "layout/section_1" is absent and yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks the id up in the static SparseArray; for example 2 gives "headerLayout" and 7, having no
   * entry, gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null when the key is missing, and that null is passed straight back
    // to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Because the table lives in a nested class, the JVM fills it only when sKeys is first read, and
   * class initialization runs once per class loader.
   */
  private static class InnerBrLookup {
    /**
     * The initial capacity equals the number of entries put below, and the keys are dense integers
     * starting at zero.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 maps to "_all"; ids 1 to 4 map to the names written below, exactly as spelled.
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "headerLayout");
      sKeys.put(3, "viewmdoel");
      sKeys.put(4, "viewmodel");
    }
  }

  /**
   * Built lazily in the same way as InnerBrLookup, on the first call to getLayoutId that reaches
   * the lookup.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // Each key is the tag string checked in the matching case of getDataBinder, so a tag
      // accepted there maps back to that case's layout id. Insertion order has no effect on the
      // HashMap.
      sKeys.put("layout/fragment_walk_thru_four_0", R.layout.fragment_walk_thru_four);
      sKeys.put("layout/fragment_wifi_list_0", R.layout.fragment_wifi_list);
      sKeys.put("layout/fragment_status_0", R.layout.fragment_status);
      sKeys.put("layout/fragment_help_0", R.layout.fragment_help);
      sKeys.put("layout/fragment_walk_thru_one_0", R.layout.fragment_walk_thru_one);
      sKeys.put("layout/fragment_walk_thru_two_0", R.layout.fragment_walk_thru_two);
      sKeys.put("layout/fragment_wifi_identity_0", R.layout.fragment_wifi_identity);
      sKeys.put("layout/fragment_walk_thru_three_0", R.layout.fragment_walk_thru_three);
      sKeys.put("layout/layout_common_header_0", R.layout.layout_common_header);
      sKeys.put("layout/fragment_splash_0", R.layout.fragment_splash);
      sKeys.put("layout/fragment_user_list_0", R.layout.fragment_user_list);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/section_0", R.layout.section);
      sKeys.put("layout/list_view_row_0", R.layout.list_view_row);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/fragment_sleep_0", R.layout.fragment_sleep);
      sKeys.put("layout/layout_main_header_0", R.layout.layout_main_header);
    }
  }
}
