// Stand-in for AndroidX Fragment (androidx.fragment.app.Fragment), written for this app's calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    FragmentManager G;

    public void z0(Bundle savedInstanceState) {
    }

    public void C0(Context context) {
    }

    public void D0(Fragment childFragment) {
    }

    public View J0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void K0() {
    }

    public void M0() {
    }

    public void N0() {
    }

    public void W0() {
    }

    public void a1() {
    }

    public void d1() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        z0(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        C0(context);
    }

    @Override
    public void onAttachFragment(android.app.Fragment childFragment) {
        super.onAttachFragment(childFragment);
        D0((Fragment) childFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return J0(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        K0();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        M0();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        N0();
    }

    @Override
    public void onPause() {
        super.onPause();
        W0();
    }

    @Override
    public void onResume() {
        super.onResume();
        a1();
    }

    @Override
    public void onStart() {
        super.onStart();
        d1();
    }

    public void X1(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void Y1(Intent intent) {
        startActivity(intent);
    }

    public FragmentActivity A() {
        return (FragmentActivity) getActivity();
    }

    public Context H() {
        return getContext();
    }

    public FragmentManager P() {
        if (G == null) {
            G = new FragmentManager(getChildFragmentManager());
        }
        return G;
    }

    public Resources b0() {
        return getResources();
    }

    public boolean o0() {
        return isAdded();
    }
}
