/*
 * Last walkthrough screen. Its button records that Wi-Fi setup is done and leaves the walkthrough
 * for the main screen.
 */
package zalbeto.com.zalbeto.ui.splashwalkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentWalkThruFourBinding;
import zalbeto.com.zalbeto.models.WalkThroughViewModel;
import zalbeto.com.zalbeto.ui.wificonnection.MainActivity;
import zalbeto.com.zalbeto.utils.Prefs;

public class WalkThruFourFragment extends BaseFragment<FragmentWalkThruFourBinding, WalkThroughViewModel> {

    @Override
    protected Class<WalkThroughViewModel> viewModelClass() {
        return WalkThroughViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
        // The base fragment asks this factory for its view model, and each call yields a new
        // WalkThroughViewModel.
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

        // The flag is written before MainActivity starts. Prefs writes with apply, so the value is
        // in memory at once even though the disk write comes later. Finishing the host activity
        // keeps Back from returning to the walkthrough.
        getBinding().btnNext.setOnClickListener(view -> {
            Prefs.putBoolean(getString(R.string.pref_wifi_configured), true);
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        });
    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_walk_thru_four;
    }
}
