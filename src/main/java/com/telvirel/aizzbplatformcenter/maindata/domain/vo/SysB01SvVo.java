package com.telvirel.aizzbplatformcenter.maindata.domain.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 机构管理 VO 类
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class SysB01SvVo {

	/**
	 *组织机构id
	 */
	private String id;

	/**
	 *父部门id
	 */
	private String pid;

	/**
	 *排序
	 */
	private String orderBy;

	/**
	 *排序自定义
	 */
	private Integer sort;

	/**
	 *名称
	 */
	private String b0101;

	/**
	 *编码
	 */
	private String b0104;

	/**
	 *简称
	 */
	private String b0107;

	/**
	 *组织机构代码
	 */
	private String b0114;

	/**
	 *统一社会信用代码
	 */
	private String b0194;

	/**
	 *单位电话
	 */
	private String b0117;

	/**
	 *传真
	 */
	private String b0124;

	/**
	 *邮政编码
	 */
	private String b0127;

	/**
	 *地址
	 */
	private String b0131;

	/**
	 *单位类别
	 */
	private String unitCategory;

	/**
	 *单位性质
	 */
	private String unitProp;

	/**
	 *系统标识
	 */
	private String systemFlag;

	/**
	 *备注
	 */
	private String b0157b;

	/**
	 *备注
	 */
	private String remark;

	/**
	 *关键字
	 */
	private String keyword;

	/**
	 *子节点数
	 */
	private Integer childrenCount;

	/**
	 *是否子节点
	 */
	private Boolean childFlag;

	/**
	 *关联的职责部门
	 */
	private String mapZzbDept;

	/**
	 *部门层级类型
	 */
	private String deptLevelType;

}
