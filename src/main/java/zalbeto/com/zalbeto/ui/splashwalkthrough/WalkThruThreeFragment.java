/*
 * Shows the third walkthrough page and, once its layout is bound, makes Next swap this page for
 * WalkThruFourFragment in the host's container.
 */
package zalbeto.com.zalbeto.ui.splashwalkthrough;

import android.os.Bundle;
import android.support.annotation.Nullable;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentWalkThruThreeBinding;
import zalbeto.com.zalbeto.models.WalkThroughViewModel;

public class WalkThruThreeFragment extends BaseFragment<FragmentWalkThruThreeBinding, WalkThroughViewModel> {

    @Override
    protected Class<WalkThroughViewModel> viewModelClass() {
        return WalkThroughViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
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

        // The listener is set here and not earlier because getBinding() needs the inflated view,
        // which exists by onActivityCreated; each tap starts one replaceFragment call with the
        // same arguments the other walkthrough pages use.
        getBinding().btnNext.setOnClickListener(view -> {
            replaceFragment(WalkThruFourFragment.class, "", false,null,null);
        });
    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_walk_thru_three;
    }
}
