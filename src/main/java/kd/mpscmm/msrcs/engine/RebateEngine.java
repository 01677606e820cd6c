/*
 * Runs a batch of rebate calculation tasks in the background and records progress and outcome
 * through RebateLogger. get rejects a business name that TaskStatusManager reports as running,
 * otherwise claims it and returns a fresh engine. Callers then addTask and call run. run hands
 * runSub to a single background thread, which submits every task to a ten-thread pool, waits on
 * each future and marks the whole task finished or errored. The business name is reset in a
 * finally block once all futures have been waited on. taskList, index, futures and rebateLogger
 * are shared between the caller and the worker threads.
 */
package kd.mpscmm.msrcs.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.thread.ThreadLifeCycleManager;
import kd.bos.threads.impl.RequestContextRunnable;
import kd.mpscmm.msrcs.common.model.TaskResult;
import kd.mpscmm.msrcs.engine.common.TaskStatusManager;
import kd.mpscmm.msrcs.engine.enginer.RebateEnginerFactory;
import kd.mpscmm.msrcs.engine.enginer.RebateTaskInfo;
import kd.mpscmm.msrcs.engine.logger.RebateLogger;
import kd.mpscmm.msrcs.engine.logger.RebateSubTaskLogger;

/**
 * 引擎类 ，添加任务，运行任务
 */
public class RebateEngine {
    /**
     * 日志
     */
    private static Log logger = LogFactory.getLog(RebateEngine.class);
    /**
     * 业务：返利
     */
    private String rebateName;

    /**
     * 子任务列表
     */
    List<RebateTaskInfo> taskList = new ArrayList<>();

    /**
     * 任务计数
     */
    AtomicInteger index = new AtomicInteger(1);
    /**
     * One future is added per submitted sub-task in submission order. runSub waits on all of them,
     * and the list is never cleared.
     */
    private List<Future> futures = new ArrayList<>();

    /**
     * Progress log for the whole batch: readied in get, then given totals, descriptions and the
     * final status from the background thread.
     */
    private RebateLogger rebateLogger = new RebateLogger();


    /**
     * 获取引擎实例（不可重复运行）
     *
     * @param rebateName 业务
     * @return 引擎实例
     */
    public final static RebateEngine get(String rebateName) {
        // The caller's trace id becomes the main task id under which the batch is logged.
        String taskId = RequestContext.get().getTraceId();
        RebateEngine rebateEngine = new RebateEngine();
        // The log is readied before the running check, so a rejected attempt is still recorded
        // along with its error message.
        rebateEngine.rebateLogger.readyTask(taskId, "A", "进入计算");
        if (isRun(rebateName)) {
            rebateEngine.rebateLogger.setTaskError("后台正在计算中，请稍候再试。");
            throw new KDBizException("后台正在计算中，请稍候再试。");
        }
        // Claims the business name. The background thread started by run releases it through
        // TaskStatusManager.reset.
        TaskStatusManager.readyRun(rebateName);
        rebateEngine.rebateName = rebateName;
        return rebateEngine;
    }

    /**
     * 根据指定的业务，是否在运行
     *
     * @param rebateName 业务
     * @return true：在运行当前业务的任务，false：没有在运行当前业务的任务
     */
    public final static boolean isRun(String rebateName) {
        return TaskStatusManager.isRun(rebateName);
    }

    /**
     * 添加一个任务，可自定义
     *
     * @param rebateCalcTaskInfo 任务信息
     */
    public final void addTask(RebateTaskInfo rebateCalcTaskInfo) {
        // Tasks must be added before run, because runSub iterates taskList on another thread.
        taskList.add(rebateCalcTaskInfo);
    }

