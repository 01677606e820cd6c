/*
 * Sums the amount of every record the sub-task's filters select, applies the rate, and marks that
 * sub-task's log successful with the rounded rebate.
 */
package kd.mpscmm.msrcs.engine.enginer;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msrcs.common.util.QueryUtil;
import kd.mpscmm.msrcs.engine.logger.RebateSubTaskLogger;

/** 返利计算器：按子任务的条件计算返利金额 */
public class RebateEnginer {
    /** 计算返利：满足条件的单据金额之和乘以返利比例，记入子任务日志；无满足条件的记录时不改日志 */
    public void execute(RebateTaskInfo taskInfo) {
        DynamicObject[] records = QueryUtil.load(taskInfo.getEntityName(), taskInfo.getFilters(), "amount");
        if (records.length == 0) {
            return;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (DynamicObject record : records) {
            sum = sum.add((BigDecimal) record.get("amount"));
        }
        // Example: amounts 100.00 and 201.00 at rate 0.05 give 301.00 × 0.05 = 15.0500, which
        // rounds half up to 15.05.
        BigDecimal rebate = sum.multiply(taskInfo.getRate()).setScale(2, RoundingMode.HALF_UP);
        // This changes only a sub-task log still in status A, so a row already terminated with D
        // stays D.
        RebateSubTaskLogger.updateSuccessIfIsReadyForEnd(taskInfo.getMainTaskid(), taskInfo.getTaskId(), "返利金额：" + rebate);
    }
}
