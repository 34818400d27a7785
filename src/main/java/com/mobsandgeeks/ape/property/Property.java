/*
 * Marks operation fields that PropertyPanel can edit, kept at runtime so reflection can read it.
 * Float.MAX_VALUE for scale or offset means unset, and an Integer valueType selects whole-unit
 * steps and display.
 */
package com.mobsandgeeks.ape.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {

    Class valueType() default Float.class;

    int nameResId();

    float min();

    float max();

    float scale() default Float.MAX_VALUE;

    float offset() default Float.MAX_VALUE;

    int order();

}
