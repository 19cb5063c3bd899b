/*
 * Gives a yes-or-no answer for a request URI.
 */
package com.telvirel.aizzbplatformcenter.system.service;

public interface PassUrlService {
    boolean judgePassUrl(String requestURI);

}
