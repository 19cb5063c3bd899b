/*
 * Generic service over a MyMapper: reads and deletes pass straight to the mapper, while inserts
 * and updates first stamp audit fields on the entity by reflection. commonInsertInfo fills an
 * empty id with a GUID, the current user's id as creator, the current time, and a delete flag of
 * "0". commonUpdateInfo sets the updater and the update time. Stamping reaches only public methods
 * with those exact names and parameter types, and any failure is logged and swallowed, so the
 * write still goes ahead.
 */
package com.telvirel.aizzbcommon.util.system.service_plugins;

import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

@Service
public abstract class BaseServiceImpl<T> implements IBaseService<T> {

	private static final Logger logger = LoggerFactory.getLogger(BaseServiceImpl.class);

	@Autowired
	protected MyMapper<T> mapper;

	@Override
	public List<T> select(T t) {
		return mapper.select(t);
	}

	@Override
	public T selectByPrimaryKey(Object key) {
		return mapper.selectByPrimaryKey(key);
	}

	@Override
	public List<T> selectAll() {
		return mapper.selectAll();
	}

	@Override
	public List<T> selectByExample(Object example) {
		return mapper.selectByExample(example);
	}

	@Override
	public int insert(T t) {
		// Stamping must come before the mapper call so the filled id and audit values go into the
		// INSERT.
		this.commonInsertInfo(t);
		return mapper.insert(t);
	}

	@Override
	public int insertSelective(T t) {
		this.commonInsertInfo(t);
		return mapper.insertSelective(t);
	}

	@Override
	public T insertUseGeneratedKeys(T t) {
		this.commonInsertInfo(t);
		mapper.insertUseGeneratedKeys(t);
		// Returns the same instance that was passed in, after the mapper call, rather than a row
		// count.
		return t;
	}

	@Override
	public int insertList(List<T> list) {
		// Unlike the other inserts, this one fills no id or audit fields.
		return mapper.insertList(list);
	}

	@Override
	public int insertListUseAllCols(List<T> list) {
		// Null or empty lists return 0 without touching the mapper.
		if (list == null || list.size() == 0)
			return 0;
		this.commonInsertListInfo(list);
		return mapper.insertListUseAllCols(list);
	}

	@Transactional
	@Override
	public int insertListNormal(List<T> list) {
		// Runs inside one transaction, so a runtime exception on any row rolls back the rows
		// before it. A null list throws, and the return is the list size, not the summed mapper
		// counts.
		for (int i = 0; i < list.size(); i++) {
			T t = list.get(i);
			this.commonInsertInfo(t);
			mapper.insertSelective(list.get(i));
		}
		return list.size();
	}

	@Override
	public int updateByPrimaryKey(T t) {
		this.commonUpdateInfo(t);
		return mapper.updateByPrimaryKey(t);
	}

	@Override
	public int updateByPrimaryKeysSelective(T obj, String ids) {
		this.commonUpdateInfo(obj);
		// ids is split on commas without trimming and matched against the property named id: "a,b"
		// gives id IN (a, b).
		List<String> idList = Arrays.asList(ids.split(","));
		Example ex = new Example(obj.getClass());
		ex.createCriteria().andIn("id", idList);
		return mapper.updateByExampleSelective(obj, ex);
	}

	@Override
	public int updateByExampleSelective(T obj, Example ex) {
		this.commonUpdateInfo(obj);
		return mapper.updateByExampleSelective(obj, ex);
	}

	@Override
	public int updateByPrimaryKeySelective(T t) {
		this.commonUpdateInfo(t);
		return mapper.updateByPrimaryKeySelective(t);
	}

	@Override
	public int delete(T t) {
		return mapper.delete(t);
	}

	@Override
	public int deleteByPrimaryKey(Object key) {
		return mapper.deleteByPrimaryKey(key);
	}

	@Override
	public int deleteByIds(String ids) {
		return mapper.deleteByIds(ids);
	}

	@Override
	public int deleteByExample(Example example) {
		return mapper.deleteByExample(example);
	}

	public void commonInsertInfo(T t) {
		try {
			Class<?> clazz = t.getClass();
			Method getId = clazz.getMethod("getId");
			Object idObj = getId.invoke(t);
			// Only null or empty ids are replaced, so an id the caller set is kept.
			if (idObj == null || "".equals(idObj)) {
				Method setId = clazz.getMethod("setId", String.class);
				setId.invoke(t, GuidUtil.get());
			}
			// Steps run in order inside one try: if setCreateBy is missing or the user lookup
			// throws, create time and delete flag stay unset, though the id was already set.
			Method createBy = clazz.getMethod("setCreateBy", String.class);
			createBy.invoke(t, AuthUtil.getUser().getId());
			Method createTime = clazz.getMethod("setCreateTime", Date.class);
			createTime.invoke(t, new Date());
			// 删除位设置为0
			Method delFlag = clazz.getMethod("setDelFlag", String.class);
			if (delFlag != null) {
				delFlag.invoke(t, "0");
			}
		} catch (Exception e) {
			logger.debug("未维护创建人信息");
		}
	}

	public void commonInsertListInfo(List<T> list) {
		for (T t : list) {
			// Each element has its own try, so one entity's failure does not stop stamping of the
			// rest.
			try {
				Class<?> clazz = t.getClass();
				Method getId = clazz.getMethod("getId");
				if (getId != null) {
					Object idObj = getId.invoke(t);
					if (idObj == null || "".equals(idObj)) {
						Method setId = clazz.getMethod("setId", String.class);
						setId.invoke(t, GuidUtil.get());
					}
				}
				Method createBy = clazz.getMethod("setCreateBy", String.class);
				createBy.invoke(t, AuthUtil.getUser().getId());
				if (createBy != null) {
					createBy.invoke(t, AuthUtil.getUser().getId());
				}
				Method createTime = clazz.getMethod("setCreateTime", Date.class);
				if (createTime != null) {
					createTime.invoke(t, new Date());
				}
				// 删除位设置为0
				Method delFlag = clazz.getMethod("setDelFlag", String.class);
				if (delFlag != null) {
					delFlag.invoke(t, "0");
				}
			} catch (Exception e) {
				logger.debug("未维护创建人信息");
			}
		}
	}

	public void commonUpdateInfo(T t) {
		try {
			Class<?> clazz = t.getClass();

			// Any failure here, including a missing setter, is logged at info and the update
			// proceeds without the updater fields.
			Method updateBy = clazz.getMethod("setUpdateBy", String.class);
			updateBy.invoke(t, AuthUtil.getUser().getId());
			Method updateTime = clazz.getMethod("setUpdateTime", Date.class);
			updateTime.invoke(t, new Date());
		} catch (Exception e) {
			logger.info("未维护创建人信息");
		}
	}

	@Override
	public int insertListUseAllColsNoOverId(List<T> list) {
		if (list == null || list.size() == 0)
			return 0;
		this.commonInsertListInfo(list);
		return mapper.insertListUseAllColsNoOverId(list);
	}

}
