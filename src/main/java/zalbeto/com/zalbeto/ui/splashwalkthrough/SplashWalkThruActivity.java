package zalbeto.com.zalbeto.ui.splashwalkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseActivity;
import zalbeto.com.zalbeto.ui.wificonnection.MainActivity;
import zalbeto.com.zalbeto.utils.Prefs;

public class SplashWalkThruActivity extends BaseActivity implements View.OnClickListener{

    /**
     * This is static so SplashFragment can reveal it. Every onCreate reassigns it and onDestroy
     * clears it, so it points at the live activity's view and keeps no finished one in memory.
     */
    public static View header;
    private AppCompatImageView btnCross;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_walk_through);
        header = findViewById(R.id.header);
        btnCross = findViewById(R.id.iv_cross);
        btnCross.setOnClickListener(this);

        // Only a stored true skips the walkthrough and opens MainActivity. A missing key or a
        // stored false shows the splash instead, unless the activity is recreated.
        if(Prefs.contains(getString(R.string.pref_wifi_configured))
                    && Prefs.getBoolean(getString(R.string.pref_wifi_configured),false)){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        } else if(savedInstanceState == null){
            replaceFragment(SplashFragment.class,"",false,null,null);
        } else if(!(getCurrentFragment() instanceof SplashFragment)){
            // Recreated, e.g. on rotation: the page shown before is restored, past the splash.
            header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        header = null;
    }

    @Override
    protected int containerId() {
        return R.id.container;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_cross){
            finish();
        }
    }
}
