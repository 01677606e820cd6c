/*
 * Checks QueryUtil's primary-key and condition loaders against three bills saved once before the
 * tests: amounts 0 and 1 for customer 甲, and amount 2 for 乙.
 */
package kd.mpscmm.msrcs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class QueryUtilTest {
    private static final String ENTITY = "query_bill";
    private static Object[] ids;

    @BeforeClass
    public static void saveBills() {
        DynamicObject[] bills = new DynamicObject[3];
        for (int i = 0; i < 3; i++) {
            bills[i] = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            bills[i].set("customer", i < 2 ? "甲" : "乙");
            bills[i].set("amount", i);
        }
        BusinessDataServiceHelper.save(bills);
        // The primary keys exist only after save has assigned them to these objects; ids holds the
        // first 甲 bill and the 乙 bill.
        ids = new Object[]{bills[0].getPkValue(), bills[2].getPkValue()};
    }

    @Test
    public void loadsByPrimaryKey() {
        DynamicObject[] named = QueryUtil.loadArray(ids, ENTITY, "amount");
        assertEquals(2, named.length);
        // named[0] is the amount-0 bill because results come back in ascending key order; its
        // customer is null because only amount was selected.
        assertEquals(0, named[0].get("amount"));
        assertNull(named[0].get("customer"));
        // loadMap is keyed by primary key, so ids[1] picks the 乙 bill.
        assertEquals("乙", QueryUtil.loadMap(ids, ENTITY).get(ids[1]).get("customer"));
    }

    @Test
    public void loadsByConditions() {
        DynamicObject[] whole = QueryUtil.load(ENTITY, new QFilter("customer", "=", "甲").toArray());
        assertEquals(2, whole.length);
        assertEquals("甲", whole[1].get("customer"));
        DynamicObject single = QueryUtil.loadSingle(ENTITY, new QFilter("customer", "=", "乙").toArray(), "amount");
        assertEquals(2, single.get("amount"));
        assertNull(single.get("customer"));

        // No 丙 bill exists, so load gives an empty array and loadSingle gives null rather than
        // throwing.
        QFilter[] none = new QFilter("customer", "=", "丙").toArray();
        assertEquals(0, QueryUtil.load(ENTITY, none).length);
        assertNull(QueryUtil.loadSingle(ENTITY, none));
    }
}
