/*
 * Keeps one JVM-wide concurrent set of rebate names marked as running; every method is static and
 * shares it, so a mark outlives the thread that set it until reset is called.
 */
package kd.mpscmm.msrcs.engine.common;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 任务状态管理，按业务记录是否在运行 */
public class TaskStatusManager {
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    /** 准备运行，标记业务为运行中 */
    public static void readyRun(String rebateName) {
        setRun(rebateName);
    }

    /** 标记业务为运行中 */
    public static void setRun(String rebateName) {
        // Adding a name already present changes nothing; a null name throws NullPointerException,
        // because the concurrent key set rejects nulls.
        RUNNING.add(rebateName);
    }

    /** 业务是否在运行 */
    public static boolean isRun(String rebateName) {
        return RUNNING.contains(rebateName);
    }

    /** 清除业务的运行标记 */
    public static void reset(String rebateName) {
        RUNNING.remove(rebateName);
    }
}
