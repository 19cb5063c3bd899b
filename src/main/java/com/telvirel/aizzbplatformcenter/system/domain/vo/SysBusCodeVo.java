/*
 * Carries dictionary-type, module and code-value fields in one object for several request shapes,
 * with Lombok-generated accessors. Each @NotNull check runs only when a validator is invoked with
 * one of the groups listed on that field. A check with explicit groups is skipped under the
 * Default group.
 */
package com.telvirel.aizzbplatformcenter.system.domain.vo;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group1;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group2;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group3;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group4;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group5;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group6;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group7;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group8;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group9;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class SysBusCodeVo {

    /**
     * 字典类别
     */
    @NotNull(message = "字典类别不能为空", groups = {Group1.class, Group4.class, Group5.class})
    private String typeFlag;

    /**
     * 模块Id
     */
    @NotNull(message = "模块id不能为空", groups = {Group2.class, Group3.class, Group4.class, Group5.class})
    private String moudleId;

    /**
     * 模块code
     */
    @NotNull(message = "模块code不能为空", groups = InsertGroup.class)
    private String moudleCode;

    /**
     * 是否启用
     */
    private String checkStat;

    /**
     * 码值层级
     */
    private String parentIdent;

    /**
     * 字典类别节点
     */
    @NotNull(message = "选取字典类别节点不能为空", groups = Group3.class)
    private String typeIds;

    /**
     * 码值节点，可能有多个
     */
    @NotNull(message = "选取码值节点不能为空", groups = Group5.class)
    private String codeIds;

    /**
     * 码值
     */
    @NotNull(message = "选取码值不能为空", groups = Group7.class)
    private String codes;

    /**
     * 码值名称
     */
    @NotNull(message = "码值名称不能为空", groups = Group6.class)
    private String codeName;

    /**
     * 码值唯一标识
     */
    @NotNull(message = "码值不能为空", groups = Group6.class)
    private String busCodeId;

    /**
     * 业务码值映射
     */
    @NotNull(message = "业务码值映射不能为空", groups = Group6.class)
    private String busCodeMapIdent;

    /**
     * 业务类型节点编号，可能有多个
     */
    @NotNull(message = "选取字典类别不能为空", groups = Group8.class)
    private String busTypeIds;

    /**
     * 业务码值节点编号，可能有多个
     */
    @NotNull(message = "选取字典不能为空", groups = Group9.class)
    private String busCodeIds;

    /**
     * 排序编号
     */
    private int sort;

}
