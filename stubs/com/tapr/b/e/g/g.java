package com.tapr.b.e.g;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the survey SDK's API request base: a named request to a path of the SDK's API, with
// its delegate, HTTP method and parameters. o() fills the parameters through the m() and i() steps.
public class g {

    public enum a {
        TRRequestHTTPTypeGET, TRRequestHTTPTypePOST
    }

    final String name;
    final String path;
    final a1.f.e.e.a delegate;
    final Map<String, Object> parameters = new HashMap<>();
    a method = a.TRRequestHTTPTypePOST;
    // set by the campaign-completes request; only the SDK's sender (not stood in for) reads it
    boolean flag;

    public g(String name, String path, a1.f.e.e.a delegate) {
        this.name = name;
        this.path = path;
        this.delegate = delegate;
    }

    public void c(a method) {
        this.method = method;
    }

    public void d(String key, Object value) {
        parameters.put(key, value);
    }

    public void g(boolean flag) {
        this.flag = flag;
    }

    // Fills the parameters: the request's m() step, then its i() step.
    public void o() {
        m();
        i();
    }

    public void m() {
    }

    public void i() {
    }

    // Starts the parameters afresh.
    public void n() {
        parameters.clear();
    }

    // Parameter steps whose content the requests do not show: they add nothing here.
    public void b() {
    }

    public void h() {
    }

    public void j() {
    }

    public void k() {
    }

    // True when the request is not to be sent.
    public boolean v() {
        return false;
    }
}
