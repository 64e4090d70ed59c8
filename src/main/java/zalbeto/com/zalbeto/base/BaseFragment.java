/*
 * Inflates the subclass's layout through data binding in onCreateView and lazily gets the view
 * model from a ViewModelProvider built with the subclass's factory and class. In onActivityCreated
 * it shows that view model's toast messages. Navigation requests are passed on to the hosting
 * BaseActivity.
 */
package zalbeto.com.zalbeto.base;

import android.arch.lifecycle.ViewModelProvider;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base Fragment class for all fragments: inflates the layout through data binding and keeps the
 * view model.
 */
public abstract class BaseFragment<B extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {

  private B binding;
  private VM viewModel;
  private Bundle bundle;

  protected abstract int fragmentId();

  protected abstract Class<VM> viewModelClass();

  protected abstract BaseViewModel.Factory factory();

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned root itself; getBinding
    // returns null until this has run.
    binding = DataBindingUtil.inflate(inflater, fragmentId(), container, false);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Passing the fragment as lifecycle owner ties the observer to its lifecycle; calling
    // getViewModel here creates the view model if nothing has yet.
    getViewModel().getToast().observe(this, msg -> Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show());
  }

  public B getBinding() {
    return binding;
  }

  public VM getViewModel() {
    if (viewModel == null) {
      // The provider is scoped to this fragment, and the result is cached after the first call.
      viewModel = new ViewModelProvider(this, factory()).get(viewModelClass());
    }
    return viewModel;
  }

  public void setBundle(Bundle bundle) {
    this.bundle = bundle;
  }

  public void replaceFragment(Class clazz, String tag, boolean addToBackStack, Bundle bundle,
      Fragment targetFragment) {
    // If the host is not a BaseActivity, the request is silently dropped.
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).replaceFragment(clazz, tag, addToBackStack, bundle, targetFragment);
    }
  }
}
