// 宿主平台的替身：标记已不推荐的 SDK 方法
package kd.sdk.annotation;

public @interface SdkDeprecated {
}
