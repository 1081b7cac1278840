// Stand-in for Glide's disk-cache strategy under its shrunken name (com.bumptech.glide.load.n.j_2).
package com.bumptech.glide.load.n;

public class j_2 {
    public static final j_2 a_4 = new j_2();
}
