// 宿主平台的替身：按实体名在内存中保存、加载数据，加载返回副本
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> DATA = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public static void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            if (obj.getPkValue() == null) {
                obj.set("id", IDS.incrementAndGet());
            }
            DATA.computeIfAbsent(obj.getDynamicObjectType().getName(), k -> new ConcurrentSkipListMap<>())
                    .put(obj.getPkValue(), obj.copy(null));
        }
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return find(entityName, filters, selectProperties).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return find(type.getName(), new QFilter("id", "in", pks).toArray(), null).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        return find(entityName, filters, selectProperties).stream().findFirst().orElse(null);
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return loadSingle(entityName, null, filters);
    }

    private static List<DynamicObject> find(String entityName, QFilter[] filters, String cols) {
        Map<Object, DynamicObject> table = DATA.get(entityName);
        if (table == null) {
            throw new KDBizException("实体不存在：" + entityName);
        }
        return table.values().stream()
                .filter(o -> Arrays.stream(filters).allMatch(f -> f.test(o)))
                .map(o -> o.copy(cols)).collect(Collectors.toList());
    }
}
