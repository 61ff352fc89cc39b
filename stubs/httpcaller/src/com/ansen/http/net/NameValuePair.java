// A small stand-in for the okhttpencapsulation library's NameValuePair (com.ansen.http).
package com.ansen.http.net;

public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
