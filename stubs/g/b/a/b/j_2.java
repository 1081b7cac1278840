// Stand-in for ExoPlayer's player factory under its shrunken name (g.b.a.b.j_2).
package g.b.a.b;

import android.content.Context;

import g.b.a.b.q0.c;

public class j_2 {

    public static f0 a(Context context, c trackSelector) {
        return new f0();
    }
}
