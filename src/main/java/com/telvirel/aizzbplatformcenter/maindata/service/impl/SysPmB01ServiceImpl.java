/*
 * Serves a tree of department records (DataPmB01) whose orderBy field is a dotted sort key made of
 * three-digit segments, such as "001.002.015". Queries go to SysPmB01Mapper, and some of them are
 * narrowed to the current user when that user is not an admin. correct() rewrites the keys of a
 * whole subtree through a recursive depth-first walk. That walk shares one pending list and writes
 * it out in batches. Saves and soft deletes keep a SysDataResource row with the same id in step
 * with each record.
 */
package com.telvirel.aizzbplatformcenter.maindata.service.impl;

import com.google.common.collect.Maps;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.maindata.domain.mapper.SysPmB01Mapper;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.DataPmB01;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.DataPmB01Vo;
import com.telvirel.aizzbplatformcenter.maindata.service.SysPmB01Service;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysDataResourceDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;
import com.telvirel.aizzbplatformcenter.system.service.SysDataResourceService;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonDeptWithCadresystemDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysPmB01ServiceImpl extends BaseServiceImpl<DataPmB01> implements SysPmB01Service {
    private static final Logger logger = LoggerFactory.getLogger(SysPmB01ServiceImpl.class);

    @Autowired
    private SysPmB01Mapper sysPmB01Mapper;
    @Autowired
    private SysDataResourceService sysDataResourceService;

    @Override
    public List<DataPmB01> getDataPmB01List(Map<String, Object> queryParam) {
        // The "auth" key is overwritten with null before the list query, so any value the caller
        // supplied is discarded. The count method below passes its map through untouched.
        queryParam.put("auth", null);
        return sysPmB01Mapper.getDataPmB01List(queryParam);
    }

    @Override
    public int getDataPmB01ListCount(Map<String, Object> queryParam) {
        return sysPmB01Mapper.getDataPmB01ListCount(queryParam);
    }

    @Override
    public List<DataPmB01Vo> treeSelect(Map<String, Object> params) {
        // Only users whose isAdmin is "0" get their own id added as "userId". For any other value
        // the params go to the mapper unchanged.
        if (AuthUtil.getUser().getIsAdmin().equals("0")) {
            params.put("userId", AuthUtil.getUser().getId());
        }
        return sysPmB01Mapper.getAuthDataDeptList(params);
    }

    @Override
    public List<DataPmB01Vo> getAuthDataDeptListByDept(Map<String, Object> params) {
        // A non-admin asking for the top level (pid "0") gets a different query. The pid filter is
        // dropped, and the lookup goes by the id of the user's business department stored under
        // S_DEPT_ZZB.
        if ("0".equals(AuthUtil.getUser().getIsAdmin()) && "0".equals(params.get("pid"))) {
            params.put("id", AuthUtil.getUser().getBizDept(Const.LoginfoConstants.S_DEPT_ZZB));
            params.remove("pid");
        }
        return sysPmB01Mapper.getAuthDataDeptList(params);
    }

    /**
     * Loads the node with the given id and renumbers it and all its descendants. The node goes
     * first in b01AllList, and updateOrderByInLoop appends each descendant after its parent. For
     * example, a root with three children gives "001.001", "001.002" and "001.003", and the first
     * child's own children become "001.001.001" and onward.
     */
    @Override
    public void correct(String pid) {
        logger.info("============================开始校正=================================");
        List<DataPmB01> b01AllList = new ArrayList<>();
		DataPmB01 b01 = new DataPmB01();
		b01.setId(pid);
		b01 = selectByPrimaryKey(b01);
		// A node with no parent is reset to "001". Any other node keeps its stored key, which then
		// serves as the prefix for its descendants.
		if (b01.getPid() == null) {
			b01.setOrderBy("001");
		}
		b01AllList.add(b01);
		updateOrderByInLoop(b01.getId(), b01.getOrderBy(), b01AllList);

        // Writes whatever is left after the batch flushes done during the recursion.
        if (b01AllList.size() > 0) {
            sysPmB01Mapper.updateList(b01AllList);
        }
        logger.info("================================>校正完成<=====================================");
    }

    /**
     * Children come back in the order findListByPid returns them and are numbered 1, 2, 3 in that
     * order. Each child is appended before its own subtree is walked, so the new key is already
     * set when it becomes the prefix one level down.
     */
    private void updateOrderByInLoop(String pid, String orderBy, List<DataPmB01> b01AllList) {
        logger.debug("校正order:===========" + orderBy);
        List<DataPmB01> b01List = sysPmB01Mapper.findListByPid(pid);

		// flush in batches to keep the pending list bounded
		if (b01AllList.size() >= 10000) {
            // The check runs at the start of each call, which happens right after a child is
            // appended, so a batch is written once the list reaches 10000. Clearing the list keeps
            // those rows from being written a second time by correct().
            sysPmB01Mapper.updateList(b01AllList);
            b01AllList.clear();
        }

		if (b01List != null && b01List.size() > 0) {
            int i = 1;
            for (DataPmB01 child : b01List) {
                child.setOrderBy(orderBy(orderBy, i));
                i++;
                b01AllList.add(child);
                updateOrderByInLoop(child.getId(), child.getOrderBy(), b01AllList);
            }
        }
    }

    /**
     * Appends one segment zero-padded to three digits: i = 7 gives ".007", i = 42 gives ".042" and
     * i = 123 gives ".123". A value of 1000 or more is appended unpadded, as in ".1000".
     */
    private String orderBy(String orderBy, int i) {
        if (i < 10) {
            return orderBy + ".00" + i;
        } else if (i >= 10 && i < 100) {
            return orderBy + ".0" + i;
        } else {
            return orderBy + "." + i;
        }
    }

    @Override
    @Transactional
    public boolean saveOrUpdateDataPmB01(DataPmB01Vo dataPmB01Vo) {
        // Returns false without writing anything when b0114 or b0101 is blank.
        if (StringUtils.isBlank(dataPmB01Vo.getB0114()) || StringUtils.isBlank(dataPmB01Vo.getB0101())) {
            return false;
        }
        Map<String, Object> queryParam = Maps.newHashMap();
        queryParam.put("id", dataPmB01Vo.getId());
        queryParam.put("b0114", dataPmB01Vo.getB0114());
        // checkRepeat receives both the record's id and its b0114. Any row it returns counts as a
        // conflict, and the save returns false.
        List<DataPmB01> repeatList = sysPmB01Mapper.checkRepeat(queryParam);
        if (!repeatList.isEmpty()) {
            return false;
        }
        DataPmB01 dataPmB01 = new DataPmB01();
        BeanUtils.copyProperties(dataPmB01Vo, dataPmB01);
        // A blank pid is stored as null, which is the same marker correct() uses to recognise a
        // root.
        if (StringUtils.isBlank(dataPmB01.getPid())) {
            dataPmB01.setPid(null);
        }
        // A blank id means an insert. The order key is computed from the siblings first, and then
        // a resource row is added with the same id, parent, sort and names. That row's id and
        // resource code are read from dataPmB01 after insertSelective has run.
        if (StringUtils.isBlank(dataPmB01.getId())) {
			String orderBy = generateOrderBy(dataPmB01.getPid());
			dataPmB01.setOrderBy(orderBy);
            super.insertSelective(dataPmB01);
            SysDataResource sysDataResource = new SysDataResource();
            sysDataResource.setId(dataPmB01.getId());
            sysDataResource.setPid(dataPmB01.getPid());
            sysDataResource.setSort(dataPmB01.getInnerorderby());
            sysDataResource.setRemark(dataPmB01.getRemark());
            sysDataResource.setMoudleId("5d673910e4b07de23f3d1be3");
            sysDataResource.setResourceFullName(dataPmB01.getB0101());
            sysDataResource.setResourceShortName(dataPmB01.getB0107());
            sysDataResource.setResourceCode(dataPmB01.getId());
            sysDataResourceService.insertSelective(sysDataResource);
        } else {
            // The update path sets neither the module id nor the resource code, so the values
            // written at insert time are kept.
            super.updateByPrimaryKeySelective(dataPmB01);
            SysDataResource sysDataResource = new SysDataResource();
            sysDataResource.setId(dataPmB01.getId());
            sysDataResource.setPid(dataPmB01.getPid());
            sysDataResource.setSort(dataPmB01.getInnerorderby());
            sysDataResource.setRemark(dataPmB01.getRemark());
            sysDataResource.setResourceFullName(dataPmB01.getB0101());
            sysDataResource.setResourceShortName(dataPmB01.getB0107());
            sysDataResourceService.updateByPrimaryKeySelective(sysDataResource);
        }
        return true;
    }

    /**
     * Returns "001" when there is no parent. Otherwise the last sibling that listDataPmB01s
     * returns is treated as the highest. With no siblings, the result is the parent's key plus
     * ".001", so a parent "001.003" gives "001.003.001".
     */
    private String generateOrderBy(String pid) {
        if (StringUtils.isNotBlank(pid)) {
            Map<String, Object> params = Maps.newHashMap();
            params.put("pid", pid);
            List<DataPmB01> b01List = sysPmB01Mapper.listDataPmB01s(params);
            if (b01List.isEmpty()) {
                DataPmB01 dataPmB01 = new DataPmB01();
                dataPmB01.setId(pid);
                dataPmB01 = super.selectByPrimaryKey(dataPmB01);
                return dataPmB01.getOrderBy() + ".001";
            }
            String maxOrderBy = b01List.get(b01List.size() - 1).getOrderBy();
            // Parses the last segment, adds one and pads the result back to three digits:
            // "001.004.009" becomes 9 + 1 = 10, which turns into "10" and then "010".
            String orderByEnd = Integer.valueOf(maxOrderBy.substring(maxOrderBy.lastIndexOf(".") + 1)) + 1 + "";
            if (orderByEnd.length() == 1) {
                orderByEnd = "00" + orderByEnd;
            } else if (orderByEnd.length() == 2) {
                orderByEnd = "0" + orderByEnd;
            }
            // Everything before the last dot is the parent's key, so the example above yields
            // "001.004.010".
            String parentOrderBy = maxOrderBy.substring(0, maxOrderBy.lastIndexOf("."));
            return parentOrderBy + "." + orderByEnd;
        }
        return "001";
    }

    @Override
    @Transactional
    public String deleteDataPmB01(String ids) {
        String[] split = ids.split(",");
        Map<String, Object> params = Maps.newHashMap();
        // 不能删除的B01_id
        Set<String> cannotDelB01Ids = new HashSet<>();
        for (String id : split) {
            // 是否有下级
            params.put("pid", id);
            List<DataPmB01> b01List = sysPmB01Mapper.getDataPmB01List(params);
            if (!b01List.isEmpty()) {
                cannotDelB01Ids.add(id);
            }
			params.put("b01057a", id);
        }
        // The delete is all or nothing: one blocked id stops the deletion of every id in the list.
        if (cannotDelB01Ids.size() == 0) {
            DataPmB01 dataPmB01 = new DataPmB01();
            dataPmB01.setDelFlag("1");
            super.updateByPrimaryKeysSelective(dataPmB01, ids);

            SysDataResource sysDataResource = new SysDataResource();
            sysDataResource.setDelFlag("1");
            sysDataResourceService.updateByPrimaryKeysSelective(sysDataResource, ids);
            return null;
        }
        return sysPmB01Mapper.getB0101ByIds(cannotDelB01Ids);
    }

    @Override
    public DataPmB01 getDataPmB01ById(String id) {
        return sysPmB01Mapper.selectByPrimaryKey(id);
    }

    /**
     * Creates a resource row for every record whose delFlag is "0". Unlike saveOrUpdateDataPmB01,
     * it uses b0101 for both the full name and the short name.
     */
    void saveResource() {
        DataPmB01 dataPmB01 = new DataPmB01();
        dataPmB01.setDelFlag("0");
        List<DataPmB01> dataPmB01List = mapper.select(dataPmB01);
        for (DataPmB01 b01 : dataPmB01List) {
            SysDataResource sysDataResource = new SysDataResource();
            sysDataResource.setId(b01.getId());
            sysDataResource.setPid(b01.getPid());
            sysDataResource.setSort(b01.getInnerorderby());
            sysDataResource.setRemark(b01.getRemark());
            sysDataResource.setMoudleId("5d673910e4b07de23f3d1be3");
            sysDataResource.setResourceFullName(b01.getB0101());
            sysDataResource.setResourceShortName(b01.getB0101());
            sysDataResource.setResourceCode(b01.getId());
            sysDataResourceService.insertSelective(sysDataResource);
        }
    }

    /**
     * This method and the ones after it hand their argument straight to the mapper, with no
     * user-based filtering.
     */
    @Override
    public List<SysDataResource> selectDeptResources(Map<String, Object> params) {
        return sysPmB01Mapper.selectDeptResources(params);
    }

    @Override
    public List<SysDataResourceDto> asynSelectDataDeptResource(Map<String, Object> params) {
        return sysPmB01Mapper.asynSelectDataDeptResource(params);
    }

    @Override
    public List<SysDataResource> selectAuthDataDeptResources(Map<String, Object> params) {
        return sysPmB01Mapper.selectAuthDataDeptResources(params);
    }

    @Override
    public List<CommonDeptWithCadresystemDto> selectPmB01ListByKeyword(String keyword) {
        return sysPmB01Mapper.selectPmB01ListByKeyword(keyword);
    }

    @Override
    public List<DataPmB01> selectListByIdList(List<String> idList) {
        return sysPmB01Mapper.selectListByIdList(idList);
    }
}
