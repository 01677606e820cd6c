/*
 * Seeds three bills, queues four sub-tasks on one rebate engine and starts it. Then it waits for
 * the engine to finish and prints the task log and every sub-task log stored under this thread's
 * trace id.
 */
package kd.mpscmm.msrcs.example;

import java.math.BigDecimal;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msrcs.common.util.QueryUtil;
import kd.mpscmm.msrcs.engine.RebateEngine;
import kd.mpscmm.msrcs.engine.enginer.RebateTaskInfo;

/** 示例：保存几张单据，按客户计算返利，打印任务日志与子任务日志 */
public class RebateExample {
    public static void main(String[] args) throws InterruptedException {
        // Flat customer and amount pairs, which the loop reads two at a time.
        String[] bills = {"客户甲", "100.00", "客户甲", "201.00", "客户乙", "80.00"};
        for (int i = 0; i < bills.length; i += 2) {
            DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("example_bill");
            bill.set("customer", bills[i]);
            bill.set("amount", new BigDecimal(bills[i + 1]));
            BusinessDataServiceHelper.save(new DynamicObject[]{bill});
        }
        RebateEngine engine = RebateEngine.get("返利");
        BigDecimal rate = new BigDecimal("0.05");
        // 客户甲 yields 301.00 × 0.05 = 15.05 and 客户乙 yields 80.00 × 0.05 = 4.00; 客户丙 has no bills.
        for (String customer : new String[]{"客户甲", "客户乙", "客户丙"}) {
            engine.addTask(new RebateTaskInfo("example_bill", new QFilter("customer", "=", customer).toArray(), rate));
        }
        // No example_none rows are ever saved, so this sub-task fails when it loads, as the
        // unknown entity does in RebateEngineTest.
        engine.addTask(new RebateTaskInfo("example_none", new QFilter("customer", "=", "客户甲").toArray(), rate));
        engine.run();
        // Polls at most 300 times at 100 ms, about 30 seconds; if the engine is still running
        // then, the logs are printed as they stand.
        for (int i = 0; i < 300 && RebateEngine.isRun("返利"); i++) {
            Thread.sleep(100);
        }
        // The logs are keyed by the trace id of the thread that created the engine, so the lookup
        // must run on this same thread.
        String taskId = RequestContext.get().getTraceId();
        DynamicObject log = QueryUtil.loadSingle("msrcs_tasklog", new QFilter("taskid", "=", taskId).toArray());
        System.out.println("任务：" + log.get("status") + " " + log.get("desc") + " 总数 " + log.get("totalcount")
                + " 成功 " + log.get("successcount") + " 失败 " + log.get("errorcount"));
        for (DynamicObject sub : QueryUtil.load("msrcs_subtasklog", new QFilter("maintaskid", "=", taskId).toArray())) {
            System.out.println("子任务：" + sub.get("entityname") + " " + sub.get("status") + " " + sub.get("desc"));
        }
    }
}
