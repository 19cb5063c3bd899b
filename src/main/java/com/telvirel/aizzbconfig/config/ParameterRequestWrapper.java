/*
 * Wraps a servlet request so that every parameter read goes to the map given at construction
 * instead of the original request. Headers, body and attributes still come from the wrapped
 * request.
 */
package com.telvirel.aizzbconfig.config;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request whose parameters are replaced by the given map (the decrypted parameters of
 * RequestParameterFilter).
 */
public class ParameterRequestWrapper extends HttpServletRequestWrapper {

    private final Map<String, String[]> params;

    public ParameterRequestWrapper(HttpServletRequest request, Map<String, String[]> params) {
        super(request);
        this.params = params;
    }

    @Override
    public String getParameter(String name) {
        String[] values = params.get(name);
        // A name that is absent, or that maps to an empty array, gives null, just as a missing
        // parameter does on a plain request.
        return values == null || values.length == 0 ? null : values[0];
    }

    @Override
    public String[] getParameterValues(String name) {
        return params.get(name);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // Callers get a read-only view, so they cannot change the map this wrapper holds.
        return Collections.unmodifiableMap(params);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(params.keySet());
    }
}
