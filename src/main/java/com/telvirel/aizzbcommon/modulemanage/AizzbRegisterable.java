package com.telvirel.aizzbcommon.modulemanage;

/**
 * 要在通讯器中注册，是继承这个接口
 */
public interface AizzbRegisterable {

    /**
     * 模块ID，唯一
     */
    String getModuleId();

    /**
     * 模块名称
     */
    String getModuleName();
}
