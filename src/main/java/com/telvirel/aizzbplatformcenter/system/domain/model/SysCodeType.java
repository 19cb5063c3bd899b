/*
 * Mapped entity for a code type, with Lombok accessors and fastjson-formatted audit times. The
 * integer id and the String pid have different types, so linking a child to its parent takes a
 * conversion: parent id 12 is stored as pid "12".
 */
package com.telvirel.aizzbplatformcenter.system.domain.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import tk.mybatis.mapper.annotation.KeySql;

/**
 * 码值类型. The id is an AUTO_INCREMENT integer; a child type keeps its parent's id as text in pid
 * ("0" for the top level).
 */
@Data
@Table(name = "zzb_sys_code_type")
public class SysCodeType {

    /**
     * tk.mybatis writes the generated key back into id after an insert, so callers can read it
     * there to set a child's pid.
     */
    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;

    private String pid;

    /** 类型标识, referenced by SysCode.typeFlag */
    @Column(name = "type_flag")
    private String typeFlag;

    @Column(name = "type_name")
    private String typeName;

    @Column(name = "node_flag")
    private String nodeFlag;

    @Column(name = "code_sort")
    private Integer codeSort;

    private String remarks;

    @Column(name = "del_flag")
    private String delFlag;

    @Column(name = "create_by")
    private String createBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_by")
    private String updateBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "update_time")
    private Date updateTime;
}
