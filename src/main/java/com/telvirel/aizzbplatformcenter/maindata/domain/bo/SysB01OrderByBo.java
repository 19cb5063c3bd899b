/*
 * Carries an old and a new order-by string, with chainable Lombok setters.
 */
package com.telvirel.aizzbplatformcenter.maindata.domain.bo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SysB01OrderByBo {

    private String oldOrderBy;

    private String newOrderBy;


}
