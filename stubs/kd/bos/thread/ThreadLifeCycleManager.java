// 宿主平台的替身：线程生命周期管理
package kd.bos.thread;

public class ThreadLifeCycleManager {
    public static Runnable wrapRunnable(Runnable runnable) {
        return runnable;
    }
}
