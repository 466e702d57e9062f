// Stand-in for xUtils (lidroid) ResponseInfo: the answer of an HTTP call.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
