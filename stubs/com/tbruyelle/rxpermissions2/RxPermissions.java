// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written for this app's calls; no RxJava behind it.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Request l(String... permissions) {
        return new Request(permissions);
    }

    public interface Consumer {
        void accept(Permission permission);
    }

    public class Request {
        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        /**
         * Reports held permissions at once; the others are asked for through a headless fragment
         * and reported when the system answers.
         */
        public void s(Consumer consumer) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    consumer.accept(new Permission(permission, true));
                } else {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                RxPermissionsFragment fragment = new RxPermissionsFragment();
                fragment.consumer = consumer;
                activity.getFragmentManager().beginTransaction().add(fragment, RxPermissionsFragment.TAG).commitNow();
                fragment.requestPermissions(missing.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
            }
        }
    }
}
