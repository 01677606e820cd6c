/*
 * Carries one sub-task's inputs: the entity to load, its filters and the rate, all fixed at
 * construction. The main task id and sub-task id are set afterwards and are used to find the log
 * row.
 */
package kd.mpscmm.msrcs.engine.enginer;

import java.math.BigDecimal;

import kd.bos.orm.query.QFilter;

/** 子任务信息：来源单据、输入条件、返利比例 */
public class RebateTaskInfo {
    private String entityName;
    private QFilter[] filters;
    private BigDecimal rate;
    /**
     * Both ids stay null until their setters run; the calculator passes them to the sub-task
     * logger to find the row it updates.
     */
    private String mainTaskid;
    private String taskId;

    public RebateTaskInfo(String entityName, QFilter[] filters, BigDecimal rate) {
        this.entityName = entityName;
        // The array reference is stored as given, so later changes the caller makes to it show
        // through here.
        this.filters = filters;
        this.rate = rate;
    }

    public String getEntityName() {
        return entityName;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public String getMainTaskid() {
        return mainTaskid;
    }

    public void setMainTaskid(String mainTaskid) {
        this.mainTaskid = mainTaskid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
