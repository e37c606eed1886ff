/*
 * Stand-in for videocache's com.danikula.videocache.HttpProxyCacheServer (not served). There is no local caching
 * proxy here: getProxyUrl hands back the url itself, so the player streams it directly.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
