// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written for this app's calls, on RxJava 2.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * On subscription, reports held permissions at once; the others are asked for through a
     * headless fragment and reported when the system answers.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Permission> held = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    held.add(new Permission(permission, true));
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.fromIterable(held);
            }
            RxPermissionsFragment fragment = new RxPermissionsFragment();
            fragment.subject = PublishSubject.create();
            activity.getFragmentManager().beginTransaction().add(fragment, RxPermissionsFragment.TAG).commitNow();
            fragment.requestPermissions(missing.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
            // Held permissions come before asked ones here; the library keeps the order they were
            // requested in.
            return Observable.fromIterable(held).concatWith(fragment.subject);
        });
    }
}
