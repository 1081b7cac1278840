// Stand-in for EasyPermissions (pub.devrel.easypermissions), written for this app's calls.
package pub.devrel.easypermissions;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void x(int requestCode, List<String> granted);

        void t(int requestCode, List<String> denied);
    }

    /** Sorts a permission answer into granted and denied and reports the non-empty lists. */
    public static void b(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.x(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.t(requestCode, denied);
                }
            }
        }
    }
}