    /**
     * 运行引擎
     * 此执行是异步的
     */
    public final void run() {
        // A one-thread pool only moves the batch off the calling thread. Calling shutdown right
        // after execute lets that thread end when the job completes, without blocking the caller.
        ExecutorService mainExecutorService = Executors.newFixedThreadPool(1);

        // Read here because the worker thread runs under a separate request context created for
        // the pool.
        String taskId = RequestContext.get().getTraceId();
        logger.info(taskId + " rebate: engine is ready: taskSize(" + taskList.size() + ")");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long beginTime = TimeServiceHelper.getTimeStamp();
                logger.info(taskId + " rebate: engine is begin ");
                try {
                    // The total equals the number of tasks queued before run, since runSub submits
                    // each one.
                    rebateLogger.setTotalCount(taskList.size());
                    runSub(taskId);
                } catch (Exception e) {
                    // Sub-task failures are collected inside runSub, so this catch sees errors
                    // from setup, waiting or final logging, and logs only their message.
                    logger.error(taskId + " rebate: engine is running exception:" + e.getMessage());
                } finally {
                    // Done in finally so the business name is released even when runSub throws,
                    // letting a later get succeed.
                    TaskStatusManager.reset(rebateName);
                }
                logger.info(taskId + " rebate: engine is end,cost: " + (TimeServiceHelper.getTimeStamp() - beginTime));
            }
        };
        // Gives the pooled thread a request context so platform calls inside it work, and wraps it
        // for thread life-cycle management.
        runnable = new RequestContextRunnable(runnable, RequestContextCreator.createForThreadPool());
        runnable = ThreadLifeCycleManager.wrapRunnable(runnable);
        mainExecutorService.execute(runnable);
        mainExecutorService.shutdown();
    }

    /**
     * 运行子线程，并等待所有子任务结束后记录结果
     */
    private void runSub(String mainTaskId) {
        rebateLogger.appendDesc("任务准备中");
        // At most ten sub-tasks run at once; the rest wait in the pool's queue.
        ExecutorService subExecutorService = Executors.newFixedThreadPool(10);

        for (RebateTaskInfo rebateTaskInfo : taskList) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Each sub-task marks the business as running while it works.
                    TaskStatusManager.setRun(rebateName);
                    // index counts submissions, not this task's position. It starts at 1 and rises
                    // after each submit, so with three quickly submitted tasks each may log 4.
                    logger.info(mainTaskId + " rebate: engine sub is running ,idx = " + index.get());
                    rebateTaskInfo.setMainTaskid(mainTaskId);
                    // The sub-task id is the trace id of the worker's own request context, kept
                    // apart from mainTaskId.
                    rebateTaskInfo.setTaskId(RequestContext.get().getTraceId());
                    RebateSubTaskLogger.batchAddNewLog(mainTaskId, rebateTaskInfo.getTaskId(), rebateTaskInfo);
                    try {
                        RebateEnginerFactory.get().execute(rebateTaskInfo);
                    } catch (Exception e) {
                        // The sub-log is marked terminated, then the exception is rethrown so
                        // future.get fails and the task counts as an error.
                        RebateSubTaskLogger.batchUpdateLogForTermination(mainTaskId, rebateTaskInfo.getTaskId(), "初始化输入条件时出错", e);
                        throw new RuntimeException(e.getMessage(), e);
                    }
                    // Reached only when execute returns normally. The sub-log becomes success if
                    // it is still ready-for-end, with the no-matching-records message.
                    RebateSubTaskLogger.updateSuccessIfIsReadyForEnd(mainTaskId, rebateTaskInfo.getTaskId(), "无满足条件的记录");
                    logger.info(mainTaskId + " rebate: engine sub is end ,idx = " + index.get());
                }
            };
            runnable = new RequestContextRunnable(runnable, RequestContextCreator.createForThreadPool());
            runnable = ThreadLifeCycleManager.wrapRunnable(runnable);
            Future future = subExecutorService.submit(runnable);
            futures.add(future);
            index.incrementAndGet();
        }
        rebateLogger.appendDesc("任务准备完成");
        // shutdown refuses new work but lets every task already submitted run to completion.
        subExecutorService.shutdown();
        rebateLogger.setTaskRunning("任务运行中");
        logger.info(mainTaskId + " rebate: engine check runstatus begin");

        TaskResult taskResult = new TaskResult();

        // future.get blocks in submission order, so this loop returns only after every sub-task
        // has ended.
        for (Future future : futures) {

            try {
                // A failed sub-task surfaces here as an ExecutionException wrapping the
                // RuntimeException thrown inside the task.
                future.get();
                taskResult.addSuccess();
            } catch (Exception e) {
                taskResult.addError(e.getMessage());
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    taskResult.appendErrMsg(stackTraceElement.toString());
                }
                logger.info(mainTaskId + " rebate: isError:" + e.getMessage(), e);
            }
        }
        //记录
        if (taskResult.getErrorCount() > 0) {
            rebateLogger.setTaskError(taskResult);
        } else {
            rebateLogger.setTaskFinish();
        }
    }


}
