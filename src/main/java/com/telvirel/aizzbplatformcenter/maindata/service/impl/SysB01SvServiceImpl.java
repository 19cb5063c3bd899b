/*
 * Keeps platform units as a tree in which a child's order code is its parent's code plus "-" and a
 * number, such as "3-2-1", and a top-level code is a bare number. Adding or reparenting a unit
 * calls getOrderBy for the next free code under the new parent. deptMove also rewrites the prefix
 * of every live descendant. verifyDeptIndex walks a subtree and either renumbers the children or
 * repairs codes that are malformed or shared. The two permission-aware list methods narrow a
 * top-level request to the user's supervision unit when the user's isAdmin flag is "0".
 */
package com.telvirel.aizzbplatformcenter.maindata.service.impl;

import cn.hutool.core.text.StrSpliter;

import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbplatformcenter.adapter.spv.SpvAdapterService;
import com.telvirel.aizzbplatformcenter.maindata.domain.bo.SysB01OrderByBo;
import com.telvirel.aizzbplatformcenter.maindata.domain.mapper.SysB01SvMapper;
import com.telvirel.aizzbplatformcenter.maindata.domain.model.SysB01Sv;
import com.telvirel.aizzbplatformcenter.maindata.domain.vo.SysB01SvVo;
import com.telvirel.aizzbplatformcenter.maindata.service.SysB01SvService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * <p>
 * 平台单位 服务实现类
 * </p>
 *
 */
@Service
public class SysB01SvServiceImpl extends BaseServiceImpl<SysB01Sv> implements SysB01SvService, SpvAdapterService {
    private static final Logger logger = LoggerFactory.getLogger(SysB01SvServiceImpl.class);

    @Autowired
    private SysB01SvMapper sysB01SvMapper;


    /**
     * Any orderBy already on the argument is replaced by the next code under its pid. A blank or
     * "0" pid places the unit at the top level.
     */
    @Override
    public int addB01Sv(SysB01Sv sysB01Sv) {

        sysB01Sv.setOrderBy(this.getOrderBy(sysB01Sv.getPid(), null));

        return super.insertSelective(sysB01Sv);
    }

    /**
     * Only a change of pid brings a new code from the new parent; otherwise the stored code stays
     * as it is.
     */
    @Override
    public int updateSysB01Sv(SysB01Sv sysB01Sv) {
        SysB01Sv b01Sv = super.selectByPrimaryKey(sysB01Sv.getId());
        // StringUtils.equals treats two null pids as equal, so no new code is computed in that
        // case.
        if (!StringUtils.equals(b01Sv.getPid(), sysB01Sv.getPid())) {
            sysB01Sv.setOrderBy(this.getOrderBy(sysB01Sv.getPid(), null));
        }
        return super.updateByPrimaryKeySelective(sysB01Sv);
    }


    /**
     * When the user's isAdmin flag is "0" and pid is "0", the query is switched from children of
     * the root to the single unit the user holds under the supervision key. It puts that id in
     * place of pid. The caller's params map is changed in place.
     */
    @Override
    public List<SysB01SvVo> getAuthDataDeptListByDept(Map<String, Object> params) {
        if ("0".equals(AuthUtil.getUser().getIsAdmin()) && "0".equals(params.get("pid"))) {
            params.put("id", AuthUtil.getUser().getBizDept(Const.LoginfoConstants.S_DEPT_SUPERVISION));
            params.remove("pid");
        }

        return this.sysB01SvMapper.getAuthDataDeptList(params);
    }

