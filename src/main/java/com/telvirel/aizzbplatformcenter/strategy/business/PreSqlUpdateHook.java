package com.telvirel.aizzbplatformcenter.strategy.business;

/**
 * <p>
 * Description:
 * 该接口执行在判断向数据库执行sql语句时，如果为新增表后续会执行加增加表前缀的语句，此时需要确保表的顺序正常，在子项目中的表如果有特异化的表关联顺序，则在这里执行确保顺序 </p>
 */
public interface PreSqlUpdateHook {
    /**
     * 执行需要加载验证的参数 void
     * 
     * @throws Exception
     *             执行失败
     */
    public void preSqlUpdate() throws Exception;
}
