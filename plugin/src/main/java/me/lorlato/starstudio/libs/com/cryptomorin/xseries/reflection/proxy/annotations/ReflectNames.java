package me.lorlato.starstudio.libs.com.cryptomorin.xseries.reflection.proxy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

/**
 * An alternative to {@link ReflectName} to support multiple versions of
 * Minecraft with each different mapping type.
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ApiStatus.Internal
public @interface ReflectNames {
    // Runtime retention keeps this array readable by reflection; it is marked internal, so code
    // outside the library should not rely on it.
    ReflectName[] value();
}