    /**
     * Computes the next code for a new child of pid. pOrderBy is the parent's code; when blank, it
     * is read from the parent record, which must exist or a RuntimeException is thrown. Example:
     * parent "4-2" with children "4-2-1" and "4-2-3" gives "4-2-4", and with no children it gives
     * "4-2-1". At the top level, codes "1" and "2" give "3".
     */
    String getOrderBy(String pid, String pOrderBy) {
        // The root case ignores any parent code, because top-level codes carry no prefix.
        if (StringUtils.isBlank(pid) || "0".equals(pid)) {
            pid = "0";
            pOrderBy = null;
        } else {
            if (StringUtils.isBlank(pOrderBy)) {
                SysB01Sv sysB01Sv = this.sysB01SvMapper.selectByPrimaryKey(pid);
                if (sysB01Sv == null) {
                    throw new RuntimeException("找不到父级单位");
                }
                pOrderBy = sysB01Sv.getOrderBy();
            }
        }

        // Only live siblings (delFlag "0") count, so the number of a deleted unit can be handed
        // out again if it was the highest.
        Example example = new Example(SysB01Sv.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("delFlag", "0");
        criteria.andEqualTo("pid", pid);
        List<SysB01Sv> sysB01SvsNew = this.sysB01SvMapper.selectByExample(example);
        int maxOrderByParent = this.getMaxOrderByParent(sysB01SvsNew);

        String orderByNew;
        if (sysB01SvsNew.size() == 0) {
            if ("0".equals(pid)) {
                orderByNew = "1";
            } else {
                orderByNew = pOrderBy + "-" + 1;
            }
        } else {
            orderByNew = "0".equals(pid) ? String.valueOf(maxOrderByParent) : pOrderBy + "-" + maxOrderByParent;
        }
        return orderByNew;
    }

    /**
     * Both ids must be non-blank and must exist, or a RuntimeException is thrown. The new code is
     * taken from the target's live children before the move, so the moved unit itself is not
     * counted among them. Example: target "4" with children "4-1" and "4-2" gives the moved unit
     * "4-3".
     */
    @Override
    public SysB01OrderByBo deptMove(String sourceId, String targetId) {

        if (StringUtils.isAnyBlank(sourceId, targetId)) {
            throw new RuntimeException("参数异常");
        }
        SysB01Sv b01Sv = this.selectByPrimaryKey(sourceId);
        if (b01Sv == null) {
            throw new RuntimeException("无原单位");
        }
        SysB01Sv b01SvTarget = this.selectByPrimaryKey(targetId);
        if (b01SvTarget == null) {
            throw new RuntimeException("无目标单位");
        }

        // Passing the target's own code saves getOrderBy a second read of the target record.
        String orderByNew = this.getOrderBy(b01SvTarget.getId(), b01SvTarget.getOrderBy());

        String orderByOld = b01Sv.getOrderBy();

        Example example = new Example(SysB01Sv.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("delFlag", "0");
        // Every live descendant of the moved unit: its code starts with the old code and "-".
        criteria.andLike("orderBy", orderByOld + "-%");
        List<SysB01Sv> sysB01SvList = super.selectByExample(example);
        // 更新子部门的orderby
        if (CollectionUtils.isNotEmpty(sysB01SvList)) {
            sysB01SvList.stream().forEach(s -> {
                // Swaps the old code for the new one at the head of each descendant code. Example:
                // old "2-1", new "4-2", descendant "2-1-3-2" becomes "4-2-3-2".
                s.setOrderBy(orderByNew + s.getOrderBy().substring(orderByOld.length()));
            });
            this.sysB01SvMapper.batchUpdateExample(sysB01SvList);
        }
        // 更新被移动部门的父级及排序
        b01Sv.setPid(targetId);
        b01Sv.setOrderBy(orderByNew);
        // A selective update writes only the non-null fields, here mainly pid and orderBy, and
        // leaves the other columns of the unit as stored.
        super.updateByPrimaryKeySelective(b01Sv);


        return new SysB01OrderByBo().setNewOrderBy(orderByNew).setOldOrderBy(orderByOld);

    }

    /**
     * 计算父级下一个排序序号
     *
     * @param b01List
     * @return
     */
    public static int getMaxOrderByParent(List<SysB01Sv> b01List) {
        // A top-level code with no "-" counts as a whole. An empty list gives 1.
        // Example: "3-2-1" and "3-2-4" give 5, "1" and "2" give 3. A suffix that is not a number
        // throws NumberFormatException.
        int maxOrder = 1;
        if (CollectionUtils.isNotEmpty(b01List)) {
            List<Integer> orderSuffixes = b01List.stream().map(n -> {
                return Integer.valueOf(n.getOrderBy().substring(n.getOrderBy().lastIndexOf("-") + 1));
            }).collect(Collectors.toList());

            Optional<Integer> max = orderSuffixes.stream().reduce(Integer::max);
            if (max.isPresent()) {
                maxOrder = max.get() + 1;
            }
        }

        return maxOrder;
    }

    /**
     * Walks the subtree below a unit depth first so that each child's code fits its parent. With
     * resort true, every child is renumbered 1, 2, 3 in the order the select returns them.
     * Otherwise a child gets a fresh code only when its code does not match the parent's pattern
     * or is shared by another live unit. Returns true on completion.
     */
    @Override
    public boolean verifyDeptIndex(String id, SysB01Sv b01Sv, boolean resort) {
        boolean rootFlag = false;
        if (StringUtils.isBlank(id) && b01Sv == null) {
            b01Sv = new SysB01Sv();
            b01Sv.setOrderBy("");
            b01Sv.setId("0");
            rootFlag = true;
        }
        if (b01Sv == null) {
            b01Sv = this.sysB01SvMapper.selectByPrimaryKey(id);
        }

        // When a unit object is passed in, its own id is used and the id argument is ignored.
        id = b01Sv.getId();
        String orderBy = b01Sv.getOrderBy();
        SysB01Sv param = new SysB01Sv();
        param.setPid(id);
        param.setDelFlag("0");
        // Children are the live units whose pid is this id; their returned order decides the
        // numbers handed out when resort is true.
        List<SysB01Sv> sysB01SvChild = super.select(param);
        if (sysB01SvChild.isEmpty()) {
            return true;
        }
        for (int i = 0; i < sysB01SvChild.size(); i++) {
            SysB01Sv b01SvChild = sysB01SvChild.get(i);
            String orderByChild = b01SvChild.getOrderBy();
            // A blank code becomes "", which matches neither pattern and so is always treated as
            // invalid.
            if (StringUtils.isBlank(orderByChild)) {
                orderByChild = "";
            }

            if (resort) {
                String orderByNewChild;
                if (rootFlag) {
                    orderByNewChild = orderBy + (i + 1);
                } else {
                    orderByNewChild = orderBy + "-" + (i + 1);
                }
                b01SvChild.setOrderBy(orderByNewChild);
                this.updateByPrimaryKeySelective(b01SvChild);
            } else {
                boolean invalid = false;
                String pattern;
                if (rootFlag) {
                    pattern = "^[0-9]+$";
                } else {
                    // Example: parent "3-2" accepts "3-2-7" but rejects "3-27" and "3-2-1-4". The
                    // parent code holds only digits and "-", which the regex takes literally
                    // outside a character class.
                    pattern = "^" + orderBy + "-[0-9]+$";
                }

                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(orderByChild);
                boolean matches = m.matches();
                if (!matches) {
                    invalid = true;
                }
                if (!invalid) {
                    SysB01Sv b01Sv1Check = new SysB01Sv();
                    b01Sv1Check.setOrderBy(orderByChild);
                    b01Sv1Check.setDelFlag("0");
                    // A count above 1 means another live unit shares the code. For two children
                    // both coded "3-2-1", the first one checked gets a new code, and the second
                    // then counts as unique and keeps "3-2-1".
                    int count = this.sysB01SvMapper.selectCount(b01Sv1Check);
                    if (count > 1) {
                        invalid = true;
                    }
                }

                if (invalid) {
                    // The replacement is one past the highest live sibling suffix, the child's own
                    // included. Example: siblings "3-2-1" and "3-2-5" give "3-2-6".
                    String orderByNewChild = this.getOrderBy(id, orderBy);

                    b01SvChild.setOrderBy(orderByNewChild);
                    this.updateByPrimaryKeySelective(b01SvChild);
                }
            }

            // Descends only after the child's code is final, so grandchildren are checked against
            // the new code.
            verifyDeptIndex(b01SvChild.getId(), b01SvChild, resort);
        }
        return true;
    }

    @Override
    public boolean checklegalByDelete(String ids) {
        // Hutool split on commas with trimming and empty parts dropped; limit 0 means no limit, so
        // " a, ,b" yields [a, b].
        List<String> idList = StrSpliter.split(ids, ',', 0, true, true);
        String id = this.sysB01SvMapper.checklegalByDelete(idList);
        // True only when the mapper's check returns a blank or null id.
        return !StringUtils.isNotBlank(id);
    }

    /**
     * The top-level narrowing here is the same as in getAuthDataDeptListByDept. deptName is taken
     * out of params before the first query, so it filters only in memory. The result is a flat
     * list gathered level by level, and a matching node appears even when its ancestors do not
     * match.
     */
    @Override
    public List<SysB01SvVo> getAuthDataDeptListForLikeSearch(Map<String, Object> params) {
        List<SysB01SvVo> returnList = new ArrayList<>();

        if ("0".equals(AuthUtil.getUser().getIsAdmin()) && "0".equals(params.get("pid"))) {
            params.put("id", AuthUtil.getUser().getBizDept(Const.LoginfoConstants.S_DEPT_SUPERVISION));
            params.remove("pid");
        }
        String deptName = params.get("deptName") == null ? null : params.get("deptName").toString();
        params.remove("deptName");

        List<SysB01SvVo> authDataDeptList = this.sysB01SvMapper.getAuthDataDeptList(params);
        List<String> parentIds = null;
        // Walks the tree one level at a time. Each pass keeps the nodes whose name contains
        // deptName (every node when there is no deptName), then loads the children of every node
        // in the current level. The loop stops when a level comes back empty.
        while (authDataDeptList != null && !authDataDeptList.isEmpty()) {


            List<SysB01SvVo> addList = authDataDeptList.stream().filter(node -> deptName == null || node.getB0101().contains(deptName)).collect(Collectors.toList());
            returnList.addAll(addList);

            parentIds = authDataDeptList.stream().map(SysB01SvVo::getId).collect(Collectors.toList());

            authDataDeptList = this.sysB01SvMapper.getAuthDataDeptListForSeachLike(parentIds);
        }

        return returnList;
    }

    @Override
    public ReturnMsg getSpvDept(String tempDeptId) {
        try {
            String deptIdAndB0101  = this.sysB01SvMapper.selectIdAndB0101ByDeptNo(tempDeptId);
            return ReturnMsg.consSuccess(deptIdAndB0101, "处理成功");
        } catch (Exception e) {
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    @Override
    public List<SysB01SvVo> treeSelectNoAuth(Map<String, Object> params) {
        return this.sysB01SvMapper.getAuthDataDeptList(params);
    }



}
