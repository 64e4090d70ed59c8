/*
 * Shows the second setup step with its tail highlighted in yellow, then saves the name typed for
 * this device under pref_identify_name and moves on to WalkThruThreeFragment. An empty name is
 * replaced by the app name, so the preference always holds a non-empty value after Next.
 */
package zalbeto.com.zalbeto.ui.splashwalkthrough;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentWifiIdentityBinding;
import zalbeto.com.zalbeto.models.WifiIdentityViewModel;
import zalbeto.com.zalbeto.utils.Prefs;

public class WifiIdentityFragment extends BaseFragment<FragmentWifiIdentityBinding, WifiIdentityViewModel> {

    @Override
    protected Class<WifiIdentityViewModel> viewModelClass() {
        return WifiIdentityViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new WifiIdentityViewModel();
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is needed for the color lookup, so the styled text is skipped when the
        // fragment has no activity.
        if (getActivity() != null) {
            String stepTwo = getString(R.string.step_two);
            Spannable spannable = new SpannableString(stepTwo);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.colorYellow));
            // The span runs from character 67 to the end of the string, so R.string.step_two must
            // be at least 67 characters long, or setSpan throws.
            spannable.setSpan(foregroundSpan, 67, stepTwo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getBinding().tvStepOne.setText(spannable);
        }

        getBinding().btnNext.setOnClickListener(view -> {
            // The text is read at click time, not when the page opens, so later edits are what get
            // stored.
            String identifyName = getBinding().etIdentifyName.getText().toString();
            if(Prefs.getPreferences().contains(getString(R.string.pref_identify_name))) {
                Prefs.remove(getString(R.string.pref_identify_name));
            }

            // Both branches store a value and open the same next page; they differ only in what is
            // stored, e.g. a blank field stores getString(R.string.app_name).
            if(identifyName.isEmpty()){
                Prefs.putString(getString(R.string.pref_identify_name),getString(R.string.app_name));
                replaceFragment(WalkThruThreeFragment.class, "", false, null, null);
            } else{
                Prefs.putString(getString(R.string.pref_identify_name),identifyName);
                replaceFragment(WalkThruThreeFragment.class, "", false, null, null);
            }

        });
    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_wifi_identity;
    }


}
