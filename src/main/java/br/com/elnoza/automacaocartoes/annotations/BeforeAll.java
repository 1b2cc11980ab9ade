/*
 * Runtime-visible marker annotation with no attributes and no declared target restriction.
 */
package br.com.elnoza.automacaocartoes.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BeforeAll {

}
