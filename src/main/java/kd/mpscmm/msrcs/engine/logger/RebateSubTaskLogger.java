/*
 * Creates and updates sub-task log rows, keyed by main task id and task id. Each update loads the
 * matching rows, changes them in memory and saves them back in one call.
 */
package kd.mpscmm.msrcs.engine.logger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msrcs.common.util.QueryUtil;
import kd.mpscmm.msrcs.engine.enginer.RebateTaskInfo;

/**
 * 子任务日志（msrcs_subtasklog）
 * 状态：A 准备，C 成功，D 终止
 */
public class RebateSubTaskLogger {
    private static final String ENTITY = "msrcs_subtasklog";

    /** 新增子任务日志 */
    public static void batchAddNewLog(String mainTaskId, String taskId, RebateTaskInfo taskInfo) {
        // Writes exactly one row, in status A; later updates find it by its two ids.
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        log.set("maintaskid", mainTaskId);
        log.set("taskid", taskId);
        log.set("entityname", taskInfo.getEntityName());
        log.set("status", "A");
        BusinessDataServiceHelper.save(new DynamicObject[]{log});
    }

    /** 终止子任务，记录原因 */
    public static void batchUpdateLogForTermination(String mainTaskId, String taskId, String desc, Exception e) {
        QFilter[] filters = {new QFilter("maintaskid", "=", mainTaskId), new QFilter("taskid", "=", taskId)};
        // No status filter applies here, so termination overwrites any state. The description is
        // desc, a full-width colon and the exception message, as in
        // "初始化输入条件时出错：实体不存在：engine_unknown".
        update(QueryUtil.load(ENTITY, filters), "D", desc + "：" + e.getMessage());
    }

    /** 仍在准备状态的子任务置为成功 */
    public static void updateSuccessIfIsReadyForEnd(String mainTaskId, String taskId, String desc) {
        QFilter[] filters = {new QFilter("maintaskid", "=", mainTaskId), new QFilter("taskid", "=", taskId),
                new QFilter("status", "=", "A")};
        // The status filter makes this a no-op for a row that was already terminated, so a late
        // success cannot overwrite D.
        update(QueryUtil.load(ENTITY, filters), "C", desc);
    }

    private static void update(DynamicObject[] logs, String status, String desc) {
        // When no row matches, nothing is changed and an empty array is saved.
        for (DynamicObject log : logs) {
            log.set("status", status);
            log.set("desc", desc);
        }
        BusinessDataServiceHelper.save(logs);
    }
}
