/*
 * Kept at run time so field annotations can be read by reflection; an empty click means no method
 * is named.
 */
package com.dorvalin.zydroid.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：id 为控件的资源 id，click 为点击时调用的页面方法名（参数为 View）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ZyInjector {
	int id();

	String click() default "";
}
