package com.telvirel.aizzbplatformcenter.statute;

import java.util.Map;

/**
 * <p>
 * Description: 用于在子项目中提供元数据元配置,线程变量 </p>
 */
public interface Log4jMDCStatute {
    /**
     * 初始化log4j的元配置
     * @param params 请求参数
     */
    public void metaMDCInit(Map<String, String[]> params);
}
