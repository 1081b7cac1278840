// Stand-in for ExoPlayer's track selector under its shrunken name (g.b.a.b.q0.c).
package g.b.a.b.q0;

public class c {

    public c(a.a_2 trackSelectionFactory) {
    }
}
