// Stand-in for ExoPlayer's bandwidth meter under its shrunken name (g.b.a.b.r0.k_2).
package g.b.a.b.r0;

public class k_2 {
}
