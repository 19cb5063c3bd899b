/*
 * Builds the masking rule list for the logging framework. It collects every Spring bean
 * implementing CustomerSensitiverEntityAble and turns each bean's CustomerSensitiverEntity into a
 * SensitiveEntity. Beans are looked up through SpringContextHolder, so the application context
 * must already exist when initializationSensitiveList runs. The list is rebuilt on every call, and
 * it is empty when no such bean exists.
 */
package com.telvirel.aizzbplatformcenter.log.handle;

import com.telviRel.framework.log.SensitiveEntity;
import com.telviRel.framework.log.SensitiveProcessingConfig;
import com.telvirel.aizzbcommon.util.common.SpringContextHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogbackCusSensitive extends SensitiveProcessingConfig {

    /**
     * 初始化脱敏配置
     */
    @Override
    public List<SensitiveEntity> initializationSensitiveList() {
        List<SensitiveEntity> sensitiveList = new ArrayList<>();

        //从 spring 上下文中获取自定义脱敏实体类存储接口中的全部实现类
        Map<String, CustomerSensitiverEntityAble> beansOfType = SpringContextHolder.getApplicationContext().getBeansOfType(CustomerSensitiverEntityAble.class);

        if(null != beansOfType){

            Set<Map.Entry<String, CustomerSensitiverEntityAble>> entries = beansOfType.entrySet();
            if(null != entries){

                Iterator<Map.Entry<String, CustomerSensitiverEntityAble>> iterator = entries.iterator();
                // Rules follow the iteration order of the bean map, and each entity's fields are
                // passed through unchanged in the order start, end, regex, firstPosition.
                while (iterator.hasNext()){

                    Map.Entry<String, CustomerSensitiverEntityAble> next = iterator.next();
                    CustomerSensitiverEntityAble customerSensitiverEntityAble = next.getValue();

                    //由实现类提供脱敏配置
                    CustomerSensitiverEntity customerSensitiverEntity = customerSensitiverEntityAble.getCustomerSensitiverEntity();

                    //添加脱敏实体
                    sensitiveList.add(new SensitiveEntity(customerSensitiverEntity.getStartLength(), customerSensitiverEntity.getEndLength(), customerSensitiverEntity.getContentRegex(), customerSensitiverEntity.getFirstPosition()));
                }

            }
        }

        return sensitiveList;
    }
}
