// A small stand-in for the okhttpencapsulation library's RequestDataCallback (com.ansen.http).
package com.ansen.http.net;

/** Called on the main thread with the answer parsed from JSON. */
public interface RequestDataCallback<T> {
    void dataCallback(T obj);
}
