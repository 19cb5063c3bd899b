/*
 * Reports software versions as a map of string names to values.
 */
package com.telvirel.aizzbplatformcenter.adapter.process;

import java.util.Map;

/**
 * @description：版本系统管理
 */
public interface VersionAdapterService {

    Map<String, String> softwareVersion();

}
