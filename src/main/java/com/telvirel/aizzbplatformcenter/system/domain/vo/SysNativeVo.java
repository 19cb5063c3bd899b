package com.telvirel.aizzbplatformcenter.system.domain.vo;

import lombok.Data;

/**
 * <p>
 * 封装参数
 * </p>
 *
 */

@Data
public class SysNativeVo {
}
