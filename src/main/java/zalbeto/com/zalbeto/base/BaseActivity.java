/*
 * Gives the activities that extend it fragment navigation, dialogs, toasts, keyboard hiding and a
 * Wi-Fi address lookup. Subclasses name the fragment container through containerId(), which
 * replaceFragment and getCurrentFragment use. Fragments are tagged and back-stacked under their
 * class's simple name, which lets replaceFragment return to an earlier entry instead of building a
 * new fragment. The input method manager is fetched in onCreate, so hideKeyboard relies on
 * onCreate having run. Back and Up presses pop one fragment, and they finish the activity once one
 * entry or none is left.
 */
package zalbeto.com.zalbeto.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base Activity class for all activity
 */
public abstract class BaseActivity extends AppCompatActivity {

  private InputMethodManager imm;

  /**
   * Id of the view that holds the fragments; replaceFragment treats zero as unset and throws.
   */
  protected abstract int containerId();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
  }

  /**
   * method to handle fragment to be keep in backstage
   *
   * @param clazz parentclass fragment
   * @param tag tag fragment
   * @param addToBackStack addToBackstack or not
   * @param bundle bundle
   */
  public void replaceFragment(Class clazz, String tag, boolean addToBackStack, Bundle bundle,
      Fragment targetFragment) {
    if (containerId() == 0) throw new NullPointerException("ContainerId cannot be null");

    Fragment fragment = null;
    // The tag parameter plays no part here: the class's simple name is both the fragment tag and
    // the back-stack name, which is what lets the pop below find an earlier instance of the same
    // class.
    String finalTag = clazz.getSimpleName();

    System.out.println("BaseActivity.replaceFragment FINAL TAG >>>" + finalTag);

    // If a back-stack entry with this name exists, popping to it (flag 0 keeps that entry) already
    // shows its fragment, so the method returns without applying the bundle or target; otherwise a
    // fragment already holding the tag is reused.
    if (!getSupportFragmentManager().popBackStackImmediate(finalTag, 0)) {
      fragment = getSupportFragmentManager().findFragmentByTag(finalTag);
    } else {
      return;
    }

    if (fragment == null) {
      try {
        // Needs an accessible no-argument constructor; if creation fails, fragment stays null and
        // the else branch logs it.
        fragment = (Fragment) clazz.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    if (fragment != null) {
      if (fragment instanceof BaseFragment && bundle != null) {
        ((BaseFragment) fragment).setBundle(bundle);
      }

      if (targetFragment != null) {
        fragment.setTargetFragment(targetFragment, 1232);
      }

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(containerId(), fragment, finalTag);
      if (addToBackStack) transaction.addToBackStack(finalTag);
      transaction.commit();
      // Runs the commit at once, so getCurrentFragment sees the new fragment as soon as this
      // method returns.
      getSupportFragmentManager().executePendingTransactions();
    } else {
      Log.e("TG", "Fragment null");
    }
  }

  /**
   * Unlike replaceFragment, this takes the container id from the caller, passes the bundle as
   * fragment arguments rather than through setBundle, and never reuses an existing fragment; the
   * commit is left to run asynchronously.
   */
  public void navigateToWithBundle(int containerId, Fragment newFragment, String tag,
      boolean addToBackStack, Bundle bundle) {
    String backStateName = newFragment.getClass().getSimpleName();
    newFragment.setArguments(bundle);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(containerId, newFragment, backStateName);
    if (addToBackStack) transaction.addToBackStack(backStateName);
    transaction.commit();
  }

  /**
   * Show dialog fragment
   */
  public void showDialogFragment(BaseDialogFragment dialog, String tag, Bundle bundle,
      Fragment targetFragment) {
    dialog.setBundle(bundle);
    dialog.setTargetFragment(targetFragment, 4434);
    // The tag is the class simple name with the given tag appended, so a tag "A" on a class named
    // X gives "XA".
    dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName() + tag);
  }

  public void clearBackStack() {

    FragmentManager manager = getSupportFragmentManager();
    int backCount = manager.getBackStackEntryCount();
    // The count is read once, and each entry is popped inclusively by its id; popBackStack only
    // enqueues the pop, so index i still refers to the stack as it was when the loop began.
    for (int i = 0; i < backCount; i++) {
      int backStackId = manager.getBackStackEntryAt(i).getId();
      manager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

  }

  public void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onBackPressed() {
    // With two or more entries the top one is popped; with one or none the activity finishes, so
    // the bottom entry is never popped on its own here.
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      getSupportFragmentManager().popBackStack();
    } else {
      finish();
    }
  }

  public BaseFragment getCurrentFragment() {
    Fragment f = getSupportFragmentManager().findFragmentById(containerId());
    if (f == null) {
      return null;
    }
    // Throws ClassCastException if the container holds a fragment that is not a BaseFragment.
    return (BaseFragment) f;
  }

  public BaseFragment getLastFragment() {
    // Index of the entry just below the top: with 3 entries it is 1, and with fewer than 2 entries
    // it is negative, so null is returned.
    int backcount = getSupportFragmentManager().getBackStackEntryCount() - 2;
    if (backcount > -1) {
      // Relies on the entry name matching a fragment tag; both navigation methods use the class
      // simple name for each.
      String tag = getSupportFragmentManager().getBackStackEntryAt(backcount).getName();
      Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
      System.out.println("BaseActivity.getLastFragment---->" + f.getClass().getSimpleName());
      return (BaseFragment) f;
    }
    return null;
  }

  public void hideKeyboard() {
    View v = this.getCurrentFocus();
    if (v != null) {
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Respond to the action bar's Up/Home button
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  public String getIpAddress() {
    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // Returns the Wi-Fi IPv4 address in dotted form, or an empty string when there is no Wi-Fi
    // service.
    if (wifiManager != null) return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    return "";
  }
}
