package com.telvirel.aizzbplatformcenter.system.controller;

import com.telviRel.framework.util.ConvertUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telvirel.aizzbcommon.modulemanage.BusinessCodeChangeInfo;
import com.telvirel.aizzbcommon.modulemanage.DataMessengerHolder;
import com.telvirel.aizzbcommon.modulemanage.OperationType;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group2;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group3;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group4;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group5;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group6;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group8;
import com.telvirel.aizzbcommon.util.system.validation.interfaceGroup.Group9;
import com.telvirel.aizzbplatformcenter.config.annotation.Loginfo;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysBusCodeTypeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeCode;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysBuscodeMoudleType;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysBusCodeVo;
import com.telvirel.aizzbplatformcenter.system.service.SysBuscodeCodeService;
import com.telvirel.aizzbplatformcenter.system.service.SysBuscodeMoudleTypeService;
import com.telvirel.aizzbplatformcenter.system.service.SysCodeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tk.mybatis.mapper.entity.Example;

/**
 * @ClassName SysBuscodeController
 * @Description 业务字典管理
 **/
@RestController
@RequestMapping("/sys/buscode")
public class SysBuscodeController {
    /**
     * Annotation attributes must be compile-time constants, so this constant is what lets every
     * audit annotation in the class share one module name.
     */
    private static final String S_MODULE = "业务字典管理";
    private final static Logger logger = LoggerFactory.getLogger(SysBuscodeController.class);
    @Autowired
    private SysBuscodeMoudleTypeService sysBuscodeMoudleTypeService;
    @Autowired
    private SysCodeService sysCodeService;
    @Autowired
    private SysBuscodeCodeService sysBuscodeCodeService;

