// 替身：代替 XAOP 库的 @SingleClick 注解（仓库中取不到该库），只实现本应用用到的成员。
// 本工程不做 AOP 织入，注解只作标记，防重复点击不生效。
package com.xuexiang.xaop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SingleClick {
    /** 两次点击的最小间隔（毫秒） */
    long value() default 1000;
}
