/*
 * Turns a delimited filter string into ConditionParamBo entries, translating each incoming field
 * key to a database column through databaseFieldMap. Conditions are separated by CONDITION_SPLIT,
 * and each one holds a key, a value and a type separated by PARAM_SPLIT. databaseFieldMap must be
 * set before passStr2List runs, because each three-part condition looks its key up there.
 */
package com.telvirel.aizzbcommon.sqlcondition.dto;

import com.telvirel.aizzbcommon.sqlcondition.bo.ConditionParamBo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class ListConditionParams {
    private static final String CONDITION_SPLIT = "#@#";
    private static final String PARAM_SPLIT = "#&#";

    private List<ConditionParamBo> conditionParamBos;

    private Map<String,String> databaseFieldMap;

    public void passStr2List(String passStr) {
        if (StringUtils.isEmpty(passStr)) {
            return;
        }
        String[] passStrArr = passStr.split(CONDITION_SPLIT);

        // The list is replaced only when splitting yields at least one piece; input made only of a
        // separator, such as "#@#", yields none and leaves the previous list as it was.
        if (passStrArr != null && passStrArr.length > 0) {
            ArrayList<ConditionParamBo> conditionParamBos = new ArrayList<>();
            for (String conditStr : passStrArr) {
                ConditionParamBo conditionParamBo = createConditionParamBo(conditStr);
               if(conditionParamBo != null){
                   conditionParamBos.add(conditionParamBo);
               }
            }

            this.conditionParamBos = conditionParamBos;
            return;
        }
    }

    private ConditionParamBo createConditionParamBo(String conditStr){
        if(StringUtils.isEmpty(conditStr)){
            return null;
        }

        String[] conditionParamArr = conditStr.split(PARAM_SPLIT);
        // Example: "age#&#30#&#gt" gives the mapped column for age, value 30 and type gt, while
        // "age#&#30#&#" loses its trailing empty part to split, has two parts and is dropped.
        if(conditionParamArr != null && conditionParamArr.length == 3){
            String columnName = databaseFieldMap.get(conditionParamArr[0]);
            if(columnName!=null){
                return new ConditionParamBo().setName(columnName)
                        .setValue(conditionParamArr[1])
                        .setType(conditionParamArr[2]);
            }
        }
        return null;
    }

}
