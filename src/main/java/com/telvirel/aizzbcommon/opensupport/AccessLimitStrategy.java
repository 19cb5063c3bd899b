/*
 * Contract for deciding whether a request under a given key stays within its allowed rate.
 */
package com.telvirel.aizzbcommon.opensupport;

import javax.servlet.http.HttpServletRequest;

public interface AccessLimitStrategy {
    public boolean checkAccessFrequencyLimit(String accessKey,HttpServletRequest request);
}
