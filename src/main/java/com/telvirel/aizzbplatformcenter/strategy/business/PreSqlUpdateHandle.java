/*
 * Before SQL update scripts run, looks up every PreSqlUpdateHook bean in the application context
 * and calls preSqlUpdate on each. The first hook that throws ends the loop and its exception
 * propagates to the caller, so the remaining hooks do not run.
 */
package com.telvirel.aizzbplatformcenter.strategy.business;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Description: sql脚本更新前处理器 </p>
 */

@Component
public class PreSqlUpdateHandle {
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 获取被spring注册的PreSqlUpdateHook接口预执行
     * 
     * @throws Exception
     *             void
     */
    public void preSqlUpdateExecute() throws Exception {
        // When no hook is registered the loop runs zero times. Hooks run in the map's iteration
        // order, so no other ordering between them is imposed here.
        Map<String, PreSqlUpdateHook> beansOfType = applicationContext.getBeansOfType(PreSqlUpdateHook.class);
        Set<Map.Entry<String, PreSqlUpdateHook>> entries = null;
        if (beansOfType != null && (entries = beansOfType.entrySet()) != null) {
            Iterator<Map.Entry<String, PreSqlUpdateHook>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PreSqlUpdateHook> entry = iterator.next();
                PreSqlUpdateHook preSqlUpdateHook = entry.getValue();
                preSqlUpdateHook.preSqlUpdate();
            }
        }
    }
}
