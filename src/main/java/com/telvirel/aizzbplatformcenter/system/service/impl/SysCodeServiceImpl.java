/*
 * Maintains the platform code table (SysCode) and keeps the platform cache in step with it. That
 * cache has one hash for live main codes and, per module, two hashes filled from the mapper's
 * business child list. Each hash field is a typeFlag whose value maps code to row. Writes that
 * change codes (add, update, delete) refresh the main-code field for their type afterwards. Writes
 * that touch SysBuscodeCode rows also refresh each affected (typeFlag, moudleId) pair in the
 * module caches. New codes get a hierarchical "parent-code-sequence" value from creatCode.
 */
package com.telvirel.aizzbplatformcenter.system.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysCodeConverter;
import com.telvirel.aizzbplatformcenter.system.domain.mapper.SysCodeMapper;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysCodeUpdateVo;
import com.telvirel.aizzbplatformcenter.system.service.SysBuscodeCodeService;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeService;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

@Service
public class SysCodeServiceImpl extends BaseServiceImpl<SysCode> implements SysCodeService {

    private static final Logger logger = LoggerFactory.getLogger(SysCodeServiceImpl.class);

    @Autowired
    private SysCodeMapper sysCodeMapper;
    @Autowired
    private SysBuscodeCodeService sysBuscodeCodeService;
    @Autowired
    private SysMoudleService sysMoudleService;
    /**
     * The keys of its module messenger map are used as module ids when every module's cache is
     * rebuilt.
     */
    @Autowired
    private DataMessengerHolder dataMessengerHolder;

