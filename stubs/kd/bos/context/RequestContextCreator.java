// 宿主平台的替身：为线程池创建新的请求上下文
package kd.bos.context;

public class RequestContextCreator {
    public static RequestContext createForThreadPool() {
        return new RequestContext();
    }
}
