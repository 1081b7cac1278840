// Stand-in for Google Mobile Ads' full-screen content callback under its shrunken name (com.google.android.gms.ads.l_2); b() = dismissed, c(a) = failed to show, e() = showed.
package com.google.android.gms.ads;

public abstract class l_2 {

    public void a() {
    }

    public void b() {
    }

    public void c(a adError) {
    }

    public void d() {
    }

    public void e() {
    }
}
