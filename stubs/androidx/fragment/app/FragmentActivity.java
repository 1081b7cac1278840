// Stand-in for AndroidX FragmentActivity (androidx.fragment.app.FragmentActivity), written for this app's calls.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public FragmentManager S() {
        return getSupportFragmentManager();
    }
}
