/*
 * Collects the ModuleDataMessenger beans into a map keyed by module id, wrapping each one so that
 * its data source lookups are resolved through this holder's bean factory. A lookup takes the bean
 * named moduleId plus "DataSource" or "DataSourceProperties" and falls back to the platform
 * module's bean when that name is absent. At startup, run compares each module's database host
 * identity with the platform's and stores the matching ids. onBusinessCodeChange later notifies
 * only the modules outside that set, each one asynchronously. setBeanFactory must have been called
 * before any wrapped data source lookup.
 */
package com.telvirel.aizzbcommon.modulemanage;

import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackStrategy;
import com.telvirel.aizzbplatformcenter.system.domain.bo.HostInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Order(-101) runs this runner ahead of SqlUpdateRunner (-100), whose upgrade backup reads
 * platformDBFamilyModuleIds, and of the runners with the default order.
 */
@Order(-101)
@Component
public class DataMessengerHolder implements ApplicationRunner, BeanFactoryAware {

    /**
     * Keyed by getModuleId, so a later messenger with the same id replaces an earlier one;
     * getModuleDataMessengers hands out this mutable map itself.
     */
    private Map<String, ModuleDataMessenger> moduleDataMessengers = new HashMap<>();

    /**
     * Empty until run finds the platform messenger; run then replaces it with a fresh set.
     */
    private Set<String> platformDBFamilyModuleIds = new HashSet<>();

    private BeanFactory beanFactory;

    /**
     * With required=false and no ModuleDataMessenger beans, Spring skips this setter and the map
     * stays empty.
     */
    @Autowired(required = false)
    public void setModuleDataMessengers(List<ModuleDataMessenger> listeners){
        for (ModuleDataMessenger messenger : listeners) {
            // The wrapper forwards identity and change notifications to the original messenger,
            // but it answers both data source methods from the bean factory, so any override of
            // those methods in the module is bypassed.
            moduleDataMessengers.put(messenger.getModuleId(), new ModuleDataMessenger() {
                private ModuleDataMessenger oriMessenger = messenger;
                // Resolved once, at registration, from the code source of the module's own class
                // rather than the wrapper's.
                private String moduleLocationJarPath = messenger.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
                @Override
                public void onBusinessCodeChange(BusinessCodeChangeInfo changeInfo) {
                    oriMessenger.onBusinessCodeChange(changeInfo);
                }

                @Override
                public DataSource getDataSource() {
                    return DataMessengerHolder.this.getDataSource(oriMessenger.getModuleId());
                }

                @Override
                public DataSourceProperties getDataSourceProperties() {
                    return DataMessengerHolder.this.getDataSourceProperties(getModuleId());
                }

                @Override
                public String getModuleId() {
                    return oriMessenger.getModuleId();
                }

                @Override
                public String getModuleName() {
                    return oriMessenger.getModuleName();
                }

                @Override
                public String getModuleLocationJarPath(){
                    return moduleLocationJarPath;
                }
            });
        }
    }

    private DataSourceProperties getDataSourceProperties(String moduleId) {
        // Example: for module "x" with no bean "xDataSourceProperties", this returns the
        // platform's properties bean; getBean still throws if that bean is missing too.
        moduleId = beanFactory.containsBean(moduleId+"DataSourceProperties")?moduleId:AizzbPlatformConst.MODULE_ID;
        return beanFactory.getBean(moduleId+"DataSourceProperties", DataSourceProperties.class);
    }

    private DataSource getDataSource(String moduleId) {
        moduleId = beanFactory.containsBean(moduleId+"DataSource")?moduleId:AizzbPlatformConst.MODULE_ID;
        return beanFactory.getBean(moduleId+"DataSource", DataSource.class);
    }


    /**
     * Each notification runs on the common fork-join pool and the future is discarded, so this
     * returns before the listeners finish and a listener's exception never reaches the caller.
     */
    public void onBusinessCodeChange(BusinessCodeChangeInfo codeChangeInfo){
        if (moduleDataMessengers.isEmpty()){
            return ;
        }
        moduleDataMessengers.forEach((mid, listener)->{
            if (! platformDBFamilyModuleIds.contains(mid)) {
                CompletableFuture.runAsync(() -> listener.onBusinessCodeChange(codeChangeInfo));
            }
        });
    }

    public Map<String, ModuleDataMessenger> getModuleDataMessengers() {
        return moduleDataMessengers;
    }

    public ModuleDataMessenger getModuleDataMessenger(String moduleId){
        return moduleDataMessengers.get(moduleId);
    }

    public ModuleDataMessenger getPlatformDataMessenger(){
        return getNecessaryModuleDataMessenger(AizzbPlatformConst.MODULE_ID);
    }

    /**
     * Unlike getModuleDataMessenger, which returns null for an unknown id, this throws
     * IllegalArgumentException.
     */
    public ModuleDataMessenger getNecessaryModuleDataMessenger(String moduleId){
        ModuleDataMessenger dataMessenger = moduleDataMessengers.get(moduleId);
        if (dataMessenger==null){
            throw new IllegalArgumentException("没有找到对应的模块注册信息。" +
                    " 无效的moduleId:"+moduleId);
        }
        return dataMessenger;
    }

    public Set<String> getPlatformDBFamilyModuleIds(){
        return platformDBFamilyModuleIds;
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // The platform is the messenger with id "aizzb". If none is registered, run returns early
        // and platformDBFamilyModuleIds stays empty.
        HostInfo platformDBHostInfo = null;
        for (ModuleDataMessenger messenger : moduleDataMessengers.values()) {
            if (AizzbPlatformConst.MODULE_ID.equals(messenger.getModuleId())){
                platformDBHostInfo = DataBackStrategy.generateHostInfo(messenger.getDataSourceProperties());
            }
        }
        if (platformDBHostInfo == null){
            return ;
        }
        // HostInfo.toString is the identity, so two modules count as the same database only when
        // these strings are equal; the platform always matches itself and is always in the set.
        String platformDBIdentity = platformDBHostInfo.toString();
        // A new set replaces the field, so a set obtained earlier from
        // getPlatformDBFamilyModuleIds keeps its old contents.
        platformDBFamilyModuleIds = new HashSet<>();
        moduleDataMessengers.forEach((id,moduleDataMessenger)->{
            // A module without its own properties bean falls back to the platform's properties
            // here and therefore always joins the platform family.
            HostInfo hostInfo = DataBackStrategy.generateHostInfo(moduleDataMessenger.getDataSourceProperties());
            if (platformDBIdentity.equals(hostInfo.toString())) {
                platformDBFamilyModuleIds.add(id);
            }
        });
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
