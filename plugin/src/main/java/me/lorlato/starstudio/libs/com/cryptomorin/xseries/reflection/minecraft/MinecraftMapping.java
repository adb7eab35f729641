package me.lorlato.starstudio.libs.com.cryptomorin.xseries.reflection.minecraft;

/**
 * Minecraft names mapping types.
 */
public enum MinecraftMapping {
    /**
     * Each constant names one mapping type a Minecraft name can be written in.
     */
    MOJANG, OBFUSCATED, SPIGOT
}
