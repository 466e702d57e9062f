// Stand-in for xUtils (lidroid) HttpRequest: holds the HTTP methods HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET and POST here; xUtils also has PUT, DELETE, HEAD and others.
         */
        GET, POST
    }
}
