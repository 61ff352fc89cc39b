// A small stand-in for the okhttpencapsulation library's HttpConfig (com.ansen.http), holding only
// the settings this app uses.
package com.ansen.http.entity;

import com.ansen.http.net.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class HttpConfig {
    private boolean agent;
    private boolean debug;
    private String tagName = "HTTPCaller";
    private final List<NameValuePair> commonField = new ArrayList<>();

    /** Whether requests carry the system's User-Agent (http.agent). */
    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    /** Whether requests and answers are logged. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The android.util.Log tag. */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /** A field sent with every request: a query parameter on GET, a form field on POST. */
    public void addCommonField(String key, String value) {
        commonField.add(new NameValuePair(key, value));
    }

    public boolean isAgent() {
        return agent;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getTagName() {
        return tagName;
    }

    public List<NameValuePair> getCommonField() {
        return commonField;
    }
}
