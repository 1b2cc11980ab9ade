/*
 * Runtime-visible marker annotation that may be placed only on methods, with no attributes.
 */
package br.com.elnoza.automacaocartoes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterAll {
}
