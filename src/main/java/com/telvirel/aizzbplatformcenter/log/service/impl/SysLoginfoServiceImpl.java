/*
 * Lists, exports and inserts system log records. getList and exportLogToExcel share one filter
 * step: when the current user's isAdmin is "0", a department filter and the user id are put into
 * params before SysLoginfoMapper.getList runs. Export writes an xlsx under the classpath directory
 * and, when configBean.bmbSwitch is on, can wrap it in a password zip. insertLog checks
 * SysConfigService switches before it writes.
 */
package com.telvirel.aizzbplatformcenter.log.service.impl;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.io.FileUtil;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.telvirel.aizzbcommon.util.common.Const;
import com.telvirel.aizzbcommon.util.common.PageData;
import com.telvirel.aizzbcommon.util.common.ZipUtils;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.service_plugins.BaseServiceImpl;
import com.telvirel.aizzbconfig.config.ConfigBean;
import com.telvirel.aizzbplatformcenter.config.annotationimpl.TranslateUtil;
import com.telvirel.aizzbplatformcenter.log.domain.mapper.SysLoginfoMapper;
import com.telvirel.aizzbplatformcenter.log.domain.model.SysLoginfo;
import com.telvirel.aizzbplatformcenter.log.domain.vo.SysLogExcelVo;
import com.telvirel.aizzbplatformcenter.log.domain.vo.SysLogVo;
import com.telvirel.aizzbplatformcenter.log.service.SysLoginfoService;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ResourceUtils;

@Service
public class SysLoginfoServiceImpl extends BaseServiceImpl<SysLoginfo> implements SysLoginfoService {

    private static final Logger logger = LoggerFactory.getLogger(SysLoginfoServiceImpl.class);

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private SysLoginfoMapper sysLoginfoMapper;

    @Autowired
    private ConfigBean configBean;

    @Override
    public PageInfo<SysLogVo> getList(Map<String, Object> params, PageData pageData) {
        // PageHelper pages only the next query on this thread, so this call must stay directly
        // before sysLoginfoMapper.getList; PageInfo then reads the page totals from the returned
        // list.
        PageHelper.startPage(pageData.getPage(), pageData.getRows());
        List<SysLogVo> list = null;
        if ("0".equals(AuthUtil.getUser().getIsAdmin())) {
            // Const.getDeptTypeByBiz maps the "biz" param to a department type, and the user's
            // department for that type becomes logExtraFilter. A blank or null value becomes an
            // empty string, so the mapper always receives a non-null value.
            String logExtraFilter = AuthUtil.getUser().getBizDept(Const.getDeptTypeByBiz((String) params.get("biz")));
            if (StringUtils.isBlank(logExtraFilter)) {
                logExtraFilter = "";
            }
            // These entries are written into the caller's own params map.
            params.put("logExtraFilter", logExtraFilter);
            params.put("userId", AuthUtil.getUser().getId());
        }
        list = sysLoginfoMapper.getList(params);
        return new PageInfo<>(list);
    }

