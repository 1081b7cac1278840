// Stand-in for Glide's RequestOptions (com.bumptech.glide.request), the same options as com.bumptech.glide.r.g_2.
package com.bumptech.glide.request;

import com.bumptech.glide.r.g_2;

public class RequestOptions extends g_2 {
}
