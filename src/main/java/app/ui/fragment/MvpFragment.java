/*
 * Base fragment that binds itself to a presenter supplied by the subclass through
 * Creator.create(). onActivityCreated builds the presenter and, unless it already holds a
 * reference, hands it this fragment. onDestroy clears that reference. The view comes from
 * customView, which returns null unless a subclass overrides it or overrides onCreateView.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.mvp.flash.Creator;
import app.mvp.flash.WeakHolder;

public abstract class MvpFragment<V,P extends WeakHolder> extends Fragment implements Creator<P>{

    /**
     * Null until onActivityCreated. Subclasses must not use it before then.
     */
    protected P presenter;

    public void initAll(){
        for (int i = 0; i <2 ; i++) {
            accumulate(i);
        }
    }

    public int sum(int a,int b){
        return a+b;
    }
    public int plusTwo(int a){
        a++;
        a++;
        return a;
    }
    public int accumulate(int a){
        int sum = 2;
        for (int i = 0;i<3;i++){
            sum+=a;
        }
        return sum;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sum(1,1);
        // create() runs on every onActivityCreated, so each activity creation gets a fresh
        // presenter.
        presenter = this.create();
        // Only sets the reference when the presenter holds none, so one that arrives already bound
        // keeps its existing reference.
        if (!presenter.hasRef()) {
            presenter.setRef(this);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initAll();
        // customView returns null here, so a subclass that overrides neither method shows no view.
        return customView(inflater, container, savedInstanceState);
    }

    public View customView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accumulate(1);
        // The null check covers a destroy that happens before onActivityCreated ever created a
        // presenter.
        if (presenter != null && presenter.hasRef()) {
            presenter.clearRef();
        }
        plusTwo(1);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
