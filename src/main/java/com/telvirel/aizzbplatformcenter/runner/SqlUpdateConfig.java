/*
 * Holds the settings for the SQL script run at startup. Spring Boot binds them from properties
 * under aizzb.sqlexc through the setters, while softVersion is filled separately from
 * networking.programVersion by @Value. SqlUpdateRunner reads enable, enableInitData and
 * autoBackAble itself, and it passes the whole object to the SQL handle's initDBFrom and
 * updateDBFrom. A property that is not set keeps its declared default, for example tableName
 * "zzb_db_version", encode "UTF-8", initVersion "C1.0.0" and updateVersion "V1.0.0". equals,
 * hashCode and toString all cover the same eleven fields.
 */
package com.telvirel.aizzbplatformcenter.runner;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "aizzb.sqlexc")
public class SqlUpdateConfig {
    /**
     * 主开关，是否启动sql脚本执行
     */
    private Boolean enable = false;

    /**
     * 模块名
     */
    private String moulde;

    /**
     * This field has no default, so unlike the other Boolean switches it stays null when its
     * property is absent.
     */
    private Boolean enableInit;

    /**
     * 是否启动数据初始化
     */
    private Boolean enableInitData = false;

    /**
     * 默认的版本表
     */
    private String tableName = "zzb_db_version";

    /**
     * 脚本采取的编码方式
     */
    private String encode = "UTF-8";

    /**
     * 是否采取按行执行
     */
    private Boolean lineScript = false;

    /**
     * 初始化起始代码版本
     */
    private String initVersion = "C1.0.0";

    /**
     * 升级起始版本
     */
    private String updateVersion = "V1.0.0";

    /**
     * 是否自动备份数据,true：打开备份功能
     */
    private Boolean autoBackAble = true;


    /**
     * 程序版本号
     */
    @Value("${networking.programVersion:}")
    private String softVersion;

    /**
     * Returns the boxed value. SqlUpdateRunner skips the run only when this equals Boolean.FALSE,
     * so a null here does not turn the run off.
     */
    public Boolean getEnable() {
        return enable;
    }

    public String getMoulde() {
        return moulde;
    }

    public Boolean getEnableInit() {
        return enableInit;
    }

    /**
     * SqlUpdateRunner.executeUpdate reads this to decide whether initDBFrom runs before
     * updateDBFrom for each module.
     */
    public Boolean getEnableInitData() {
        return enableInitData;
    }

    public String getTableName() {
        return tableName;
    }

    public String getEncode() {
        return encode;
    }

    public Boolean getLineScript() {
        return lineScript;
    }

