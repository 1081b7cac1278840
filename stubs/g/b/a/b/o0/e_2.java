// Stand-in for ExoPlayer's media source under its shrunken name (g.b.a.b.o0.e_2): the Uri to play; b is its factory.
package g.b.a.b.o0;

import android.net.Uri;

import g.b.a.b.r0.m_2;

public class e_2 {
    private final Uri uri;

    private e_2(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class b {

        public b(m_2 dataSourceFactory) {
        }

        public e_2 a(Uri uri) {
            return new e_2(uri);
        }
    }
}
