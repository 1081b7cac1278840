// Stand-in for AndroidX DialogFragment (androidx.fragment.app.DialogFragment), written for this app's calls.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    private boolean removed;

    public Dialog h2() {
        return dialog;
    }

    public void p2(FragmentManager manager, String tag) {
        removed = false;
        manager.manager.beginTransaction().add(this, tag).commit();
    }

    public void f2() {
        dialog.dismiss();
        remove();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        remove();
    }

    private void remove() {
        if (!removed) {
            removed = true;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(getActivity());
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dialog.setContentView(getView());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removed = true;
        dialog.dismiss();
    }
}
