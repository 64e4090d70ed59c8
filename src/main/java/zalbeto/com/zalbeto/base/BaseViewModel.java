/*
 * Carries toast messages as LiveData: showToast sets the text for an observer of the
 * package-visible getToast to react to. Factory lets subclasses hand a prebuilt instance to
 * ViewModelProvider.
 */
package zalbeto.com.zalbeto.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

public class BaseViewModel extends ViewModel {

  private MutableLiveData<String> toast;

  public BaseViewModel() {
    toast = new MutableLiveData<>();
  }

  MutableLiveData<String> getToast() {
    return toast;
  }

  public void showToast(String msg) {
    // LiveData.setValue must be called on the main thread.
    toast.setValue(msg);
  }

  @Override
  protected void onCleared() {
    super.onCleared();
  }

  public abstract static class Factory extends ViewModelProvider.NewInstanceFactory {
    @Override
    public @NonNull
    <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      // Unchecked cast that ignores modelClass, so the caller must request the class that
      // getClassInstance returns.
      return (T) getClassInstance();
    }

    public abstract BaseViewModel getClassInstance();
  }
}
