/*
 * Maps JDBC driver class names to DataBackStrategy instances for DM, Kingbase, MySQL and Highgo.
 * The map is filled on the first lookup and the same instances are then shared by every caller.
 * Both lookups return null for a driver class with no entry.
 */
package com.telvirel.aizzbplatformcenter.strategy.databack;

import com.telvirel.aizzbcommon.util.common.DataSourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

/**
 * <p>
 * Description: 不同数据库兼容工厂类 </p>
 */
public class DataBackUpFactory {

    private static Map<String, DataBackStrategy> dataMap = new HashMap<String, DataBackStrategy>();

    // driverClassName 参数从 dataSourceProperties.getDriverClassName()
    public static DataBackStrategy getDataBase(DataSourceProperties properties) {
        if (dataMap.isEmpty()) {
            initDataMap();
        }
        return dataMap.get(properties.getDriverClassName());
    }

    private static void initDataMap() {
        // Locks the map and rechecks it, so two threads that both saw an empty map fill it only
        // once.
        synchronized (dataMap) {
            if (!dataMap.isEmpty()) {
                return;
            }
            dataMap.put(DataSourceUtil.getDMDriverClassName(), new DmDataBackStrategy());
            dataMap.put(DataSourceUtil.getKingbaseDriverClassName(), new KingbaseDataBackStrategy());
            dataMap.put(DataSourceUtil.getMySQLDriverClassName(), new MysqlDataBackStrategy());
            dataMap.put(DataSourceUtil.getHighgoDriverClassName(), new HighgoDataBackStrategy());
        }
    }

    /**
     * Same lookup as the properties overload, for callers that already hold the driver class name.
     */
    public static DataBackStrategy getDataBase(String driverClassName) {
        if (dataMap.isEmpty()) {
            initDataMap();
        }
        return dataMap.get(driverClassName);
    }
}