    /**
     * Rejects a codeIdent already held by a live row of the same type, fills in the generated
     * code, inserts the row, and then rebuilds that type's main cache field. Any exception rolls
     * back the insert.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int addCode(SysCode sysCode) {
        //判断保存值是否重复
        SysCode check=new SysCode();
        check.setDelFlag("0");
        check.setCodeIdent(sysCode.getCodeIdent());
        check.setTypeFlag(sysCode.getTypeFlag());
        List<SysCode> sysCodeList=this.select(check);
        if(sysCodeList.size()>0){
            throw  new RuntimeException("保存值已使用");
        }
        // A blank parent means top level, stored as "0". creatCode applies the same default.
        if(StringUtils.isBlank(sysCode.getParentIdent())){
            sysCode.setParentIdent("0");
        }
        //1 生成码值,码值规则为"同类编码父目录-同层级序号"
        String code=creatCode(sysCode.getTypeFlag(),sysCode.getParentIdent());
        sysCode.setCode(code);
        //2 插入
        int insert= this.insertSelective(sysCode);
        //3 刷新缓存   暂时简单处理
        this.refreshCodeCatchByType(sysCode.getTypeFlag());
        return insert;
    }

    /**
     * Older update path that is neither overridden nor transactional. If codeMapIdent is given, it
     * is first copied to every row sharing the old codeIdent, whatever the type or delete state.
     * With isHistory "1" the row is updated in place. With any other value the old row is marked
     * deleted and a copy carrying the new values and a fresh code is inserted.
     */
    public String oldUpdateCode(SysCodeUpdateVo sysCodeUpdateVo) {
        // 修改说明,使用参数sysCode 进行修改
        //以参数中的isHistory进行分步处理
        //1 1为保存值不变的修改.历史状态,直接update
        //2 0为保存值修改,且处于实时状态的修改.需要判断方法做不同操作,并需要判断是否满足修改条件
        //校验sysCodeUpdateVo.getId()的获取值,并查询出原表中数据给Domain

        if(sysCodeUpdateVo.getId()==null) {
            throw new RuntimeException("码值ID不能为空");
        }
        SysCode sysCode=this.selectByPrimaryKey(sysCodeUpdateVo.getId());

        // 同步更新相同保存值码值的codeMapIdent

        if(!StringUtils.isBlank(sysCodeUpdateVo.getCodeMapIdent())){
            SysCode sysCodeParam=new SysCode();
            sysCodeParam.setCodeMapIdent(sysCodeUpdateVo.getCodeMapIdent());
            Example example = new Example(SysCode.class);
            example.createCriteria()
                    .andEqualTo("codeIdent", sysCode.getCodeIdent());
            // This write happens before the checks below, so a later exception in this method
            // leaves it applied.
            sysCodeMapper.updateByExampleSelective(sysCodeParam, example);
        }

        //组装更新情况标识,判断更新实时值还是历史值
        String history = sysCodeUpdateVo.getIsHistory();
        if(StringUtils.isBlank(sysCodeUpdateVo.getCodeIdent())) {
            throw new RuntimeException("保存值不能为空");
        }
        //更新实时值,校验更新条件是否满足
        if (!sysCodeUpdateVo.getCodeIdent().equals(sysCode.getCodeIdent())) {
            // A changed codeIdent is refused only for "0". A null isHistory passes this test, runs
            // the two checks below, and then falls into the replace branch.
            if("0".equals(history)){//非历史状态下,不允许更新保存值
                throw new RuntimeException("保存值只允许在更新历史数据下进行更新");
            }
            //修改实时值,校验是否存在历史值,若存在不可进行保存值修改
            SysCode sysCodeParam2=new SysCode();
            sysCodeParam2.setCodeIdent(sysCode.getCodeIdent());
            sysCodeParam2.setDelFlag("1");
            List<SysCode> sysCodeOld=this.select(sysCodeParam2);
            if(sysCodeOld.size()>0){
                throw  new RuntimeException("该保存值有历史码值存在，不允许修改");
            }
            // 校验是否存在下级历史,或在使用的码值
            SysCode sysCodeParam3=new SysCode();
            sysCodeParam3.setParentIdent(sysCode.getCodeIdent());
            List<SysCode> childlist=this.select(sysCodeParam3);
            if(childlist.size()>0){
                throw  new RuntimeException("该保存值有下级历史或在使用码值存在，不允许修改");
            }
        }

        //根据更新类型 对原码值进行操作
        //保存值不变的修改的修改，直接更新
        if("1".equals(history)){
           BeanUtils.copyProperties(sysCodeUpdateVo,sysCode);
           updateByPrimaryKeySelective(sysCode);
        }else {
            //状态为0,保存值修改,且处于实时状态的修改,需要判断方法做不同操作
            //原码表数据置历史
            sysCode.setDelFlag("1");
            this.updateByPrimaryKeySelective(sysCode);
            //更新数据保存为新的数据
            SysCode syscodeNew=new SysCode();
            BeanUtils.copyProperties(sysCodeUpdateVo,syscodeNew);
            syscodeNew.setId(null);
            //生成新的"同类编码父目录-同层级序号"
            syscodeNew.setCode(creatCode(sysCode.getTypeFlag(),sysCode.getParentIdent()));
            this.insertSelective(syscodeNew);
        }
        return "success";
    }