    @Override
    public String exportLogToExcel(Map<String, Object> params, String filePassword, HttpServletResponse response) {

        String filePath = "static" + File.separator + "temp" + File.separator + "logExcel";

        List<SysLogVo> list = null;
        if ("0".equals(AuthUtil.getUser().getIsAdmin())) {
            String logExtraFilter = AuthUtil.getUser().getBizDept(Const.getDeptTypeByBiz((String) params.get("biz")));
            if (StringUtils.isBlank(logExtraFilter)) {
                logExtraFilter = "";
            }
            params.put("logExtraFilter", logExtraFilter);
            params.put("userId", AuthUtil.getUser().getId());
        }
        // No PageHelper call is made here, so every matching row is exported.
        list = sysLoginfoMapper.getList(params);

        try {
            List<SysLogExcelVo> sysLogExcelVoList = TranslateUtil.translate(list, SysLogExcelVo.class);
            if (!CollectionUtils.isEmpty(sysLogExcelVoList)) {
                // Each creator name gets the user name in parentheses on its own line, e.g.
                // "Admin" with userName "admin" becomes "Admin\n(admin)\n".
                sysLogExcelVoList.stream().forEach(s -> s.setCreateByTextName(s.getCreateByTextName() + "\n" + String.format("(%s)", s.getUserName()) + "\n"));
            }
            ExportParams exportParams = new ExportParams();
            exportParams.setSheetName("日志信息");
            exportParams.setType(ExcelType.XSSF);

            Workbook workbook = ExcelExportUtil.exportExcel(exportParams, SysLogExcelVo.class, sysLogExcelVoList);
            // The classpath root is URL-decoded so that escaped characters such as spaces or
            // non-ASCII names become a usable filesystem path.
            String classPath = URLDecoder.decode(ResourceUtils.getURL("classpath:").getPath(), "utf-8");
            String fileDir = classPath + File.separator + filePath;

            File file = new File(fileDir);
            //判断目录是否存在，不存在新建目录
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = "日志文件" + System.currentTimeMillis() + ".xlsx";
            fileDir += File.separator + fileName;
            FileOutputStream outputStream = new FileOutputStream(new File(fileDir));
            workbook.write(outputStream);
            outputStream.close();

            // The returned path is relative (static/temp/logExcel/<name>), while the file itself
            // is written under the classpath directory.
            filePath += File.separator + fileName;

            // Zipping happens only when bmbSwitch is on and a password is given; otherwise the
            // xlsx path is returned.
            if (configBean.bmbSwitch && StringUtils.isNotEmpty(filePassword)) {
                //如果启用加密 当前文件为zip文件
                String zipPath = fileDir.substring(0, fileDir.lastIndexOf(".")) + ".zip";

                //zip 文件
                File zipFile = ZipUtils.zipFileEncBySigle(new File(fileDir), zipPath, filePassword);
                //删除未压缩文件
                FileUtil.del(fileDir);
                // The zip path replaces everything from the last dot, e.g. .../日志文件123.xlsx
                // becomes .../日志文件123.zip. When a zip file is returned, only the file name in the
                // relative path is swapped.
                if (zipFile != null) {
                    String name = zipFile.getName();
                    //设置文件文件路径
                    filePath = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1) + name;
                }
            }
            return filePath;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in translating, writing or zipping surfaces as this one
            // RuntimeException, and the cause is only printed.
            throw new RuntimeException("导出异常,导出失败");
        }
    }

    /**
     * 日志插入
     */
    @Override
    public void insertLog(HttpServletRequest request, SysLoginfo logPojo) {
        logPojo.setIp(getIp(request));
        String logOnOff;
        // Entries whose optPersonType is "user" or "confidentiality" follow the optLogOnOff
        // setting, and all others follow auditLogOnOff.
        if ("user".equals(logPojo.getOptPersonType()) || "confidentiality".equals(logPojo.getOptPersonType())) {
            logOnOff = sysConfigService.selectCommonUseKey("optLogOnOff");
        } else {
            logOnOff = sysConfigService.selectCommonUseKey("auditLogOnOff");
        }
        // Only the exact value "off" skips the write; any other value, including null, lets the
        // insert go ahead.
        if ("off".equals(logOnOff)) {
            return;
        }
        try {
            // Insert failures are printed and swallowed, so the caller's own operation continues.
            insertSelective(logPojo);
        } catch (Exception e) {
            //记录日志异常不应该影响程序执行
            e.printStackTrace();
        }
    }

    /**
     * Uses the first of x-forwarded-for, proxy-Client-IP and WL-Proxy-Client-IP that is non-null,
     * non-empty and not "unknown" in any case, and otherwise the request's remote address. The
     * header value is returned as-is, so x-forwarded-for can yield a comma-separated list.
     */
    private String getIp(HttpServletRequest request) {
        String t_sip = "";
        t_sip = request.getHeader("x-forwarded-for");
        if (t_sip == null || t_sip.length() == 0 || "unknown".equalsIgnoreCase(t_sip)) {
            t_sip = request.getHeader("proxy-Client-IP");
        }
        if (t_sip == null || t_sip.length() == 0 || "unknown".equalsIgnoreCase(t_sip)) {
            t_sip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (t_sip == null || t_sip.length() == 0 || "unknown".equalsIgnoreCase(t_sip)) {
            t_sip = request.getRemoteAddr();
        }
        return t_sip;
    }
}
