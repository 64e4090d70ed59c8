/*
 * Static layout screen. It adds no listeners and pairs its layout with a plain BaseViewModel,
 * which its factory creates anew on each request.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentHelpBinding;

/**
 * Help text screen, opened from the settings screen.
 */
public class HelpFragment extends BaseFragment<FragmentHelpBinding, BaseViewModel> {

    @Override
    protected int fragmentId() {
        return R.layout.fragment_help;
    }

    @Override
    protected Class<BaseViewModel> viewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
        // The base class uses this factory to obtain the view model.
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new BaseViewModel();
            }
        };
    }
}