    @Override
    @Transactional
    public String updateCode(SysCodeUpdateVo sysCodeUpdateVo){
        //校验sysCodeUpdateVo.getId()的获取值,并查询出原表中数据给Domain

        if(sysCodeUpdateVo.getId()==null) {
            throw new RuntimeException("码值ID不能为空");
        }

        if(StringUtils.isBlank(sysCodeUpdateVo.getCodeIdent())) {
            throw new RuntimeException("保存值不能为空");
        }

        //基础数据
        SysCode sysCode=this.selectByPrimaryKey(sysCodeUpdateVo.getId());

        // The new codeIdent must be unused among live codes of this type, and the old one must not
        // be a live parentIdent of this type in SysBuscodeCode. Children of this type are then
        // repointed, whatever their delete state.
        if (!sysCodeUpdateVo.getCodeIdent().equals(sysCode.getCodeIdent())) {
            //修改保存值要进行规则校验
            String codeIdent = sysCodeUpdateVo.getCodeIdent();
            //校验当前类型下保存值是否重复
            SysCode sysCodeParam2=new SysCode();
            sysCodeParam2.setCodeIdent(codeIdent);
            sysCodeParam2.setTypeFlag(sysCode.getTypeFlag());
            sysCodeParam2.setDelFlag("0");
            List<SysCode> sysCodeOld=this.select(sysCodeParam2);
            if(sysCodeOld.size()>0){
                throw  new RuntimeException("当前类型下码值保存值重复");
            }

            // 校验是否在业务系统有下级码值
            SysBuscodeCode busCodeParam=new SysBuscodeCode();
            busCodeParam.setParentIdent(sysCode.getCodeIdent());
            busCodeParam.setTypeFlag(sysCode.getTypeFlag());
            busCodeParam.setDelFlag("0");
            List<SysBuscodeCode> busCode = sysBuscodeCodeService.select(busCodeParam);
            if(busCode.size()>0){
                throw  new RuntimeException("当前码值已经被业务系统应用，不允许修改保存值");
            }
            // 修改所有子集父目录
                SysCode sysCodeChild = new SysCode();
                sysCodeChild.setParentIdent(sysCodeUpdateVo.getCodeIdent());
                Example example = new Example(SysCode.class);
                example.createCriteria().andEqualTo("parentIdent", sysCode.getCodeIdent())
                        .andEqualTo("typeFlag", sysCode.getTypeFlag());
                this.updateByExampleSelective(sysCodeChild,example);
        }

        // 码名称修改同步所有业务系统数据
        if(!sysCodeUpdateVo.getCodeName().equals(sysCode.getCodeName())) {
                Example ex = new Example(SysBuscodeCode.class);
                ex.createCriteria()
                        .andEqualTo("buscodeName", sysCode.getCodeName())
                        .andEqualTo("code",sysCode.getCode());
                // Affected rows are read before the update because the filter matches the old
                // buscodeName. After the rename it would match nothing, and the caches to refresh
                // would be unknown.
                List<SysBuscodeCode> sysBuscodeCodeUpdate=sysBuscodeCodeService.selectByExample(ex);
                SysBuscodeCode bus = new SysBuscodeCode();
                bus.setBuscodeName(sysCodeUpdateVo.getCodeName());
                sysBuscodeCodeService.updateByExampleSelective(bus, ex);
                // 刷新业务系统的表现码
                for (SysBuscodeCode sysBuscodeCode : sysBuscodeCodeUpdate) {
                    // A (typeFlag, moudleId) pair is refreshed once for every matching row, so the
                    // same pair can be reloaded more than once.
                    refreshBusCodeCatchByType(sysBuscodeCode.getTypeFlag(),sysBuscodeCode.getMoudleId());
                }
        }

        // 更新的基础数据
        BeanUtils.copyProperties(sysCodeUpdateVo,sysCode);
        this.updateByPrimaryKeySelective(sysCode);

        // 刷新缓存   暂时简单处理
        this.refreshCodeCatchByType(sysCode.getTypeFlag());

        return "success";
    }



    @Override
    public List<SysCode> getList(Map<String, Object> params) {
        return sysCodeMapper.getList(params);
    }
    @Override
    public List<SysCodeDto> getListAsync(Map<String, Object> params) {
        return sysCodeMapper.getListAsync(params);
    }

