/*
 * Builds a department list: it reads department rows through the mapper, loads two code tables
 * into lookup maps, then copies each row into a ButtjointVO and fills the type and level display
 * names from those maps. Each call makes three mapper queries. The output keeps the row count and
 * order of the mapper result, and an empty row list gives an empty list.
 */
package com.telvirel.aizzbplatformcenter.buttjoint.service.impl;

import com.telvirel.aizzbplatformcenter.buttjoint.domain.mapper.ButtjointMapper;
import com.telvirel.aizzbplatformcenter.buttjoint.domain.vo.ButtjointVO;
import com.telvirel.aizzbplatformcenter.buttjoint.service.ButtjointService;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.SysB01SvVo;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ButtjointServiceImpl implements ButtjointService {

	@Autowired
	private ButtjointMapper buttjointMapper;
	@Override
	public List<ButtjointVO> getAuthDataDeptListByDept(Map<String, Object> params) {
		//获取机构列表
		List<SysB01SvVo> authDataDeptList = buttjointMapper.getAuthDataDeptList(params);
		//获取机构性质
		List<SysCode> UnitTypeList = buttjointMapper.selectUnitType();
		// Maps each unit-type code to its display name; if a code appears twice, HashMap.put keeps
		// the later name.
		Map<String,String> UnitTypeMap = new HashMap<>();
			for(int i=0;i<UnitTypeList.size();i++) {
				UnitTypeMap.put(UnitTypeList.get(i).getCode(), UnitTypeList.get(i).getCodeName());
			}
			//机构层级
			List<SysCode> deptLevelTypeList = buttjointMapper.selectDeptLevelType();
			// This table is keyed by codeIdent rather than code, so deptLevelType values are
			// matched against that column.
			Map<String,String> deptLevelTypeMap = new HashMap<>();
				for(int i=0;i<deptLevelTypeList.size();i++) {
					deptLevelTypeMap.put(deptLevelTypeList.get(i).getCodeIdent(), deptLevelTypeList.get(i).getCodeName());
				}
		List<ButtjointVO> list = new ArrayList<>();
		for(int i=0;i<authDataDeptList.size();i++) {
			ButtjointVO buttjointVO = new ButtjointVO();
			// Each field is copied only when it is non-blank, so a null, empty or whitespace-only
			// source value leaves the VO field at its default.
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getId())) {
				buttjointVO.setId(authDataDeptList.get(i).getId());	
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getB0101())) {
				buttjointVO.setB0101(authDataDeptList.get(i).getB0101());	
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getB0194())) {
				buttjointVO.setB0194(authDataDeptList.get(i).getB0194());
			}
			// The display name is looked up by the b0194 code; a code with no row in the unit-type
			// table gives a null name.
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getB0194())) {
				buttjointVO.setB0194TextName(UnitTypeMap.get(authDataDeptList.get(i).getB0194()));	
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getB0104())) {
				buttjointVO.setB0104(authDataDeptList.get(i).getB0104());
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getB0114())) {
				buttjointVO.setB0114(authDataDeptList.get(i).getB0114());	
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getOrderBy())) {
				buttjointVO.setOrderBy(authDataDeptList.get(i).getOrderBy());
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getPid())) {
				buttjointVO.setPid(authDataDeptList.get(i).getPid());
			}
			// childFlag is not a String here, so it is converted with toString before both the
			// blank check and the copy.
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getChildFlag().toString())) {
				buttjointVO.setChildFlag(authDataDeptList.get(i).getChildFlag().toString());
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getDeptLevelType())) {
				buttjointVO.setDeptLevelType(authDataDeptList.get(i).getDeptLevelType());
			}
			if(StringUtils.isNotBlank(authDataDeptList.get(i).getDeptLevelType())) {
				buttjointVO.setDeptLevelTypeName(deptLevelTypeMap.get(authDataDeptList.get(i).getDeptLevelType()));
			}
			list.add(buttjointVO);
		}
		
		
		return list;
	}

}
