package com.edu.networkschool.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.help.SystemBarTintManager;

/**
 * A portrait screen that shows one AppFragment at a time in getFragmentContentId(). Every fragment,
 * the first included, goes on the back stack named by its class's simple name, so subclasses can
 * read the top one back; back and removeFragment pop it, and the last one closes the screen.
 */
public abstract class AppFragmentActivity extends FragmentActivity {

    protected abstract int getContentViewId();

    protected abstract int getFragmentContentId();

    /** Called on a fresh start only, not on restore. May return null: the screen then starts empty. */
    protected abstract AppFragment getFirstFragment();

    /** Runs before getFirstFragment, so the first fragment can depend on the intent. */
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintResource(R.color.lm2_bgcolor);
        setContentView(getContentViewId());
        handleIntent(getIntent());
        if (savedInstanceState == null) {
            addFragment(getFirstFragment());
        }
    }

    public void addFragment(AppFragment fragment) {
        if (fragment != null) {
            String name = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction()
                    .replace(getFragmentContentId(), fragment, name)
                    .addToBackStack(name)
                    .commitAllowingStateLoss();
        }
    }

    public void removeFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        removeFragment();
    }

    protected void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppFragmentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