    /**
     * Soft-deletes a code when no live child of the same type points at it. It refreshes the main
     * cache, then soft-deletes every business code with the same code value in any type or module
     * and refreshes each affected module cache.
     */
    @Override
    public String deleteCode(Integer id) {


        SysCode sysCode =this.selectByPrimaryKey(id);
        String codeIdent = sysCode.getCodeIdent();

        //校验是否能删除,比如存在子项就不能删除
        SysCode sysCodeChild = new SysCode();
        sysCodeChild.setParentIdent(codeIdent);
        sysCodeChild.setDelFlag("0");
        sysCodeChild.setTypeFlag(sysCode.getTypeFlag());
        List<SysCode> sysCodeList = this.select(sysCodeChild);
        if (sysCodeList.size() > 0) {
            throw new RuntimeException("[" + sysCode.getCode() + "]下码值存在，请删除后重试");
        }

        sysCode.setDelFlag("1");
        this.updateByPrimaryKeySelective( sysCode);
        this.refreshCodeCatchByType(sysCode.getTypeFlag());

        // 逻辑删除业务端码表
        Example ex = new Example(SysBuscodeCode.class);
        ex.createCriteria()
                .andEqualTo("code",sysCode.getCode());
        List<SysBuscodeCode> sysBuscodeCodeUpdate=sysBuscodeCodeService.selectByExample(ex);
        SysBuscodeCode sysBuscodeCode = new SysBuscodeCode();
        sysBuscodeCode.setDelFlag("1");
        sysBuscodeCodeService.updateByExampleSelective(sysBuscodeCode, ex);
        // 刷新业务系统的表现码
        for (SysBuscodeCode busCode : sysBuscodeCodeUpdate) {
            refreshBusCodeCatchByType(busCode.getTypeFlag(),busCode.getMoudleId());
        }

        return "success";
    }

    /**
     * Builds the next code under a parent by appending "-n" to a prefix. The prefix is the type at
     * top level, or the parent's code below it. Examples: type "AREA" with no siblings gives
     * "AREA-1". A first child of a parent coded "AREA-3" gives "AREA-3-1". If the latest sibling
     * is "AREA-3-2", the result is "AREA-3-3".
     */
    String creatCode(String codeType, String parentCode ) {
        String codeNew=null;
        if(StringUtils.isBlank(parentCode)) {
            parentCode="0";
        }
        //1.查询同目录下的码表,按id倒序.获取最新的1条数据
        Map<String,Object> params= Maps.newHashMap();
        params.put("typeFlag",codeType);
        params.put("parentCode",parentCode);
        params.put("sort","id desc");
        params.put("delFlag","0");
        params.put("startNum", "0");
        params.put("pageSize", "1");
        List<SysCode> sysCodeList=sysCodeMapper.getList(params);

        if(sysCodeList.size()==0) {
            //1.1 当前目录下无数据
            if("0".equals(parentCode)) {
                //1.1.1 当前层级为第一层,自编码为codeType  +-+自增序号1
                codeNew = codeType + "-" + 1;

            } else {
                //1.1.2 无数据不是第一层
                //1.1.2.1根据父Code获取父目录的值
                Map<String,Object> parentParams= Maps.newHashMap();
                parentParams.put("typeFlag",codeType);
                parentParams.put("codeIdent",parentCode);
                parentParams.put("sort","id desc");
                parentParams.put("delFlag","0");
                parentParams.put("startNum", "0");
                parentParams.put("pageSize", "1");
                List<SysCode> parentCodeList=sysCodeMapper.getList(parentParams);
                //当前目录规则 父目录规则-1
                String head=parentCodeList.get(0).getCode();
                codeNew = head + "-" + 1;
            }
        } else {
            //1.2 当前目录下有数据
            //1.2.1根据当前目录最新的code值生成
            SysCode sysCode=sysCodeList.get(0);
            String code=sysCode.getCode();
            //当前级别同级最大Code 直接+1
            String head = code.substring(0, code.lastIndexOf("-") + 1);
            //自增序号
            Integer codeNum = Integer.parseInt(code.substring(code.lastIndexOf("-") + 1)) + 1;
            //末尾数字更新
            codeNew = head + codeNum;
        }
        return codeNew;
    }

