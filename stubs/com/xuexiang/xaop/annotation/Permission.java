// 替身：代替 XAOP 库的 @Permission 注解（仓库中取不到该库），只实现本应用用到的成员。
// 本工程不做 AOP 织入，注解只作标记，不会自动申请权限。
package com.xuexiang.xaop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Permission {
    /** 需要的权限（或权限组）名 */
    String[] value();
}
