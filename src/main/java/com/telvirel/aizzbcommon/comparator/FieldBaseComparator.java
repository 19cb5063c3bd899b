/*
 * Finds changed fields between two objects by reflection. getEntityFiledValue returns nothing for
 * the same reference and sends simple scalar values to compareSimpleField. Otherwise it reads each
 * object's non-synthetic fields, up the class hierarchy, from a shared per-class cache, and
 * chooses the names to visit. It reads the values on both sides and keeps the entries that
 * isFieldEquals rejects, then drops those whose values are both empty. When one side is null,
 * every name from the other side is visited whatever onlyExistField says.
 */
package com.telvirel.aizzbcommon.comparator;

import cn.hutool.core.util.ObjectUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 反射类比较
 *
 */
public class FieldBaseComparator extends AbstractPlageformComparator {


    /**
     * Keyed by runtime class and shared by all instances and threads; entries are only added,
     * never removed.
     */
    private final static Map<Class<?>, Map<String, Field>> cache = new ConcurrentHashMap<>();

    public FieldBaseComparator() {
    }

    public FieldBaseComparator(boolean existFieldOnly) {
        super(existFieldOnly);
    }

    /**
     * 构造函数  现在只考虑根据一级字段变更进行比较
     *
     * @param includeFields 需要包含的字段
     * @param excludeFields 需要排除的字段
     */
    public FieldBaseComparator(List<String> includeFields, List<String> excludeFields) {
        super(includeFields, excludeFields);
    }

    public FieldBaseComparator(List<String> includeFields, List<String> excludeFields, boolean existFieldOnly) {
        super(includeFields, excludeFields, existFieldOnly);
    }

    /**
     * 比较实体属性值
     *
     * @param oldEntity 变更前对象
     * @param newEntity 变更后对象
     * @return 值有变化的字段列表
     */
    @Override
    public List<EntityFieldInfo> getEntityFiledValue(Object oldEntity, Object newEntity) {
        // 如果是同一个地址，那么字段值肯定是相同的
        if (oldEntity == newEntity) {
            // This also covers both arguments being null, and it guarantees isSimpleField below
            // gets at least one non-null value.
            return Collections.emptyList();
        }
        if (isSimpleField(oldEntity, newEntity)) {
            return compareSimpleField(oldEntity, newEntity);
        }

        Map<String, Field> oldFields = getAllFields(oldEntity);
        Map<String, Field> newFields = getAllFields(newEntity);
        // 判断有没有为空的对象
        Set<String> allFieldNames;
        // A null entity has an empty field map, so each field of the other object is compared
        // against null.
        if (oldEntity == null) {
            allFieldNames = newFields.keySet();
        } else if (newEntity == null) {
            allFieldNames = oldFields.keySet();
        } else {
            allFieldNames = getAllFieldNames(oldFields.keySet(), newFields.keySet());
        }

        List<EntityFieldInfo> diffFields = new LinkedList<>();

        for (String fieldName : allFieldNames) {
            try {
                // 字段只存在于一个对象中时，另一个为空
                Field oldField = oldFields.getOrDefault(fieldName, null);
                Field newField = newFields.getOrDefault(fieldName, null);
                Object oldVal = null, newVal = null;
                Class<?> oldType = null, newType = null;
                if (oldField != null) {
                    // Makes private fields readable; the flag is set on the cached Field, which is
                    // shared with every later call.
                    oldField.setAccessible(true);
                    oldVal = oldField.get(oldEntity);
                    oldType = oldField.getType();
                }
                if (newField != null) {
                    newField.setAccessible(true);
                    newVal = newField.get(newEntity);
                    newType = newField.getType();
                }
                EntityFieldInfo fieldInfo = new EntityFieldInfo(fieldName, oldType, newType);
                fieldInfo.setOldVal(oldVal);
                fieldInfo.setNewVal(newVal);
                // isFieldEquals also treats excluded or not-included fields as equal, so they are
                // not collected.
                if (!isFieldEquals(fieldInfo)) {
                    diffFields.add(fieldInfo);
                }
            } catch (IllegalAccessException e) {
                // Rethrown unchecked with the field name, which aborts the whole comparison.
                throw new IllegalStateException("get field exception: " + fieldName, e);
            }
        }
        // Uses hutool's ObjectUtil.isAllEmpty, so a change such as null to "" or to an empty
        // collection is not reported.
        return diffFields
                .stream()
                .filter(m -> !ObjectUtil.isAllEmpty(m.getOldVal(), m.getNewVal()))
                .collect(Collectors.toList());
    }

    /**
     * 获取对象的所有字段，按字段名称索引
     *
     * 放到缓存里面，避免不必要的api调用
     */
    private Map<String, Field> getAllFields(Object obj) {
        if (obj == null) {
            return Collections.emptyMap();
        }

        // Built once per class. Fields are collected from the class upward, and put replaces by
        // name, so a superclass field shadowed by a subclass field of the same name overwrites it.
        return cache.computeIfAbsent(obj.getClass(), k -> {

            Map<String, Field> fieldMap = new HashMap<>(8);

            Class<?> cls = k;
            while (cls != Object.class) {
                Field[] fields = cls.getDeclaredFields();
                for (Field field : fields) {
                    // 排除jacoco 或者 内部字段生成属性名称
                    if (!field.isSynthetic()) {
                        fieldMap.put(field.getName(), field);
                    }
                }
                cls = cls.getSuperclass();
            }
            return fieldMap;
        });
    }
}
