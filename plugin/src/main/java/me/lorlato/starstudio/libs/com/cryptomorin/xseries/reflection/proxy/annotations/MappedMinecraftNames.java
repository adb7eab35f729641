package me.lorlato.starstudio.libs.com.cryptomorin.xseries.reflection.proxy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An alternative to {@link MappedMinecraftName} to support multiple versions of
 * Minecraft with each different mapping type.
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MappedMinecraftNames {
    // Runtime retention keeps this array readable by reflection; the declaration also allows an
    // empty array.
    MappedMinecraftName[] value();
}