    /**
     * Rebuilds the whole main-code hash on the calling thread. Only rows with delFlag "0" and
     * disableFlag "0" are included, grouped by type in code_sort, create_time order.
     */
    @Override
    public void loadCode(){
        //init 主数据初始化

        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>加载码表进入异步");
        // 清空所有原有缓存
        PlatformCacheUtils.del(Const.CodeConstants.S_CODE);
        Example ex = new Example(SysCode.class);
        Example.Criteria criteria = ex.createCriteria();
        criteria.andEqualTo("delFlag","0");
        criteria.andEqualTo("disableFlag","0");
        ex.setOrderByClause("code_sort,create_time ");
        // 数据分组
        List<SysCode> sysCodes=this.selectByExample(ex);
        if(CollectionUtils.isNotEmpty(sysCodes)){
            sysCodes.stream().map(SysCode::getTypeFlag)
                    .distinct()
                    .forEach(t_typeFlag -> {
                        // A LinkedHashMap keeps the sort order inside each cached field, and a
                        // repeated code keeps the later row.
                        Map<String, SysCode> t_codeMap= Maps.newLinkedHashMap();
                       sysCodes.stream()
                                .filter(t_sysCode ->t_typeFlag.equals(t_sysCode.getTypeFlag()))
                               .forEachOrdered(t_typeFlagCode ->{
                                        t_codeMap.put(t_typeFlagCode.getCode(),t_typeFlagCode);
                                });
                        PlatformCacheUtils.hset(Const.CodeConstants.S_CODE, t_typeFlag, t_codeMap);
                    });
        }
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>加载码表结束");

    }

    /**
     * Starts loadCodeToRedis on the common fork-join pool and always returns null. The cached data
     * is read through the cache, not from this return value.
     */
    @Override
    public List<SysCode> getCodeByMoudleId(String moudleId) {

        CompletableFuture.runAsync(() ->
                loadCodeToRedis(moudleId)
        );
        return null;
    }

    /**
     * Runs the load on the given executor, or on the common pool when the executor is null, or on
     * the caller's thread when asyn is false. It returns null in every case.
     */
    @Override
    public List<SysCode> getCodeByMoudleId(String moudleId,boolean asyn, Executor executor) {

        if(asyn) {
            if (executor == null) {
                getCodeByMoudleId(moudleId);
            } else {
                CompletableFuture.runAsync(() -> loadCodeToRedis(moudleId), executor);
            }
        }else {
            loadCodeToRedis(moudleId);
        }

        return null;
    }

    /**
     * Rebuilds both per-module hashes from getBusChildList. "code-<moudleId>" holds rows converted
     * to SysCode, and "code-<moudleId>-extra" holds the DTOs. Both are keyed by typeFlag and then
     * by code.
     */
    private boolean loadCodeToRedis(String moudleId){
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>加载码表进入异步"+moudleId);
        // 清空所有原有缓存
        PlatformCacheUtils.del("code-" + moudleId);
        PlatformCacheUtils.del("code-" + moudleId+"-extra");
        Map<String,Object> map=Maps.newHashMap();
        map.put("moudleId",moudleId);
        List<SysCodeDto> sysCodes=sysCodeMapper.getBusChildList(map);

        if(CollectionUtils.isNotEmpty(sysCodes)){
            sysCodes.stream().map(SysCodeDto::getTypeFlag)
                    .distinct()
                    .forEach(t_typeFlag -> {
                        Map<String, SysCodeDto> t_codeChildMap= Maps.newLinkedHashMap();
                        Map<String, SysCode> t_codeMap= Maps.newLinkedHashMap();
                        sysCodes.stream()
                                .filter(t_sysCode ->t_typeFlag.equals(t_sysCode.getTypeFlag()))
                                .forEachOrdered(t_typeFlagCode ->{
                                    t_codeChildMap.put(t_typeFlagCode.getCode(),t_typeFlagCode);
                                    // The same DTO is stored once as is and once converted, so
                                    // both hashes hold the same codes in the same order.
                                    SysCode sysCode= SysCodeConverter.sysCodeConverter.domain2Bo(t_typeFlagCode);
                                    t_codeMap.put(t_typeFlagCode.getCode(),sysCode);
                                });
                        PlatformCacheUtils.hset("code-" + moudleId, t_typeFlag, t_codeMap);
                        PlatformCacheUtils.hset("code-" + moudleId+"-extra", t_typeFlag, t_codeChildMap);

                    });
        }
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>加载码表结束"+moudleId);
        return Boolean.TRUE;
    }

