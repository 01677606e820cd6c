/*
 * Drives RebateEngine end to end. One test checks that a second start under a name already running
 * is refused and logged. The other runs a successful, an empty and a failing sub-task and checks
 * each log. Both tests read the logs by the test thread's trace id, which serves as the task id
 * and main task id.
 */
package kd.mpscmm.msrcs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msrcs.common.util.QueryUtil;
import kd.mpscmm.msrcs.engine.enginer.RebateTaskInfo;

public class RebateEngineTest {
    /**
     * Expected both as the message of the refused KDBizException and as the errmsg of the refused
     * attempt's task log.
     */
    private static final String BUSY = "后台正在计算中，请稍候再试。";

    @Test
    public void refusesSecondStartWhileRunning() throws InterruptedException {
        // get by itself marks the name as running, which is why the second get is refused before
        // run is ever called.
        RebateEngine first = RebateEngine.get("refuse");
        try {
            RebateEngine.get("refuse");
            fail();
        } catch (KDBizException e) {
            assertEquals(BUSY, e.getMessage());
        }
        // The refused attempt still writes its own task log, with status D, under the same trace
        // id.
        assertEquals("D", taskLog(new QFilter("errmsg", "=", BUSY)).get("status"));
        first.run();
        awaitEnd("refuse");
        // A run with no tasks finishes with status C and a total count of 0.
        assertEquals("C", taskLog(new QFilter("totalcount", "=", 0)).get("status"));
    }

    @Test
    public void runsTasksAndLogsEachOutcome() throws InterruptedException {
        for (String amount : new String[]{"100.00", "201.00"}) {
            DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("engine_bill");
            bill.set("customer", "甲");
            bill.set("amount", new BigDecimal(amount));
            BusinessDataServiceHelper.save(new DynamicObject[]{bill});
        }
        RebateEngine engine = RebateEngine.get("run");
        BigDecimal rate = new BigDecimal("0.05");
        engine.addTask(new RebateTaskInfo("engine_bill", new QFilter("customer", "=", "甲").toArray(), rate));
        engine.addTask(new RebateTaskInfo("engine_bill", new QFilter("customer", "=", "乙").toArray(), rate));
        engine.addTask(new RebateTaskInfo("engine_unknown", new QFilter("customer", "=", "甲").toArray(), rate));
        engine.run();
        awaitEnd("run");

        // A set is used because the order of the sub-task logs is not asserted.
        Set<String> outcomes = new HashSet<>();
        for (DynamicObject log : QueryUtil.load("msrcs_subtasklog", new QFilter("maintaskid", "=", traceId()).toArray())) {
            outcomes.add(log.get("status") + ":" + log.get("desc"));
        }
        // For 甲, 100.00 + 201.00 = 301.00, and times 0.05 that is 15.05. 乙 has no bills, and
        // engine_unknown was never saved, so loading it fails.
        assertTrue(outcomes.contains("C:返利金额：15.05"));
        assertTrue(outcomes.contains("C:无满足条件的记录"));
        assertTrue(outcomes.contains("D:初始化输入条件时出错：实体不存在：engine_unknown"));
        DynamicObject taskLog = taskLog(new QFilter("totalcount", "=", 3));
        assertEquals("D", taskLog.get("status"));
        // The empty sub-task counts as a success, so the totals are two successes and one error,
        // and the one error leaves the task in status D.
        assertEquals(2, taskLog.get("successcount"));
        assertEquals(1, taskLog.get("errorcount"));
    }

    private static String traceId() {
        return RequestContext.get().getTraceId();
    }

    private static DynamicObject taskLog(QFilter filter) {
        // Both tests run on the same thread and so share one trace id, and a refused start adds an
        // extra task log; the second filter picks the intended row.
        return QueryUtil.loadSingle("msrcs_tasklog", new QFilter[]{new QFilter("taskid", "=", traceId()), filter});
    }

    private static void awaitEnd(String rebateName) throws InterruptedException {
        // Waits at most 100 × 50 ms, about five seconds, before asserting that the name is no
        // longer running.
        for (int i = 0; i < 100 && RebateEngine.isRun(rebateName); i++) {
            Thread.sleep(50);
        }
        assertFalse(RebateEngine.isRun(rebateName));
    }
}
