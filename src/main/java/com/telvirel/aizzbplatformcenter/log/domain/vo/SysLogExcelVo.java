/*
 * Maps one system log record to a spreadsheet row for EasyPOI export and import. Fields with an
 * Excel annotation become columns, ordered by orderNum, and the other fields carry log data that
 * stays out of the sheet.
 */
package com.telvirel.aizzbplatformcenter.log.domain.vo;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.telvirel.aizzbplatformcenter.config.annotation.Translate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * {@code @description} 日志导出excel实体类
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SysLogExcelVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With format isAddIndex, EasyPOI fills this column with a running row number, so num need not
     * be set before export.
     */
    @Excel(name = "序号", width = 10D, format = "isAddIndex")
    private String num;
    private String logType;
    //排序自定义，导入使用
    @Translate(source = "codeinner", codeType = "biz")
    @Excel(name = "业务系统", width = 15D, isImportField = "true_st", orderNum = "1")
    private String bizTextName;
    //排序自定义，导入使用
    @Excel(name = "用户标识", width = 30D, isImportField = "true_st", orderNum = "2", height = 15)
    private String createByTextName;

    @Excel(name = "用户密级", width = 15D, isImportField = "true_st", orderNum = "3")
    private String userLevel;

    @Excel(name = "IP", width = 20D, orderNum = "4")
    private String ip;

    @Excel(name = "操作时间", databaseFormat = "yyyyMMddHHmmss", format = "yyyy-MM-dd HH:mm:ss", orderNum = "5", width = 20D)
    private Date createTime;

    /**
     * This field has orderNum 6, the same as logContent, so orderNum alone does not fix the order
     * of these two columns.
     */
    @Excel(name = "操作类型", width = 20D, orderNum = "6")
    private String module;
    private String optTypeTextName;
    //排序自定义，导入使用
    @Excel(name = "事件类型", width = 20D, isImportField = "true_st", orderNum = "6" )
    private String logContent;
    //排序自定义，导入使用
    @Excel(name = "操作结果", width = 50D, isImportField = "true_st", orderNum = "7")
    private String logDesc;

    /**
     * Only the no-argument constructor keeps this default of 成功; the all-arguments constructor
     * replaces it with the value passed in.
     */
    @Excel(name = "状态", width = 10D, isImportField = "true_st", orderNum = "8")
    private String status = "成功";
    /**
     * This field and those after it have no Excel annotation, so EasyPOI does not write them to
     * the sheet or read them from it.
     */
    private String remark;
    private String logTypeTextName;
    private String optPersonType;
    private String userName;
    private String biz;
    private String createBy;
    private String logExtra2;
    private String logLevel;
    private String logExtra3;
    private String logExtra1;
    private String logExtraFilter;
    private String id;
    private String userId;

}
