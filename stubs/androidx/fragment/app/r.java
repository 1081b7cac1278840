// Stand-in for AndroidX FragmentPagerAdapter under its shrunken name (androidx.fragment.app.r), written for this app's calls.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class r {
    private final FragmentManager fragmentManager;

    public r(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public void instantiateItem(ViewGroup container, int position) {
        fragmentManager.l().b(container.getId(), getItem(position)).i();
    }

    public void setPrimaryItem(int position) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).X1(i == position);
        }
    }
}
