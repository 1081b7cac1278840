// Stand-in for AndroidX FragmentManager (androidx.fragment.app.FragmentManager), written for this app's calls.
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public boolean e0() {
        return manager.executePendingTransactions();
    }

    public Fragment i0(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public FragmentTransaction l() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
