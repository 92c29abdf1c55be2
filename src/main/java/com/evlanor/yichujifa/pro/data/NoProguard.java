package com.evlanor.yichujifa.pro.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * 这个annotation加上的方法，或者类不会被混淆
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NoProguard {
}