    //缓存 单独刷新主数据
    @Override
    public void refreshCodeCatchByType(String typeFlag) {
        //刷新的类型总体为刷新类型种所有的缓存数据
        Example ex = new Example(SysCode.class);
        ex.createCriteria()
                .andEqualTo("typeFlag",typeFlag)
                .andEqualTo("delFlag","0");
        ex.setOrderByClause("code_sort,create_time ");
        List<SysCode> sysCodes=this.selectByExample(ex);
        // 数据分组 暂不考虑层级等复杂情况
        Map<String, SysCode> t_codeMap = sysCodes.stream().collect(Collectors.toMap(SysCode::getCode,  a -> a));
        PlatformCacheUtils.hset(Const.CodeConstants.S_CODE, typeFlag, t_codeMap);
    }

    //业务缓存刷新
    @Override
    public List<SysCode> refreshBusCodeCatchByType(String typeFlag, String moudleId) {
        //刷新的类型总体为刷新类型种所有的缓存数据
        Map<String,Object> map=Maps.newHashMap();
        // Refreshes one type in both module hashes. The merge function keeps the later DTO for a
        // repeated code, and the LinkedHashMaps keep query order. An empty result removes the
        // type's field from both hashes and returns null.
        map.put("moudleId",moudleId);
        map.put("typeFlag",typeFlag);
        List<SysCodeDto> sysCodeDtos=sysCodeMapper.getBusChildList(map);
        if(CollectionUtils.isNotEmpty(sysCodeDtos)){
            Map<String, SysCodeDto> t_codeDtoMap = sysCodeDtos.stream().collect(Collectors.toMap(SysCodeDto::getCode,  a -> a,
                    (oldValue,newValue)->newValue,LinkedHashMap::new));
            List<SysCode> sysCodes= Lists.newArrayList();
            sysCodeDtos.stream().forEach(t-> sysCodes.add( SysCodeConverter.sysCodeConverter.domain2Bo(t)));
            Map<String, SysCode> t_codeMap = sysCodes.stream().collect(Collectors.toMap(SysCode::getCode, a -> a,
                    (oldValue,newValue)->newValue,LinkedHashMap::new));
            PlatformCacheUtils.hset("code-" + moudleId, typeFlag, t_codeMap);
            PlatformCacheUtils.hset("code-" + moudleId + "-extra", typeFlag, t_codeDtoMap);
            return sysCodes;
        }
        PlatformCacheUtils.hdel("code-" + moudleId, typeFlag);
        PlatformCacheUtils.hdel("code-" + moudleId + "-extra", typeFlag);
        return null;
    }

    //和上面有点重复
    @Override
    public void refreshBusCodeCatchCode(String moudleId, String typeFlag) {
        // A blank moudleId or typeFlag triggers an asynchronous full reload of every module known
        // to dataMessengerHolder, so this call returns before those loads finish.
        if(StringUtils.isNoneBlank(moudleId,typeFlag)){
            this.refreshBusCodeCatchByType(typeFlag,moudleId);
            return;
        }else{
            dataMessengerHolder.getModuleDataMessengers().keySet().forEach(moudel->
            {
                this.getCodeByMoudleId(moudel);
            });

        }
    }
    //刷新缓存时候判断是否有缓存,有就不刷新
    @Override
    public  List<SysCode> ListBusCodeCatchCode(String moudleId, String typeFlag) {
        List<SysCode> result = null;
        // An empty cached map counts as a miss and triggers a synchronous refresh. The result is
        // null when the database also has no rows for the pair.
        Map<String, SysCode> t_data=(Map<String, SysCode>) PlatformCacheUtils.hget("code-" + moudleId, typeFlag);
        if(t_data == null||t_data.isEmpty()){
            result = this.refreshBusCodeCatchByType(typeFlag,moudleId);
        }
        else
        {
            Collection<SysCode> valueCollection = t_data.values();
            result = new ArrayList<SysCode>(valueCollection);
        }
        return result;
    }

}
