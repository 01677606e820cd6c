/*
 * Loads business entity objects through the platform's BusinessDataServiceHelper, either by
 * primary key or by QFilter. When property names are given, only those properties are loaded,
 * passed as the comma-joined string from getSelectCols. When none are given, every property is
 * loaded via the entity's DynamicObjectType. loadMap builds on loadArray, and load first resolves
 * its filters to distinct primary keys before a full load.
 */
package kd.mpscmm.msrcs.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;

/**
 *  {@link kd.bos.servicehelper.QueryServiceHelper} 的补充，方便对数据进行查询
 */
public class QueryUtil {
    /**
     * 将传入的列参数以逗号拼接，例如 "columnName1,columnName2,..."
     */
    public static String getSelectCols(String... colName) {
        // StringUtils.join puts commas only between elements, so ("id", "billno") gives
        // "id,billno" and a single name comes back unchanged.
        return StringUtils.join(colName, ",");
    }

    /**
     * 转map并返回，此方法为数据加载而来，不为查询而来
     * @param pkArray 单据id的数组
     * @param entityName 单据名称
     * @param selectProperties 要查询的列
     * @return 以主键为键的单据动态对象
     */
    public static final Map<Object, DynamicObject> loadMap(Object[] pkArray, String entityName, String... selectProperties) {
        // Collectors.toMap throws IllegalStateException if two loaded objects report the same
        // primary key, so each key must occur at most once in the result of loadArray.
        return Arrays.stream(loadArray(pkArray, entityName, selectProperties))
                .collect(Collectors.toMap(r -> r.getPkValue(), r -> r));
    }

    /**
     * 返回 DynamicObject[] ，此返回结果为根据传入的id，加载出单据动态对象数组，而非查询
     * @param pkArray 单据id的数组
     * @param entityName 单据名称
     * @param selectProperties 要查询的列
     * @return 单据动态对象数组
     */
    public static final DynamicObject[] loadArray(Object[] pkArray, String entityName, String... selectProperties) {
        // With properties, rows are selected by an "id in pkArray" filter and only the named
        // columns are loaded. Without them, a blank object is created solely to obtain the
        // entity's DynamicObjectType, and all properties are loaded by key.
        return (selectProperties != null && selectProperties.length > 0)
                ? BusinessDataServiceHelper.load(entityName
                , getSelectCols(selectProperties)
                , new QFilter("id", "in", pkArray).toArray())
                : BusinessDataServiceHelper.load(pkArray, BusinessDataServiceHelper.newDynamicObject(entityName).getDynamicObjectType());
    }

    /**
     * 根据相应的QFilter，获取动态对象数组
     * 未传入要查询的属性时，加载单据的全部属性
     * @param entityName 单据名称
     * @param filters 过滤条件
     * @param selectProperties 要查询的单据属性
     * @return 单据动态对象数组
     */
    public static final DynamicObject[] load(String entityName, QFilter[] filters, String... selectProperties) {
        if (selectProperties != null && selectProperties.length > 0) {
            return BusinessDataServiceHelper.load(entityName, getSelectCols(selectProperties), filters);
        } else {
            // A full load cannot take filters directly, so the matching primary keys are queried
            // first and then loaded by key.
            List<Object> idList = QueryServiceHelper.queryPrimaryKeys(entityName, filters, null, -1);
            // distinct drops repeated keys so each object is loaded only once.
            Object[] ids = idList.stream().distinct().toArray();
            return BusinessDataServiceHelper.load(ids, BusinessDataServiceHelper.newDynamicObject(entityName).getDynamicObjectType());
        }
    }

    /**
     * 功能与BusinessDataServiceHelper的loadSingle方法相同
     * @param entityName 单据名称
     * @param filters 过滤条件
     * @param selectProperties 要查询的单据属性
     * @return 单条动态对象
     */
    @SdkDeprecated
    public static final DynamicObject loadSingle(String entityName, QFilter[] filters, String... selectProperties) {
        // Without properties, the filter-only loadSingle overload is used, which loads the whole
        // object.
        return (selectProperties != null && selectProperties.length > 0)
                ? BusinessDataServiceHelper.loadSingle(entityName, getSelectCols(selectProperties), filters)
                : BusinessDataServiceHelper.loadSingle(entityName, filters);
    }
}
