/*
 * Shows the sleep screen and turns a tap on its wake-up button into a wakeUp(false) call on the
 * host activity. onAttach keeps the activity as an OnFragmentInteractionListener when it
 * implements that interface, and onDestroy drops the reference.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentSleepBinding;
import zalbeto.com.zalbeto.interfaces.OnFragmentInteractionListener;

public class SleepFragment extends BaseFragment<FragmentSleepBinding, SleepViewModel> implements View.OnClickListener {

    /**
     * Host activity as callback target; null before onAttach and again after onDestroy.
     */
    private OnFragmentInteractionListener listener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * View Model class of this fragment.
     */
    @Override
    protected Class<SleepViewModel> viewModelClass() {
        return SleepViewModel.class;
    }

    /**
     * Initialize the View Model class.
     */
    @Override
    protected BaseViewModel.Factory factory() {
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new SleepViewModel();
            }
        };
    }

    /*Initialize fragment UI*/
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the view model to the layout's viewmodel variable before the click listener is
        // set.
        getBinding().setViewmodel(getViewModel());
        getBinding().btnWakeUp.setOnClickListener(this);
    }

    /**
     * All click Listener of View
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment has no activity.
        if (getActivity() != null)
            switch (v.getId()) {
                case R.id.btn_wake_up:
                    listener.wakeUp(false);
                    break;
            }
    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_sleep;
    }
}
