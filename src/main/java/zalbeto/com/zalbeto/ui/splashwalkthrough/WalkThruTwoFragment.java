/*
 * Second walkthrough screen. Its button moves on to WifiListFragment in this package.
 */
package zalbeto.com.zalbeto.ui.splashwalkthrough;

import android.os.Bundle;
import android.support.annotation.Nullable;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentWalkThruTwoBinding;
import zalbeto.com.zalbeto.models.WalkThroughViewModel;

public class WalkThruTwoFragment extends BaseFragment<FragmentWalkThruTwoBinding, WalkThroughViewModel> {

    @Override
    protected Class<WalkThroughViewModel> viewModelClass() {
        return WalkThroughViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
        // Gives the base fragment a new WalkThroughViewModel each time it asks.
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new WalkThroughViewModel();
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces this screen through BaseFragment.replaceFragment, with the same extra arguments
        // as the first walkthrough screen uses.
        getBinding().btnNext.setOnClickListener(view -> {
            replaceFragment(WifiListFragment.class, "", false,null,null);
        });
    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_walk_thru_two;
    }
}
