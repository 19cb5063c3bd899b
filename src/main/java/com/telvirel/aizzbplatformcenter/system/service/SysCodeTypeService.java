package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeType;

import java.util.List;

/**
 * <p>
 * 编码定义表 服务类
 * </p>
 */
public interface SysCodeTypeService extends IBaseService<SysCodeType> {

    //获取编码类型列表
    public List<SysCodeType> getCodeTypeList();

    //添加编码类型
    public int addCodeType(SysCodeType codeType) throws Exception;

    //删除编码类型
    public int deleteCodeType(String id);

    //更新编码类型
    public int updateCodeType(SysCodeType codeType);
}