    @Autowired
    private DataMessengerHolder dataMessengerHolder;


    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 查询业务字典类型数据
     **/
    @PostMapping("/typelist")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询业务字典类型数据")
    public ReturnMsg selectBusCodeType(@Validated(Group2.class) SysBusCodeVo sysBusCodeVo) {
        // Every field of the request object is turned into a query parameter map, so a field added
        // to the VO also reaches the query.
        try {
            Map<String, Object> params = ConvertUtil.beanToMap(sysBusCodeVo);
            List<SysBusCodeTypeDto> sysBusCodeTypeDtos = sysBuscodeMoudleTypeService.selectBusCodeType(params);
            return ReturnMsg.consSuccess(sysBusCodeTypeDtos);
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 新增业务字典与类型映射
     **/
    @PostMapping("/addtype")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "批量新增码值类型")
    public ReturnMsg addBusCodeType(@Validated(Group3.class) SysBusCodeVo sysBusCodeVo) {
        try {
            List<SysBuscodeMoudleType> sysBuscodeMoudleTypes = new ArrayList<>();
            // String.split drops trailing empty segments but keeps inner ones and any spaces, so
            // "a,,b" yields an empty id and "a, b" an id with a leading space.
            String[] typeIds = sysBusCodeVo.getTypeIds().split(",");
            // One mapping row per type id, all to the same module; a repeated id produces a
            // repeated row.
            for (String typeId : typeIds) {
                SysBuscodeMoudleType sysBuscodeMoudleType = new SysBuscodeMoudleType();
                sysBuscodeMoudleType.setCodeTypeId(typeId);
                sysBuscodeMoudleType.setMoudleId(sysBusCodeVo.getMoudleId());
                sysBuscodeMoudleTypes.add(sysBuscodeMoudleType);
            }
            // Listeners are told before the rows are written, and they get the raw comma-separated
            // type id string rather than the ids of the new rows.
            this.dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo.createNew(sysBusCodeVo.getMoudleId(), SysBuscodeMoudleType.class, OperationType.INSERT, sysBusCodeVo.getTypeIds()));
            this.sysBuscodeMoudleTypeService.insertListUseAllCols(sysBuscodeMoudleTypes);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 删除新增业务字典与类型映射
     **/
    @PostMapping("/deltype")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "delete", content = "删除新增码值类型")
    public ReturnMsg delBusCodeType(@Validated(Group8.class) SysBusCodeVo sysBusCodeVo) {
        try {
            String[] ids = sysBusCodeVo.getBusTypeIds().split(",");
            List<String> idList = Arrays.asList(ids);
            Example example = new Example(SysBuscodeMoudleType.class);
            // The delete matches mapping rows by their own primary key, not by type id.
            example.createCriteria().andIn("id", idList);
            this.dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo.createNew(sysBusCodeVo.getMoudleId(), SysBuscodeMoudleType.class, OperationType.DELETE, sysBusCodeVo.getBusTypeIds()));
            this.sysBuscodeMoudleTypeService.deleteByExample(example);
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 查询业务码值数据
     **/
    @PostMapping("/codelist")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询业务字典类型数据")
    public ReturnMsg selectBusCode(@Validated(Group4.class) SysBusCodeVo sysBusCodeVo) {
        try {
            Map<String, Object> params = ConvertUtil.beanToMap(sysBusCodeVo);
            List<SysBusCodeDto> sysBusCodeDtos = null;
            // A blank parent identifier queries the whole list; otherwise the query is scoped to
            // the children of that parent.
            if (StringUtils.isBlank(sysBusCodeVo.getParentIdent())) {
                sysBusCodeDtos = sysBuscodeCodeService.selectBusCode(params);
            } else {
                sysBusCodeDtos = sysBuscodeCodeService.selectBusCodeAsync(params);
            }
            return ReturnMsg.consSuccess(sysBusCodeDtos);
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 查询业务码值数据
     **/
    @PostMapping("/buscodelist")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "select", content = "查询业务字典类型数据")
    public ReturnMsg selectBusCodeList(SysBusCodeVo sysBusCodeVo) {
        // This endpoint has no validation group and ignores parentIdent, so it always runs the
        // unscoped query.
        try {
            Map<String, Object> params = ConvertUtil.beanToMap(sysBusCodeVo);

            List<SysBusCodeDto> sysBusCodeDtos = sysBuscodeCodeService.selectBusCode(params);
            return ReturnMsg.consSuccess(sysBusCodeDtos);
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 新增业务码值
     **/
    @PostMapping("/addcode")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "批量新增业务码值")
    public ReturnMsg addbuscode(@Validated(Group5.class) SysBusCodeVo sysBusCodeVo) {
        try {
            List<SysBuscodeCode> SysBuscodeCodes = new ArrayList<>();
            String[] codeIds = sysBusCodeVo.getCodeIds().split(",");
            List<String> delids = new ArrayList<>();
            for (String codeId : codeIds) {
                SysBuscodeCode sysBuscode = new SysBuscodeCode();
                // Each id must resolve to a SysCode row; a miss leaves sysCode null, and the next
                // line then throws and fails the whole request.
                SysCode sysCode = sysCodeService.selectByPrimaryKey(codeId);
                //查询同一模块下是否已有该码值的历史数据
                SysBuscodeCode sysBuscodeHis = new SysBuscodeCode();
                sysBuscodeHis.setCode(sysCode.getCode());
                sysBuscodeHis.setMoudleId(sysBusCodeVo.getMoudleId());
                // The entity select matches only the non-null fields (code and module), so a row
                // is reused whether or not it is soft-deleted. Only the first match is kept.
                List<SysBuscodeCode> select = sysBuscodeCodeService.select(sysBuscodeHis);
                if (!select.isEmpty()) {
                    //代表数据库中存在历史数据
                    delids.add(select.get(0).getId());
                } else {
                    sysBuscode.setBuscodeName(sysCode.getCodeName());
                    sysBuscode.setCodeIdent(sysCode.getCodeIdent());
                    // The mapped identifier starts equal to the source identifier; /updatecode can
                    // change it later.
                    sysBuscode.setCodeMapIdent(sysCode.getCodeIdent());
                    sysBuscode.setParentIdent(sysCode.getParentIdent());
                    sysBuscode.setMoudleId(sysBusCodeVo.getMoudleId());
                    sysBuscode.setCode(sysCode.getCode());
                    sysBuscode.setTypeFlag(sysBusCodeVo.getTypeFlag());
                    sysBuscode.setSort(sysCode.getCodeSort());
                    SysBuscodeCodes.add(sysBuscode);
                }

            }
            //历史数据恢复为未删除状态
            SysBuscodeCode buscodeCode = new SysBuscodeCode();
            // Reused rows are set back to undeleted in one update. It is skipped when nothing is
            // reused.
            buscodeCode.setDelFlag("0");
            if (CollectionUtils.isNotEmpty(delids)) {
                sysBuscodeCodeService.updateByPrimaryKeysSelective(buscodeCode, StringUtils.join(delids, ","));
            }

            // The count covers only new rows. For three codes with one reused, it is at most 2.
            int i = sysBuscodeCodeService.insertListUseAllColsNoOverId(SysBuscodeCodes);
            String resultIds = "";
            if (CollectionUtils.isNotEmpty(SysBuscodeCodes)) {
                // Ids are read back from the inserted entities, so the insert must have filled
                // them in.
                List<String> collect = SysBuscodeCodes.stream().map(m -> m.getId()).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(delids)) {
                    collect.addAll(delids);
                }
                // New ids come first, then reused ones: new n1,n2 and reused h1 give "n1,n2,h1".
                // If every code was reused, only the reused ids are sent.
                resultIds = StringUtils.join(collect, ",");
            } else {
                resultIds = StringUtils.join(delids, ",");
            }
            //刷新缓存
            sysCodeService.refreshBusCodeCatchByType(sysBusCodeVo.getTypeFlag(), sysBusCodeVo.getMoudleId());
            this.dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo.createNew(sysBusCodeVo.getMoudleId(), SysBuscodeCode.class, OperationType.INSERT, resultIds));
            return ReturnMsg.consSuccess(i);
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 修改业务码值
     **/
    @PostMapping("/updatecode")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "insert", content = "批量新增业务码值")
    public ReturnMsg updatebuscode(@Validated(Group6.class) SysBusCodeVo sysBusCodeVo) {
        try {
            SysBuscodeCode sysBuscode = new SysBuscodeCode();
            // The update is selective, so a field left null in the request keeps its stored value.
            sysBuscode.setId(sysBusCodeVo.getBusCodeId());
            sysBuscode.setBuscodeName(sysBusCodeVo.getCodeName());
            sysBuscode.setCodeMapIdent(sysBusCodeVo.getBusCodeMapIdent());
            sysBuscode.setSort(sysBusCodeVo.getSort());
            int i = sysBuscodeCodeService.updateByPrimaryKeySelective(sysBuscode);
            // The row is read again because typeFlag and module id are not in the request but are
            // needed for the cache refresh and the notice. The id must exist.
            SysBuscodeCode sysBuscodeCode = this.sysBuscodeCodeService.selectByPrimaryKey(sysBusCodeVo.getBusCodeId());
            this.sysCodeService.refreshBusCodeCatchByType(sysBuscodeCode.getTypeFlag(), sysBuscodeCode.getMoudleId());
            this.dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo.createNew(sysBuscodeCode.getMoudleId(), SysBuscodeCode.class, OperationType.UPDATE, sysBusCodeVo.getBusCodeId()));
            return ReturnMsg.consSuccess(i);
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }

    /**
     * @param sysBusCodeVo
     * @Return ReturnMsg
     * @Description 删除业务码值
     **/
    @PostMapping("/delbuscode")
    @Loginfo(personType = "admin", biz = "sys", module = S_MODULE, logType = "audit", optType = "delete", content = "删除新增码值类型")
    public ReturnMsg delBusCode(@Validated(Group9.class) SysBusCodeVo sysBusCodeVo) {
        try {
            SysBuscodeCode sysBuscodeCode = new SysBuscodeCode();
            // This is a soft delete: rows stay and only delFlag changes, which is what lets
            // /addcode find and restore them.
            sysBuscodeCode.setDelFlag("1");
            sysBuscodeCodeService.updateByPrimaryKeysSelective(sysBuscodeCode, sysBusCodeVo.getBusCodeIds());
            String[] split = sysBusCodeVo.getBusCodeIds().split(",");
            // Only the first id's row drives the cache refresh and the notice, so all ids in one
            // call are taken to share its typeFlag and module. The read works after the delete
            // because the row still exists.
            SysBuscodeCode busCode = sysBuscodeCodeService.selectByPrimaryKey(split[0]);
            //刷新缓存
            sysCodeService.refreshBusCodeCatchByType(busCode.getTypeFlag(), busCode.getMoudleId());
            this.dataMessengerHolder.onBusinessCodeChange(BusinessCodeChangeInfo.createNew(busCode.getMoudleId(), SysBuscodeCode.class, OperationType.DELETE, sysBusCodeVo.getBusCodeIds()));
            return ReturnMsg.consSuccess();
        } catch (Exception e) {
            //打印错误堆栈信息
            logger.error(e.getMessage(), e);
            e.printStackTrace();
            return ReturnMsg.consFail(e.getMessage());
        }
    }


}
