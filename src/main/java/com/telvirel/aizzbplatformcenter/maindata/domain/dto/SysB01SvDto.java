/*
 * Lombok bean for supervision units whose checks depend on the validation group: id on update, pid
 * on update and select, b0101 on insert, and no other field. Fields are copied to SysB01Sv by
 * name, so a field whose name has no match there is not copied.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.dto;

import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.InsertGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.SelectGroup;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.UpdateGroup;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 监督单位的新增/修改/分页查询参数；新增和修改时按属性名复制到 SysB01Sv。
 * orderBy 由服务计算，创建/修改人、时间和删除标志由服务填写，所以这里没有这些属性。
 */
@Data
public class SysB01SvDto {

    /**
     * Checked only under UpdateGroup, so an insert may leave it blank.
     */
    @NotBlank(message = "主键不能为空", groups = UpdateGroup.class)
    private String id;

    /**
     * 上级单位 id，顶级为 "0"（新增时为空也按顶级编码）
     */
    @NotBlank(message = "上级单位不能为空", groups = {UpdateGroup.class, SelectGroup.class})
    private String pid;

    private Integer sort;

    private String deptType;

    /**
     * Required only under InsertGroup, so an update may leave the name blank.
     */
    @NotBlank(message = "单位名称不能为空", groups = InsertGroup.class)
    private String b0101;

    private String b0104;

    private String b0107;

    private String b0114;

    private String b0194;

    private String b0117;

    private String b0124;

    private String b0127;

    private String b0131;

    private String unitCategory;

    private String unitProp;

    private String systemFlag;

    private String b0157b;

    private String remark;

    private String b0111;

    private String b0121;

    private String b0101en;

    private String b0104en;

    private String b0404;

    private String b0401;

    private String remarks;

    private String mapZzbDept;

    private String deptLevelType;

    private String b0121a;

    private String deptNo;

    /**
     * 分页查询时按单位名称模糊匹配
     */
    private String keyword;
}
