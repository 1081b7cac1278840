// Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2): receives the system's permission answer.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    public static final String TAG = "RxPermissions";
    static final int REQUEST_CODE = 42;

    PublishSubject<Permission> subject;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked here; RxPermissions drops answers with another code.
        if (subject == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
        subject.onComplete();
        subject = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
