/*
 * Builds a registry of SyncDataServer beans once the Spring context refreshes, keyed by
 * "moudleId-tableName" from each bean's SyncDataTableName annotation, and hands out the matching
 * handler. Lookups made before the refresh event see an empty map. A missing key falls back to the
 * handler stored under "0-default".
 */
package com.telvirel.aizzbcommon.syncdata;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class SyncDataServiceHold implements ApplicationListener<ContextRefreshedEvent> {

    private Map<String,SyncDataServer> syncServerContext = new HashMap<>();

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event){
        //完整对象的bean集合
        Map<String, Object> beans = event.getApplicationContext().getBeansWithAnnotation(SyncDataTableName.class);

        beans.forEach((name, bean) -> {
            // @Inherited on the annotation lets getAnnotation find it when the bean's class is a
            // subclass of the annotated class.
            SyncDataTableName syncDataTableName = bean.getClass().getAnnotation(SyncDataTableName.class);

            if(syncDataTableName.isEffect()){
                // Beans with the same module and table share a key, so the one visited later
                // replaces the earlier one; a bean that does not implement SyncDataServer makes
                // the cast throw ClassCastException.
                String key = syncDataTableName.moudleId()+"-"+syncDataTableName.tableName();
                syncServerContext.put(key,(SyncDataServer) bean);
            }
        });

        System.out.println("映射表加载完毕>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

    }

    public SyncDataServer getSyncDataServer(String tableName,String moudleId){
        String key = moudleId+"-"+tableName;
        SyncDataServer syncDataServer = syncServerContext.get(key);
        // Returns null when neither the specific key nor "0-default" is registered.
        if(syncDataServer == null){
            syncDataServer = syncServerContext.get("0-default");
        }
        return syncDataServer;

    }

}
