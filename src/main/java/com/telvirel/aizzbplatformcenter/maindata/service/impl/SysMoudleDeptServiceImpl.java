/*
 * Manages link records between units of business modules and platform units. The module list comes
 * from a JSON config value read through SysConfigService. addDeptMappingRelation takes the module
 * name from that list and loads the business units by id from SysPmB01Service for their names. It
 * inserts one link per unit and sets a log line naming the platform unit read through
 * SysB01SvService. Other methods split comma-separated ids and pass them to mapper queries for
 * checks, lookups and deletes.
 */
package com.telvirel.aizzbplatformcenter.maindata.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Joiner;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.DeptMappingMoudleDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.dto.SaveDeptMappingDto;
import com.telvirel.aizzbplatformcenter.maindata.domain.mapper.SysMoudleDeptMapper;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.DataPmB01;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysMoudleDept;
import com.telvirel.aizzbplatformcenter.maindata.service.SysB01SvService;
import com.telvirel.aizzbplatformcenter.maindata.service.SysMoudleDeptService;
import com.telvirel.aizzbplatformcenter.maindata.service.SysPmB01Service;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class SysMoudleDeptServiceImpl extends BaseServiceImpl<SysMoudleDept> implements SysMoudleDeptService {

    private static final Logger log = LoggerFactory.getLogger(SysMoudleDeptServiceImpl.class);
    @Autowired
    private SysConfigService configService;
    @Autowired
    private SysMoudleDeptMapper moudleDeptMapper;
    @Autowired
    private SysPmB01Service sysPmB01Service;
    @Autowired
    private SysB01SvService sysB01SvService;

    @Override
    public List<DeptMappingMoudleDto> selectMoudleList() {
        String deptMappingValue = configService.selectCommonUseKey(Const.Config.DEPT_MAPPING);

        if (StringUtils.isNotEmpty(deptMappingValue)) {
            try {
                List<DeptMappingMoudleDto> list = JSONArray.parseArray(deptMappingValue, DeptMappingMoudleDto.class);
                if (CollectionUtils.isNotEmpty(list)) {
                    list.sort(Comparator.comparingInt(DeptMappingMoudleDto::getSort));
                }
                return list;
            } catch (Exception e) {
                log.error("parse deptMapping value exception:{}", e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public List<DeptMappingDto> selectMoudleDeptList(String moudleId, String mappingId, String pid) {
        // An empty pid means the top level and is passed on as "0".
        if (StringUtils.isEmpty(pid)) {
            pid = "0";
        }
        return moudleDeptMapper.selectMoudleDeptList(moudleId, mappingId, pid);
    }

    @Override
    public void delDeptMappingRelation(String mappingId) {
        moudleDeptMapper.deleteByIds(mappingId);
    }

    @Override
    public List<SysMoudleDept> addDeptMappingRelation(SaveDeptMappingDto saveDeptMappingDto) {
        List<SysMoudleDept> list = new ArrayList<>();
        String moudleName = "";
        //获取模块名称
        List<DeptMappingMoudleDto> moudleDtoList = this.selectMoudleList();
        // When the module key is not in the config, moudleName stays "" and the request's own
        // module name is left untouched.
        if (CollectionUtils.isNotEmpty(moudleDtoList)) {
            Optional<DeptMappingMoudleDto> first = moudleDtoList.stream().filter(s -> {
                return s.getKey().equals(saveDeptMappingDto.getMoudleId());
            }).findFirst();
            if (first.isPresent()) {
                moudleName = first.get().getName();
                saveDeptMappingDto.setMoudleName(moudleName);
            }
        }
        //查询业务数据信息

        List<DataPmB01> pmB01List = sysPmB01Service.selectListByIdList(Arrays.asList(saveDeptMappingDto.getDeptIds().split(",")));
        String logContent = "";
        List<String> nameList = new ArrayList<>();
        if (saveDeptMappingDto != null && CollectionUtils.isNotEmpty(pmB01List)) {
            String[] ids = saveDeptMappingDto.getDeptIds().split(",");
            // Every requested id must be among the loaded units, because each one's name is read
            // from the matching entry. Example: deptIds "a,b" give two records for the same
            // platform unit.
            for (String id : ids) {
                String b0101 = pmB01List.stream().filter(m -> m.getId().equals(id)).findFirst().get().getB0101();
                list.add(new SysMoudleDept().setBusMoudleDeptId(id).setMoudleId(saveDeptMappingDto.getMoudleId()).setPlatformDeptId(saveDeptMappingDto.getPlatDeptId()).setId(GuidUtil.get()).setMoudleName(moudleName).setBusMoudleDeptName(b0101));
                nameList.add(b0101);
            }
            // All records are inserted in one call, and only when at least one business unit was
            // found.
            super.insertListNormal(list);

        }
        SysB01Sv sv = sysB01SvService.selectByPrimaryKey(saveDeptMappingDto.getPlatDeptId());
        // The log text is set only when it can be built; an exception here, such as a platform
        // unit not found, is ignored and the records are still returned. Example: module "M",
        // units "x" and "y", platform unit "P" give "M-x，y和平台单位-P映射成功".
        try {
            logContent = String.format("%s-%s和平台单位-%s映射成功", moudleName, Joiner.on("，").join(nameList), sv.getB0101());
            AuthUtil.setLogContent(logContent);

        } catch (Exception e) {

        }

        return list;
    }

    @Override
    public String checkDeptMappingRelation(SaveDeptMappingDto saveDeptMappingDto) {
        // Splits the dept ids on commas and passes them with the module and platform unit ids to
        // the mapper; the returned string comes straight from that query.
        return moudleDeptMapper.checkDeptMappingRelation(saveDeptMappingDto.getMoudleId(), Arrays.asList(saveDeptMappingDto.getDeptIds().split(",")), saveDeptMappingDto.getPlatDeptId());
    }

    @Override
    public List<DeptMappingDto> selectMoudleDeptListWithMapping(String mappingId) {
        // This method and the next share one mapper query; here only mappingId is filled and
        // module and dept are passed as empty strings, while the next one does the reverse.
        return moudleDeptMapper.selectMoudleDeptListWithMapping(mappingId, "", "");
    }

    @Override
    public List<DeptMappingDto> selectDeptMappingRelation(String moudleId, String deptId) {
        return moudleDeptMapper.selectMoudleDeptListWithMapping("", moudleId, deptId);
    }

    @Override
    public List<SysB01Sv> selectPlatformDeptList(String keyword) {
        Example example = new Example(SysB01Sv.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("delFlag", '0');
        if (StringUtils.isNotEmpty(keyword)) {
            criteria.andLike("b0101", "%" + keyword + "%");
        }
        example.setOrderByClause("order_by");
        return sysB01SvService.selectByExample(example);
    }

    @Override
    public String selectDeptMappingRelationToRevertDept(String platDeptIds) {
        List<String> list = Arrays.asList(platDeptIds.split(","));
        List<SysB01Sv> sysB01Svs = moudleDeptMapper.selectDeptMappingRelationToRevertDept(list);
        if (CollectionUtils.isNotEmpty(sysB01Svs)) {
            return sysB01Svs.stream().map(s -> s.getB0101()).collect(Collectors.joining(","));
        }
        return null;
    }

    @Override
    public List<DeptMappingDto> selectDeptMappingRelationToChange(String moudleId, List<String> deptIdList) {
        return moudleDeptMapper.selectDeptMappingRelationToChange(moudleId, deptIdList);
    }

    @Override
    public void deletePlatFormByIds(String ids) {
        List<String> list = Arrays.asList(ids.split(","));
        if (CollectionUtils.isNotEmpty(list)) {
            moudleDeptMapper.deletePlatFormByIds(list);
        }
    }
}
