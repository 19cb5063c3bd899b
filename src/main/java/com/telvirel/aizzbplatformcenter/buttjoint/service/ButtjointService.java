/*
 * Declares the lookup that returns department records, filtered by a parameter map, as view
 * objects.
 */
package com.telvirel.aizzbplatformcenter.buttjoint.service;

import com.telvirel.aizzbplatformcenter.buttjoint.domain.vo.ButtjointVO;

import java.util.List;
import java.util.Map;

public interface ButtjointService {

	List<ButtjointVO> getAuthDataDeptListByDept(Map<String, Object> params);
	
}
