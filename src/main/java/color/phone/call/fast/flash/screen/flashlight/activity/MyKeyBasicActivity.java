package color.phone.call.fast.flash.screen.flashlight.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base screen: sets the layout, then initViews finds the views and initData fills them.
 */
public abstract class MyKeyBasicActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView, so initViews must follow it and come before
        // initData fills them.
        setContentView(getLayoutId());
        initViews();
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);
}
