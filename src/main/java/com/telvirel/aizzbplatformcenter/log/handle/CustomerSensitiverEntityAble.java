/*
 * Implemented by Spring beans that each supply one masking rule to LogbackCusSensitive.
 */
package com.telvirel.aizzbplatformcenter.log.handle;

/**
 * 自定义脱敏实体类-保存日志脱敏接口
 */
public interface CustomerSensitiverEntityAble {

    public CustomerSensitiverEntity getCustomerSensitiverEntity();
}
