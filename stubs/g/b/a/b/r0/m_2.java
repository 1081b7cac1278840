// Stand-in for ExoPlayer's data-source factory under its shrunken name (g.b.a.b.r0.m_2).
package g.b.a.b.r0;

import android.content.Context;

public class m_2 {

    public m_2(Context context, String userAgent, k_2 bandwidthMeter) {
    }
}
