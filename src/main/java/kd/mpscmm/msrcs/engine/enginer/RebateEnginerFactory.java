/*
 * Hands out a new, unshared calculator on every call.
 */
package kd.mpscmm.msrcs.engine.enginer;

/** 计算器工厂 */
public class RebateEnginerFactory {
    /** 获取返利计算器 */
    public static RebateEnginer get() {
        return new RebateEnginer();
    }
}
