// 宿主平台的替身：过滤条件，支持 "=" 与 "in"
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject obj) {
        Object actual = obj.get(property);
        return "in".equals(cp) ? Arrays.asList((Object[]) value).contains(actual) : Objects.equals(value, actual);
    }
}
