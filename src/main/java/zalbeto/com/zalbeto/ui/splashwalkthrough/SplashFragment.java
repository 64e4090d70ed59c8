package zalbeto.com.zalbeto.ui.splashwalkthrough;

import android.os.Handler;
import android.view.View;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentSplashBinding;
import zalbeto.com.zalbeto.models.SplashViewModel;

public class SplashFragment extends BaseFragment<FragmentSplashBinding, SplashViewModel> {


    @Override
    protected Class<SplashViewModel> viewModelClass() {
        return SplashViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory() {
        return new BaseViewModel.Factory() {
            @Override
            public BaseViewModel getClassInstance() {
                return new SplashViewModel();
            }
        };
    }

    private final Handler handler = new Handler();
    private final Runnable showPageOne = new Runnable() {
        @Override
        public void run() {
            replaceFragment(WalkThruOneFragment.class,"",false,null,null);
            SplashWalkThruActivity.header.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // After 5000 ms on the main thread's looper, this shows the first walkthrough page and
        // reveals the header. The header is a static field assigned in
        // SplashWalkThruActivity.onCreate, so that activity must host this fragment. Leaving the
        // screen cancels it; coming back starts the 5000 ms again.
        handler.postDelayed(showPageOne,5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(showPageOne);
    }

    @Override
    protected int fragmentId() {
        return R.layout.fragment_splash;
    }
}
