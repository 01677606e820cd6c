// 宿主平台的替身：在给定请求上下文下运行
package kd.bos.threads.impl;

import kd.bos.context.RequestContext;

public class RequestContextRunnable implements Runnable {
    private final Runnable runnable;
    private final RequestContext context;

    public RequestContextRunnable(Runnable runnable, RequestContext context) {
        this.runnable = runnable;
        this.context = context;
    }

    @Override
    public void run() {
        RequestContext.set(context);
        runnable.run();
    }
}
