/*
 * Works out which fields differ between an old and a new object and filters them for comparator
 * subclasses. A subclass builds EntityFieldInfo entries in getEntityFiledValue, using
 * getAllFieldNames to choose which names to visit, isSimpleField and compareSimpleField for single
 * scalar values, and isFieldEquals to drop unchanged, excluded or not-included fields.
 * judgeTwoObjectsEquals calls that subclass method and treats an empty result as equal. The
 * include list, exclude list and onlyExistField flag are set only by the constructors.
 */
package com.telvirel.aizzbcommon.comparator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 将通用的属性和方法提取出来
 */
public abstract class AbstractPlageformComparator implements PlatformComparator {

    /**
     * 简单类型的封装类型
     */
    private static final List<Class<?>> wrapperType = Arrays.asList(
            Byte.class,
            Short.class,
            Integer.class,
            Long.class,
            Float.class,
            Double.class,
            Character.class,
            Boolean.class,
            String.class
    );

    /**
     * 需要比较的字段列表
     */
    private List<String> includeFields = Collections.emptyList();

    /**
     * 需要排除的字段
     */
    private List<String> excludeFields = Collections.emptyList();

    /**
     * 为true时只比较两个对象共有的字段，否则比较字段并集
     */
    private boolean onlyExistField = true;


    public AbstractPlageformComparator() {
    }

    /**
     * Changes only the intersection-or-union choice; both field lists stay empty, so every field
     * is compared.
     */
    public AbstractPlageformComparator(boolean existFieldOnly) {
        this.onlyExistField = existFieldOnly;
    }


    /**
     * 构造函数  现在只考虑根据一级字段变更进行比较
     *
     * @param includeFields 需要包含的字段
     * @param excludeFields 需要排除的字段
     */
    public AbstractPlageformComparator(List<String> includeFields, List<String> excludeFields) {
        // The lists are kept as passed in, not copied; a null list is accepted and isInclude and
        // isExclude treat it like an empty one.
        this.includeFields = includeFields;
        this.excludeFields = excludeFields;
    }

    /**
     * 构造函数  现在只考虑根据一级字段变更进行比较
     *
     * @param includeFields 需要包含的字段
     * @param excludeFields 需要排除的字段
     */
    public AbstractPlageformComparator(List<String> includeFields, List<String> excludeFields, boolean onlyExistField) {
        this.includeFields = includeFields;
        this.excludeFields = excludeFields;
        this.onlyExistField = onlyExistField;
    }

    /**
     * 通过onlyExistField字段控制两个类公共字段还是并集字段
     * 有些属性只存在于其中一个类中，所以需要采用并集的方式进行比较
     *
     * @param oldFields
     * @param newFields
     */
    Set<String> getAllFieldNames(Set<String> oldFields, Set<String> newFields) {
        // 求交集
        Set<String> allFields;
        // Example: old {a, b} and new {b, c} give {b} here, and {a, b, c} in the union branch.
        if (onlyExistField) {

            allFields = oldFields
                    .stream()
                    .filter(newFields::contains)
                    .collect(Collectors.toSet());
        } else {

            // The union is built in a new set so neither argument set is modified.
            allFields = new HashSet<>(oldFields);
            allFields.addAll(newFields);
        }
        return allFields;

    }

    /**
     * 深度比较两个值，集合会先转为数组再比较
     * @param oldObj
     * @param newObj
     */
    private boolean platformDeepEquals(Object oldObj, Object newObj) {

        // 两个都是集合时，转为数组比较
        if (oldObj instanceof Collection && newObj instanceof Collection) {
            // Converting to arrays compares elements in iteration order regardless of collection
            // type, so an ArrayList [1, 2] equals a LinkedHashSet [1, 2], which List.equals alone
            // would reject.
            Object[] oldArray = ((Collection<?>) oldObj).toArray();
            Object[] newArray = ((Collection<?>) newObj).toArray();
            return Objects.deepEquals(oldArray, newArray);
        } else {
            // Objects.deepEquals handles null on either side and compares arrays, including nested
            // arrays, element by element.
            return Objects.deepEquals(oldObj, newObj);
        }
    }

    /**
     * 比较简单类型属性
     */
    List<EntityFieldInfo> compareSimpleField(Object oldObj, Object newObj) {

        // 判断是否相等
        boolean isEquals = Objects.equals(oldObj, newObj);
        // Unequal values become one entry named after the value's class simple name, e.g. 1 versus
        // 2 gives "Integer"; the type comes from the old value, or from the new one when the old
        // is null.
        if (isEquals) {
            return Collections.emptyList();
        } else {
            Object obj = oldObj == null ? newObj : oldObj;
            Class<?> clazz = obj.getClass();
            return Collections.singletonList(new EntityFieldInfo(clazz.getSimpleName(), clazz, oldObj, newObj));
        }
    }

    /**
     * 判断当前对象是否为简单属性
     */
    boolean isSimpleField(Object oldObj, Object newObj) {
        // Requires at least one non-null argument; only the exact classes in wrapperType count, so
        // subclasses and types such as BigDecimal are treated as non-simple.
        Object obj = oldObj != null ? oldObj : newObj;

        Class<?> clazz = obj.getClass();
        // 基本类型
        if (clazz.isPrimitive()) {
            return true;
        } else {
            return wrapperType.contains(clazz);
        }
    }

    /**
     * 判断当前字段是否需要比较
     */
    protected boolean isInclude(EntityFieldInfo fieldInfo) {
        // A null or empty include list admits every field; ["name"] would limit comparison to the
        // field called name.
        if (includeFields == null || includeFields.isEmpty()) {
            return true;
        } else {
            return includeFields.contains(fieldInfo.getFieldName());
        }
    }

    /**
     * 判断是否需要排除当前字段
     */
    protected boolean isExclude(EntityFieldInfo fieldInfo) {
        // A null or empty exclude list excludes nothing.
        if (excludeFields == null || excludeFields.isEmpty()) {
            return false;
        }
        return excludeFields.contains(fieldInfo.getFieldName());
    }

    /**
     * 判断字段的新旧值是否相等，排除或未包含的字段视为相等
     */
    protected boolean isFieldEquals(EntityFieldInfo fieldInfo) {
        // A field dropped by either list is reported as equal, so it never shows up as a
        // difference.
        if (isExclude(fieldInfo)) {
            return true;
        }
        if (!isInclude(fieldInfo)) {
            return true;
        }
        return platformDeepEquals(fieldInfo.getOldVal(), fieldInfo.getNewVal());
    }

    /**
     * 比较两个对象用于判断是否相同
     */
    @Override
    public boolean judgeTwoObjectsEquals(Object oldEntity, Object newEntity) {
        // CollectionUtils.isEmpty also treats a null list as empty, so a null result means equal.
        List<EntityFieldInfo> diffFields = getEntityFiledValue(oldEntity, newEntity);
        return CollectionUtils.isEmpty(diffFields);
    }

}
