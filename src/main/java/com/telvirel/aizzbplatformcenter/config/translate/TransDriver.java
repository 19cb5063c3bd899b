/*
 * Contract for translating a code within a group into display text, with one Spring bean for each
 * lookup source.
 */
package com.telvirel.aizzbplatformcenter.config.translate;

public interface TransDriver {
    /**
     * 转译处理
     *
     * @param moduleId 模块标识
     * @param codeType 编码分组
     * @param code     编码
     * @return
     */
    String TranslateFor(String moduleId, String codeType, String code);

}
