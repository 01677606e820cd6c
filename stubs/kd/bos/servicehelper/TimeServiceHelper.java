// 宿主平台的替身：当前时间
package kd.bos.servicehelper;

public class TimeServiceHelper {
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
