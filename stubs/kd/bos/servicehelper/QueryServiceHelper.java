// 宿主平台的替身：查询满足条件的主键
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int top) {
        // The orderBys argument is ignored in this stub, so keys come back in the stored table's
        // key order and not in the order the platform's query would give; a negative top gives
        // every match, and a top of 0 gives an empty list.
        return Arrays.stream(BusinessDataServiceHelper.load(entityName, "id", filters))
                .limit(top < 0 ? Long.MAX_VALUE : top)
                .map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}
