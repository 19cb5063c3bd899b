/*
 * Stores and reads which data resources a role is granted. setRoleDataListAll is the transactional
 * entry point: it deletes all of the role's rows, then adds rows from a comma-separated id list
 * and from a JSON tree selection. Each id in the plain list is looked up in the data resource
 * table to copy its type, module and code. Tree nodes flagged isAll are expanded into every
 * resource the current user can query for that type and module. Tree rows are deduplicated by
 * resource code and inserted in batches of 500. The read methods pass their arguments straight to
 * the mapper.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.DataPmB01;
import com.telvirel.aizzbplatformcenter.maindata.service.SysPmB01Service;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysRoleDataResourceGbsDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysDataResourceMapper;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysRoleDataMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysDataResource;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysRoleData;
import com.telvirel.aizzbplatformcenter.system.service.SysRoleDataService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysRoleDataServiceImpl extends BaseServiceImpl<SysRoleData> implements SysRoleDataService {

    private static final Logger logger = LoggerFactory.getLogger(SysRoleDataServiceImpl.class);

    @Autowired
    private SysRoleDataMapper sysRoleDataMapper;

    @Autowired
    private SysDataResourceMapper sysDataResourceMapper;

    @Autowired
    private SysPmB01Service sysPmB01Service;

    /**
     * Each id must exist in the data resource table, because its type, module and resource code
     * are read from that row. A blank input inserts nothing, and duplicate ids give duplicate
     * rows. Existing grants are not removed here; replacement happens through setRoleDataListAll.
     */
    @Override
    public void setRoleDataList(String roleId, String dataResourceIds) {
        if(StringUtils.isNotBlank(dataResourceIds)){
            List<SysRoleData> list = new ArrayList<>();
            String[] split = dataResourceIds.split(",");
            for (String dataResourceId : split) {
                SysDataResource sysDataResource = sysDataResourceMapper.selectByPrimaryKey(dataResourceId);
                SysRoleData roleData = new SysRoleData();
                roleData.setRoleId(roleId);
                roleData.setType(sysDataResource.getType());
                roleData.setMoudleId(sysDataResource.getMoudleId());
                roleData.setDataResourceId(dataResourceId);
                roleData.setResourceCode(sysDataResource.getResourceCode());
                list.add(roleData);
            }
            super.insertListNormal(list);
        }
    }

    /**
     * The delete runs first so the role ends up holding exactly the submitted grants. Passing two
     * blank strings therefore clears the role. Both inserts run inside this method's transaction,
     * so a failure in either one undoes the delete.
     */
    @Override
    @Transactional
    public void setRoleDataListAll(String roleId, String treeData, String dataResources) {
        sysRoleDataMapper.deleteByRoleId(roleId);
        if(StringUtils.isNotBlank(dataResources)){
            this.setRoleDataList(roleId, dataResources);
        }
        if(StringUtils.isNotBlank(treeData)){
            this.setTreeRoleDataList(roleId, treeData);
        }
    }

    /**
     * treeData must be a JSON array of objects with keys such as id, orderBy, isRoot, isAll, type
     * and moduleId. Rows are collected in a LinkedHashMap keyed by resource code, so a later row
     * with the same code replaces an earlier one but keeps the earlier one's position. For
     * example, if node "A" is selected with isRoot "1" and "A" also comes back from a later isAll
     * expansion, the stored row has isRoot "0".
     */
    @Override
    public void setTreeRoleDataList(String roleId, String treeData) {
        LinkedHashMap<String,SysRoleData> sysRoleDataInsertInfo =new LinkedHashMap<>();
        JSONArray treeDataJson = JSONArray.parseArray(treeData);
        for(int i=0;i<treeDataJson.size();i++) {
            SysRoleData sysRoleData =new SysRoleData();
            JSONObject jsonObject = treeDataJson.getJSONObject(i);
            String id = jsonObject.getString("id");
            String orderBy = jsonObject.getString("orderBy");
            String isRoot = jsonObject.getString("isRoot");
            String isAll = jsonObject.getString("isAll");
            String type = jsonObject.getString("type");
            String moudleId = jsonObject.getString("moduleId");
            String code = jsonObject.getString("code");

            sysRoleData.setId(GuidUtil.get());
            sysRoleData.setDataResourceId(id);
            sysRoleData.setRoleId(roleId);
            sysRoleData.setIsRoot(isRoot);
            sysRoleData.setMoudleId(moudleId);
            sysRoleData.setType(type);
            // Every row built from the tree gets data type "1", while setRoleDataList leaves that
            // field unset.
            sysRoleData.setDataType("1");
            // The resource code is the node id itself rather than a looked-up value, and it is the
            // key the deduplication map uses.
            sysRoleData.setResourceCode(id);
            sysRoleDataInsertInfo.put(sysRoleData.getResourceCode(), sysRoleData);

            // Only nodes with isAll equal to "1" are expanded. The query is filtered by the node's
            // type and module, with its orderBy value passed as orderByHas.
            if("1".equals(isAll)){
                Map<String, Object> params = Maps.newHashMap();
                params.put("type",type);
                params.put("moudleId",moudleId);
                params.put("orderByHas",orderBy);

                // The current user's id is added to the query only when isAdmin is exactly "0";
                // any other value queries without it.
                if(AuthUtil.getUser().getIsAdmin().equals("0")){
                    params.put("userId", AuthUtil.getUser().getId());
                }
                List<SysDataResource> dataResourceList=null;
                // Department-type resources are fetched through the PmB01 service, and all other
                // types through the data resource mapper. Both queries return SysDataResource
                // rows.
                if(Const.ResourceConstants.RESOURCE_TYPE_DAPE.equals(type)){
                     DataPmB01 dataPmB01 = sysPmB01Service.selectByPrimaryKey(id);
                     dataResourceList = sysPmB01Service.selectAuthDataDeptResources(params);
                }else{
                    SysDataResource sysDataResource = sysDataResourceMapper.selectByPrimaryKey(id);
                    dataResourceList = sysDataResourceMapper.selectAuthDataResources(params);
                }

                // Expanded rows inherit the parent node's module and type, use the resource's own
                // id as both code and resource id, and are never marked as root.
                for (SysDataResource dataResource : dataResourceList) {
                    SysRoleData roleData =new SysRoleData();
                    roleData.setId(GuidUtil.get());
                    roleData.setRoleId(roleId);
                    roleData.setIsRoot("0");
                    roleData.setMoudleId(moudleId);
                    roleData.setType(type);
                    roleData.setDataType("1");
                    roleData.setResourceCode(dataResource.getId());
                    roleData.setDataResourceId(dataResource.getId());
                    sysRoleDataInsertInfo.put(roleData.getResourceCode(), roleData);
                }
            }
        }
        // Slicing the list in steps of 500 keeps each insert call bounded. With 1,203 rows the
        // slices are [0,500), [500,1000) and then [1000,1203), because 1000+500 is greater than
        // 1203.
        Collection<SysRoleData> values = sysRoleDataInsertInfo.values();
        ArrayList<SysRoleData> sysRoleDataInsertList = new ArrayList<SysRoleData>(values);
        // insert in batches of 500
        for (int i=0; i<sysRoleDataInsertList.size();i+=500){
            List<SysRoleData> batch = null;
            if(i+500>sysRoleDataInsertList.size()){
                batch = sysRoleDataInsertList.subList(i,sysRoleDataInsertList.size());
            }else{
                batch = sysRoleDataInsertList.subList(i,i+500);
            }
            this.insertListUseAllCols(batch);
        }
    }

    /**
     * The plain query lists resources the caller may grant. The "2" variant is called with roleId
     * also set and gives the role's current grants, and SysRoleServiceImpl compares the two lists.
     */
    @Override
    public List<SysRoleDataDto> getRoleDataList(Map<String, Object> params) {
        return sysRoleDataMapper.getRoleDataList(params);
    }

    @Override
    public List<SysRoleDataDto> getRoleDataList2(Map<String, Object> params) {
        return sysRoleDataMapper.getRoleDataList2(params);
    }

    @Override
    public List<SysRoleDataDto> getRoleDataDeptList(Map<String, Object> params) {
        return sysRoleDataMapper.getRoleDataDeptList(params);
    }

    @Override
    public List<SysRoleDataDto> getRoleDataDeptList2(Map<String, Object> params) {
        return sysRoleDataMapper.getRoleDataDeptList2(params);
    }

    /**
     * Takes a comma-separated string of role ids and removes the data grants of all those roles.
     * deleteSysRole calls it as part of a role delete.
     */
    @Override
    public void deleteByRoleIds(String ids) {
        sysRoleDataMapper.deleteByRoleIds(ids.split(","));
    }

    @Override
    public List<SysRoleDataResourceGbsDto> getRoleDataResourceList(String roleId, String moduleId, String type) {
        return sysRoleDataMapper.getRoleDataResourceList(roleId,moduleId,type);
    }
}
