/*
 * Chainable setters from @Accessors(chain = true) let a host be built in one expression; @Data's
 * equals and hashCode still include tableNames, and only toString leaves it out.
 */
package com.telvirel.aizzbplatformcenter.system.domain.bo;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Where a database lives. toString covers host, port and database only, so it identifies the
 * database (modules sharing one compare equal) whatever tables were listed.
 */
@Data
@Accessors(chain = true)
@ToString(exclude = "tableNames")
public class HostInfo {

    private String host;

    /**
     * Primitive int, so an unset port reads as 0, not null.
     */
    private int port;

    private String dataBase;

    /**
     * Tables to back up (filled by some backup strategies).
     */
    private List<String> tableNames;
}
