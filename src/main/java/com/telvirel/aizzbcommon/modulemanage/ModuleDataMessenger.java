/*
 * Joins business-code change notification and data source access for one module.
 */
package com.telvirel.aizzbcommon.modulemanage;

public interface ModuleDataMessenger extends BusinessCodeChangeInterested, DataSourceProvider {

    default String getModuleLocationJarPath(){
        return null;
    }
}
