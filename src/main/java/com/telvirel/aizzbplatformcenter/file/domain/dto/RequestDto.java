/*
 * Plain Lombok holder. serverPort is a primitive int, so an unset port reads as 0, not null.
 */
package com.telvirel.aizzbplatformcenter.file.domain.dto;

import lombok.Data;

/**
 * 请求地址信息（协议、主机、端口、上下文路径），用于拼接文件服务地址
 */
@Data
public class RequestDto {

    private String scheme;

    private String serverName;

    private int serverPort;

    private String contextPath;
}