    public String getInitVersion() {
        return initVersion;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    /**
     * The backup callback checks this. When it is false, no backup is taken and backupDone stays
     * false, so no database is recorded as backed up and each later module's callback checks it
     * again.
     */
    public Boolean getAutoBackAble() {
        return autoBackAble;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setMoulde(String moulde) {
        this.moulde = moulde;
    }

    public void setEnableInit(Boolean enableInit) {
        this.enableInit = enableInit;
    }

    public void setEnableInitData(Boolean enableInitData) {
        this.enableInitData = enableInitData;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setLineScript(Boolean lineScript) {
        this.lineScript = lineScript;
    }

    public void setInitVersion(String initVersion) {
        this.initVersion = initVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public void setAutoBackAble(Boolean autoBackAble) {
        this.autoBackAble = autoBackAble;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    /**
     * Compares all eleven fields through their getters and treats two nulls as equal. Calling
     * canEqual on the other object keeps the result symmetric when a subclass overrides canEqual
     * to refuse plain SqlUpdateConfig instances.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SqlUpdateConfig)) return false;
        final SqlUpdateConfig other = (SqlUpdateConfig) o;
        if (!other.canEqual(this)) return false;
        final Object this$enable = this.getEnable();
        final Object other$enable = other.getEnable();
        if (this$enable == null ? other$enable != null : !this$enable.equals(other$enable)) return false;
        final Object this$moulde = this.getMoulde();
        final Object other$moulde = other.getMoulde();
        if (this$moulde == null ? other$moulde != null : !this$moulde.equals(other$moulde)) return false;
        final Object this$enableInit = this.getEnableInit();
        final Object other$enableInit = other.getEnableInit();
        if (this$enableInit == null ? other$enableInit != null : !this$enableInit.equals(other$enableInit))
            return false;
        final Object this$enableInitData = this.getEnableInitData();
        final Object other$enableInitData = other.getEnableInitData();
        if (this$enableInitData == null ? other$enableInitData != null : !this$enableInitData.equals(other$enableInitData))
            return false;
        final Object this$tableName = this.getTableName();
        final Object other$tableName = other.getTableName();
        if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName)) return false;
        final Object this$encode = this.getEncode();
        final Object other$encode = other.getEncode();
        if (this$encode == null ? other$encode != null : !this$encode.equals(other$encode)) return false;
        final Object this$lineScript = this.getLineScript();
        final Object other$lineScript = other.getLineScript();
        if (this$lineScript == null ? other$lineScript != null : !this$lineScript.equals(other$lineScript))
            return false;
        final Object this$initVersion = this.getInitVersion();
        final Object other$initVersion = other.getInitVersion();
        if (this$initVersion == null ? other$initVersion != null : !this$initVersion.equals(other$initVersion))
            return false;
        final Object this$updateVersion = this.getUpdateVersion();
        final Object other$updateVersion = other.getUpdateVersion();
        if (this$updateVersion == null ? other$updateVersion != null : !this$updateVersion.equals(other$updateVersion))
            return false;
        final Object this$autoBackAble = this.getAutoBackAble();
        final Object other$autoBackAble = other.getAutoBackAble();
        if (this$autoBackAble == null ? other$autoBackAble != null : !this$autoBackAble.equals(other$autoBackAble))
            return false;
        final Object this$softVersion = this.getSoftVersion();
        final Object other$softVersion = other.getSoftVersion();
        if (this$softVersion == null ? other$softVersion != null : !this$softVersion.equals(other$softVersion))
            return false;
        return true;
    }

    /**
     * A subclass can override this hook to return false, so that its instances are never equal to
     * a base instance.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SqlUpdateConfig;
    }

    @Override
    public int hashCode() {
        // Each field is folded into result as result * 59 + hash, with 43 used for a null field.
        // For example, a null enable makes the first step 1 * 59 + 43 = 102. Equal objects
        // therefore get equal hashes, as long as the same fields are used here and in equals.
        final int PRIME = 59;
        int result = 1;
        final Object $enable = this.getEnable();
        result = result * PRIME + ($enable == null ? 43 : $enable.hashCode());
        final Object $moulde = this.getMoulde();
        result = result * PRIME + ($moulde == null ? 43 : $moulde.hashCode());
        final Object $enableInit = this.getEnableInit();
        result = result * PRIME + ($enableInit == null ? 43 : $enableInit.hashCode());
        final Object $enableInitData = this.getEnableInitData();
        result = result * PRIME + ($enableInitData == null ? 43 : $enableInitData.hashCode());
        final Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        final Object $encode = this.getEncode();
        result = result * PRIME + ($encode == null ? 43 : $encode.hashCode());
        final Object $lineScript = this.getLineScript();
        result = result * PRIME + ($lineScript == null ? 43 : $lineScript.hashCode());
        final Object $initVersion = this.getInitVersion();
        result = result * PRIME + ($initVersion == null ? 43 : $initVersion.hashCode());
        final Object $updateVersion = this.getUpdateVersion();
        result = result * PRIME + ($updateVersion == null ? 43 : $updateVersion.hashCode());
        final Object $autoBackAble = this.getAutoBackAble();
        result = result * PRIME + ($autoBackAble == null ? 43 : $autoBackAble.hashCode());
        final Object $softVersion = this.getSoftVersion();
        result = result * PRIME + ($softVersion == null ? 43 : $softVersion.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order. With only the defaults set, it starts
        // "SqlUpdateConfig(enable=false, moulde=null, enableInit=null, enableInitData=false,
        // tableName=zzb_db_version".
        return "SqlUpdateConfig(enable=" + this.getEnable() + ", moulde=" + this.getMoulde() + ", enableInit=" + this.getEnableInit() + ", enableInitData=" + this.getEnableInitData() + ", tableName=" + this.getTableName() + ", encode=" + this.getEncode() + ", lineScript=" + this.getLineScript() + ", initVersion=" + this.getInitVersion() + ", updateVersion=" + this.getUpdateVersion() + ", autoBackAble=" + this.getAutoBackAble() + ", softVersion=" + this.getSoftVersion() + ")";
    }
}
