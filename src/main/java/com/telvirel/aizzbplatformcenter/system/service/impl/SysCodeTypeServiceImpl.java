/*
 * Manages code types, the groups that codes belong to through a shared typeFlag, and keeps them
 * consistent with their codes. Adding rejects a flag already held by a live type. Deleting is a
 * soft delete that is refused while child types or live codes remain. Changing a type's flag is
 * refused while live codes still use the old flag. Live rows are those with delFlag "0", and
 * deleted rows get "1". Codes are checked through SysCodeService, while types are read through the
 * inherited base methods or the mapper.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysCodeTypeMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCodeType;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeService;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeTypeService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysCodeTypeServiceImpl extends BaseServiceImpl<SysCodeType> implements SysCodeTypeService {

    private static final Logger logger = LoggerFactory.getLogger(SysCodeTypeServiceImpl.class);

    @Autowired
    private SysCodeTypeMapper sysCodeTypeMapper;
    @Autowired
    private SysCodeService sysCodeService;

    @Override
    public List<SysCodeType> getCodeTypeList() {
        return null;
    }

    @Override
    public int addCodeType(SysCodeType sysCodeType) throws Exception {
        SysCodeType checkObj = new SysCodeType();
        checkObj.setDelFlag("0");
        checkObj.setTypeFlag(sysCodeType.getTypeFlag());
        List<SysCodeType> select = sysCodeTypeMapper.select(checkObj);
        if(select.size()>0){
            throw new Exception("码值类型标识重复");
        }
        // A null or empty pid is stored as "0", so each new type has a parent value.
        // deleteCodeType finds children by comparing pid with a type's id as text.
        if (StringUtils.isEmpty(sysCodeType.getPid())){
            sysCodeType.setPid("0");
        }
        return this.insertSelective(sysCodeType);
    }

    /**
     * idStr must parse as an integer, or NumberFormatException is thrown. Deletion is refused
     * while live child types (pid equal to idStr) or live codes with this typeFlag exist.
     */
    @Override
    public int deleteCodeType(String idStr) {

        Integer id = Integer.parseInt(idStr);
        SysCodeType sysCodeType = this.selectByPrimaryKey(id);

        // Children are found by pid holding this id as text. For example, deleting id 12 looks for
        // live types whose pid is "12".
        SysCodeType codeType = new SysCodeType();
        codeType.setPid(idStr);
        codeType.setDelFlag("0");
        List<SysCodeType> select = this.select(codeType);
        if(select.size()>0){
            throw new RuntimeException("["+ sysCodeType.getTypeName() +"]下有字典类型存在，请删除后重试");
        } else {
            // Codes link to their type by typeFlag, not by id, so the search is for live codes
            // that carry this type's flag.
            SysCode sysCode = new SysCode();
            sysCode.setTypeFlag(sysCodeType.getTypeFlag());
            sysCode.setDelFlag("0");
            List<SysCode> sysCodeList = sysCodeService.select(sysCode);
            if(sysCodeList.size()>0) {
                throw new RuntimeException("["+ sysCodeType.getTypeName() +"]下码值存在，请删除后重试");
            }

            // Soft delete: the row stays but gets delFlag "1", and commonUpdateInfo is applied to
            // it before it is written.
            sysCodeType.setDelFlag("1");
            this.commonUpdateInfo(sysCodeType);
            return this.mapper.updateByPrimaryKeySelective(sysCodeType);
        }

    }

    @Override
    public int updateCodeType(SysCodeType sysCodeType) {

        SysCodeType sysCodeTypeOld = this.selectByPrimaryKey(sysCodeType.getId());
        if(StringUtils.isBlank(sysCodeType.getTypeFlag()))
        {
            throw new RuntimeException("类别编码不能为空");
        }
        // A flag change is allowed only if no live code uses the old flag and no type row at all
        // holds the new one. For example, renaming "sex" to "gender" fails while a live code has
        // typeFlag "sex". It also fails while any type, deleted or not, already has "gender",
        // because the second lookup sets no delFlag.
        if (!sysCodeType.getTypeFlag().equals(sysCodeTypeOld.getTypeFlag())) {
            SysCode sysCode = new SysCode();
            sysCode.setTypeFlag(sysCodeTypeOld.getTypeFlag());
            sysCode.setDelFlag("0");
            List<SysCode> sysCodeList = sysCodeService.select(sysCode);
            if (sysCodeList.size() > 0) {
                throw new RuntimeException("[" + sysCodeTypeOld.getTypeName() + "]下码值存在，不能修改类别编码");
            }

            SysCodeType param = new SysCodeType();
            param.setTypeFlag(sysCodeType.getTypeFlag());
            List<SysCodeType> sysCodeTypeList = this.select(param);
            if (sysCodeTypeList.size() > 0) {
                throw new RuntimeException("[" + sysCodeTypeOld.getTypeName() + "]修改的类别编码已被使用，不能修改类别编码");
            }
        }

        return this.updateByPrimaryKeySelective(sysCodeType);
    }

}
