/*
 * Hosts one color.call.LightFragment as a child inside R.id.id_light_content and passes the host's
 * visibility down to it. onCreateView builds or reuses that child through showLightFragment.
 * onResume and onPause send true and false to the child's updateFlashFromVisibility, and
 * setUserVisibleHint forwards its flag to setUserVisible. Permission results go through
 * EasyPermissions and come back to onPermissionsGranted, which runs the child setup again, or to
 * onPermissionsDenied.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import color.phone.call.fast.flash.screen.flashlight.R;

import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FlashlightFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Set only by showLightFragment and null until then. Each forwarding method checks it, since
     * lifecycle calls can come before the view is built.
     */
    Fragment mLightFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container. The fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.layout_fragment_light, null);
        accumulate(1);
        // The child transaction is only scheduled here. It runs after this view is returned, so
        // id_light_content inside v can be found by then.
        showLightFragment();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        plusTwo(1);
        // Paired with onPause. Each resume sends true and each pause sends false, so the child
        // always sees the latest host visibility.
        if (mLightFragment != null && mLightFragment instanceof color.call.LightFragment) {
            ((color.call.LightFragment) mLightFragment).updateFlashFromVisibility(true);
        }
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onCreateView has set mLightFragment. The null and instanceof check then
        // skips forwarding.
        if (mLightFragment != null && mLightFragment instanceof color.call.LightFragment) {
            ((color.call.LightFragment) mLightFragment).setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        initAll();
        // Clear the Fragment field "mChildFragmentManager" through reflection
        try {
            // Nulls the base Fragment's private mChildFragmentManager by reflection. If no field
            // has that name, or access fails, the stack trace is printed and detach still
            // completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mLightFragment != null && mLightFragment instanceof color.call.LightFragment) {
            ((color.call.LightFragment) mLightFragment).updateFlashFromVisibility(false);
        }
    }

    private void showLightFragment() {
        wrapString("1");
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Looks the child up by its class-name tag, so a second call (for example from
        // onPermissionsGranted) or a restored child is reused instead of being added twice.
        mLightFragment = childFragmentManager.findFragmentByTag(color.call.LightFragment.class.getName());
        if (mLightFragment == null) {
            mLightFragment = new color.call.LightFragment();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.id_light_content, mLightFragment, color.call.LightFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (!mLightFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.id_light_content, mLightFragment, color.call.LightFragment.class.getName());
            // commitAllowingStateLoss does not throw if the host state was already saved, but the
            // add can then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
        sum(1,1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions maps the result to onPermissionsGranted or onPermissionsDenied on this
        // fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        //提示用户使用
        if (requestCode == 11) {
            // Only request code 11 shows the toast. Denials with other codes are ignored.
            Toast.makeText(getActivity().getApplicationContext(), "camera permission denied", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Safe to repeat because of the tag lookup: a child that is already attached is left as it
        // is.
        showLightFragment();
    }
    /**
     * Prefixes "st", so "1" gives "st1".
     */
    public String wrapString(String input) {
        String result = "st" + input;
        return result;
    }

    public void initAll(){
        for (int i = 0; i <2 ; i++) {
            // Calls accumulate with 0 and then 1, which return 2 and 5.
            accumulate(i);
        }
    }

    public int sum(int a,int b){
        return a+b;
    }
    public int plusTwo(int a){
        // The increments change only the local copy, so the method returns a + 2. For example 1
        // gives 3.
        a++;
        a++;
        return a;
    }
    /**
     * Returns 2 + 3·a. For a = 1 the loop adds 1 three times, giving 5.
     */
    public int accumulate(int a){
        int sum = 2;
        for (int i = 0;i<3;i++){
            sum+=a;
        }
        return sum;
    }
}
