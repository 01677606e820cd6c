/*
 * Holds one task log row per instance and writes it back through the data service after every
 * change. The stored status, description and counts therefore track each step as it happens.
 */
package kd.mpscmm.msrcs.engine.logger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msrcs.common.model.TaskResult;

/**
 * 任务日志（msrcs_tasklog），每次变更即保存
 * 状态：A 准备，B 运行中，C 完成，D 出错
 */
public class RebateLogger {
    /**
     * Null until readyTask runs; every other method dereferences it, so readyTask must be called
     * first.
     */
    private DynamicObject log;

    /** 新建任务日志 */
    public void readyTask(String taskId, String status, String desc) {
        log = BusinessDataServiceHelper.newDynamicObject("msrcs_tasklog");
        log.set("taskid", taskId);
        log.set("status", status);
        log.set("desc", desc);
        save();
    }

    /** 追加描述 */
    public void appendDesc(String desc) {
        // Descriptions are joined with a full-width semicolon; if the earlier description was
        // null, it becomes the text "null".
        log.set("desc", log.get("desc") + "；" + desc);
        save();
    }

    /** 记录子任务总数 */
    public void setTotalCount(int totalCount) {
        log.set("totalcount", totalCount);
        save();
    }

    /** 置为运行中并追加描述 */
    public void setTaskRunning(String desc) {
        // The status change is saved by appendDesc, which saves the whole row.
        log.set("status", "B");
        appendDesc(desc);
    }

    /** 置为出错 */
    public void setTaskError(String errMsg) {
        log.set("status", "D");
        log.set("errmsg", errMsg);
        save();
    }

    /** 置为出错，并记录成功数、失败数 */
    public void setTaskError(TaskResult taskResult) {
        // The counts are set before delegating, so the single save in setTaskError stores them
        // together with status D.
        log.set("successcount", taskResult.getSuccessCount());
        log.set("errorcount", taskResult.getErrorCount());
        setTaskError(taskResult.getErrMsg());
    }

    /** 置为完成 */
    public void setTaskFinish() {
        log.set("status", "C");
        save();
    }

    private void save() {
        BusinessDataServiceHelper.save(new DynamicObject[]{log});
    }
}
