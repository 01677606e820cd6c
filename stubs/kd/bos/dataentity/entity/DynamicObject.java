// 宿主平台的替身：动态对象，按属性名存取值
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public Object get(String property) {
        return values.get(property);
    }

    public void set(String property, Object value) {
        values.put(property, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObject copy(String cols) {
        DynamicObject copy = new DynamicObject(type);
        if (cols == null) {
            copy.values.putAll(values);
            return copy;
        }
        copy.set("id", getPkValue());
        for (String col : cols.split(",")) {
            copy.set(col.trim(), get(col.trim()));
        }
        return copy;
    }
}
