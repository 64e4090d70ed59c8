package zalbeto.com.zalbeto.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base class for dialogs shown through BaseActivity.showDialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {

  private Bundle bundle;

  public void setBundle(Bundle bundle) {
    this.bundle = bundle;
  }
}
