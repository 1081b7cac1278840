// Stand-in for ExoPlayer's utilities under their shrunken name (g.b.a.b.s0.a0): y(...) builds the user-agent string.
package g.b.a.b.s0;

import android.content.Context;
import android.os.Build;

public class a0 {

    public static String y(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
