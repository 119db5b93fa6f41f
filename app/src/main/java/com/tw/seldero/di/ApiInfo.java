/*
 * Runtime-retained qualifier annotation for telling apart injected values of one type.
 */
package com.tw.seldero.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiInfo {
}
