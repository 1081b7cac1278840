// Stand-in for Glide's entry point under its shrunken name (com.bumptech.glide.b); b.v(...) is Glide.v(...).
package com.bumptech.glide;

public class b extends Glide {
}
