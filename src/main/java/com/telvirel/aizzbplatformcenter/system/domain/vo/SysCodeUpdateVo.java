package com.telvirel.aizzbplatformcenter.system.domain.vo;

import lombok.Data;

/**
 * <p>
 * 编码Vo
 * </p>
 *
 */

@Data
public class SysCodeUpdateVo {
    private Integer id;

    //编码类型
    private String codeMapIdent;

    //编码代码
    private String codeIdent;

    //编码简称
    private String codeAnotherName;

    //编码名称
    private String codeName;

    //编码定义
    private String define;

    //是否二级节点标志
    private String nodeFlag;

    //是否是历史数据
    private String isHistory;

    //删除标志
    private String delFlag;

    //禁用标志
    private String disableFlag;

    //排序号
    private Integer codeSort;

    //备注
    private String remark;

    //备注2
    private String remark2;

    //备注1
    private String remark1;
}
