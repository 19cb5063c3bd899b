/*
 * Collects every Log4jMDCStatute bean the container offers and, in logMDCInit, passes the same
 * request parameter map to each one in list order so each can set its own logging context values.
 * With required=false, the setter is not called when no such bean exists. The list then stays null
 * and logMDCInit does nothing.
 */
package com.telvirel.aizzbplatformcenter.statute;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Description: 提供子项目对一些需要在其他功能中使用的表达式进行注入 </p>
 */
@Component
public class SubPorjectActuator {

    public List<Log4jMDCStatute> log4jMDCStatutesList;

    /**
     * @return List<Log4jMDCStatute>
     */
    public List<Log4jMDCStatute> getLog4jMDCStatutesList() {
        return log4jMDCStatutesList;
    }

    @Autowired(required = false)
    public void setLog4jMDCStatutesList(List<Log4jMDCStatute> log4jMDCStatutesList) {
        this.log4jMDCStatutesList = log4jMDCStatutesList;
    }

    /**
     * 子项目对log4j进行元参数初始化操作
     * 
     * @param params
     *            void
     */
    public void logMDCInit(Map<String, String[]> params) {
        if (log4jMDCStatutesList != null && log4jMDCStatutesList.size() > 0) {
            log4jMDCStatutesList.stream().forEach(t -> {
                t.metaMDCInit(params);
            });
        }
    }
}
