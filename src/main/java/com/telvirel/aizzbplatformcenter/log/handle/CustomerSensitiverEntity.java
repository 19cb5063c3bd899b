/*
 * Holds one log-masking rule: a regex (contentRegex), a start and an end position, and
 * firstPosition, the regex group to match. Lombok @Data adds the accessors, and
 * LogbackCusSensitive reads all four values.
 */
package com.telvirel.aizzbplatformcenter.log.handle;

import lombok.Data;

/**
 * 自定义脱敏处理实体类
 */

@Data
public class CustomerSensitiverEntity {

    /**
     * 开始脱敏位置
     */
    int startLength;

    /**
     * 结束脱敏位置
     */
    int endLength;

    /**
     * 解析规则(正则表达式)
     */
    String contentRegex;


    /**
     * 正则模式中要匹配{包含该位置下的字符串}的第几组字符串
     */
    String firstPosition;

    /**
     * 构造函数
     */
    public  CustomerSensitiverEntity(int startLength,int endLength,String contentRegex,String firstPosition){
        this.startLength = startLength;
        this.endLength = endLength;
        this.contentRegex = contentRegex;
        this.firstPosition = firstPosition;

    }

}
