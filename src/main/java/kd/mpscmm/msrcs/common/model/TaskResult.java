/*
 * Tallies the outcomes of a batch: addError bumps the error count and appends its message, while
 * appendErrMsg alone adds text without counting.
 */
package kd.mpscmm.msrcs.common.model;

/** 任务结果，统计成功数、失败数及错误信息 */
public class TaskResult {
    private int successCount;
    private int errorCount;
    private StringBuilder errMsg = new StringBuilder();

    /** 记录一次成功 */
    public void addSuccess() {
        successCount++;
    }

    /** 记录一次失败及其信息 */
    public void addError(String msg) {
        errorCount++;
        appendErrMsg(msg);
    }

    /** 追加一行错误信息 */
    public void appendErrMsg(String msg) {
        // Each message ends with a newline, so a non-empty getErrMsg ends with one; a null msg
        // appends the text "null".
        errMsg.append(msg).append('\n');
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getErrMsg() {
        return errMsg.toString();
    }
}
