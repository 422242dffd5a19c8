/*
 * A runtime method mark read by HttpCall. true selects the trade URL as base; false or no mark
 * selects the API URL.
 */
package com.melritec.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The request goes to the trade server of the selected host environment. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IsTrade {
    boolean value();
}
