package com.telvirel.aizzbplatformcenter.system.service;

import com.telvirel.aizzbcommon.util.system.service_plugins.IBaseService;
import com.telvirel.aizzbplatformcenter.system.domain.dto.SysCodeDto;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysCode;
import com.telvirel.aizzbplatformcenter.system.domain.vo.SysCodeUpdateVo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 系统编码业务实现
 * </p>
 *
 */
public interface SysCodeService extends IBaseService<SysCode> {

    //创建编码
    public int addCode(SysCode code);

    //更新编码
    @Transactional
    public String updateCode(SysCodeUpdateVo code);

    //获取列表
    public List<SysCode> getList(Map<String, Object> param);

    //获取列表,异步方式
    public List<SysCodeDto> getListAsync(Map<String, Object> param);

    //删编码
    public String deleteCode(Integer codeId);


    public void loadCode();

    public List<SysCode> getCodeByMoudleId(String moudleId);

    /**
     * Overload of the one-argument lookup that also takes an async flag and an Executor for the
     * work.
     */
    public List<SysCode> getCodeByMoudleId(String moudleId, boolean asyn, Executor executor);

    public void refreshCodeCatchByType(String typeFlag);


    /**
     * Returns the refreshed list, while refreshBusCodeCatchCode with the same arguments returns
     * nothing.
     */
    public List<SysCode> refreshBusCodeCatchByType(String typeFlag,String moudleId);

    public void refreshBusCodeCatchCode(String moudleId,String typeFlag);

    /**
     * Keyed by the same module and type pair as the two refresh methods above.
     */
    public List<SysCode> ListBusCodeCatchCode(String moudleId,String typeFlag);
}
