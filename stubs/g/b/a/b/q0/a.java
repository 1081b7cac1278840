// Stand-in for ExoPlayer's adaptive track selection under its shrunken name (g.b.a.b.q0.a); a_2 is its factory.
package g.b.a.b.q0;

import g.b.a.b.r0.k_2;

public class a {

    public static class a_2 {

        public a_2(k_2 bandwidthMeter) {
        }
    }
}
