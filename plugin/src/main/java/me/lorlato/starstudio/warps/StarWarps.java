/*
 * Entry point that builds the warp services in dependency order, wires one shared command handler
 * to the warp commands, registers two event listeners, and shuts down on disable. Config, messages
 * and storage come first, because WarpManager needs the storage and name pattern and
 * TeleportManager needs config, messages and warps. reloadPlugin refreshes these same objects in
 * place and never reassigns the fields, so the command handler and listeners keep valid
 * references.
 */
package me.lorlato.starstudio.warps;

import java.util.Objects;

import me.lorlato.starstudio.warps.command.StarWarpsCommand;
import me.lorlato.starstudio.warps.config.PluginConfig;
import me.lorlato.starstudio.warps.gui.WarpMenuListener;
import me.lorlato.starstudio.warps.listener.PlayerListener;
import me.lorlato.starstudio.warps.message.MessageService;
import me.lorlato.starstudio.warps.storage.WarpStorage;
import me.lorlato.starstudio.warps.teleport.TeleportManager;
import me.lorlato.starstudio.warps.warp.WarpManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class StarWarps extends JavaPlugin {
    private PluginConfig pluginConfig;
    private MessageService messageService;
    private WarpStorage warpStorage;
    private WarpManager warpManager;
    private TeleportManager teleportManager;

    @Override
    public void onEnable() {
        // With replace set to false, Bukkit writes each bundled file only when it is missing on
        // disk, so edited copies of config.yml, messages.yml and warps.yml survive restarts.
        saveDefaultConfig();
        saveResource("messages.yml", false);
        saveResource("warps.yml", false);
        pluginConfig = new PluginConfig(this);
        messageService = new MessageService(this);
        warpStorage = new WarpStorage(this);
        warpManager = new WarpManager(warpStorage, pluginConfig.warpNamePattern());
        // Stored warps are loaded here, before any command or listener is registered, so the count
        // in the final log line already includes them.
        warpManager.reload();
        teleportManager = new TeleportManager(this, pluginConfig, messageService, warpManager);

        StarWarpsCommand command = new StarWarpsCommand(this, pluginConfig, messageService, warpManager, teleportManager);
        // getCommand returns null for a command not declared in plugin.yml, and requireNonNull
        // turns that into an exception that aborts enabling. One handler instance serves every
        // command and branches on the command name.
        Objects.requireNonNull(getCommand("warp")).setExecutor(command);
        Objects.requireNonNull(getCommand("warp")).setTabCompleter(command);
        Objects.requireNonNull(getCommand("warps")).setExecutor(command);
        Objects.requireNonNull(getCommand("warps")).setTabCompleter(command);
        Objects.requireNonNull(getCommand("setwarp")).setExecutor(command);
        Objects.requireNonNull(getCommand("setwarp")).setTabCompleter(command);
        Objects.requireNonNull(getCommand("delwarp")).setExecutor(command);
        Objects.requireNonNull(getCommand("delwarp")).setTabCompleter(command);
        Objects.requireNonNull(getCommand("warpinfo")).setExecutor(command);
        Objects.requireNonNull(getCommand("warpinfo")).setTabCompleter(command);
        Objects.requireNonNull(getCommand("warpreload")).setExecutor(command);

        Bukkit.getPluginManager().registerEvents(new PlayerListener(teleportManager), this);
        Bukkit.getPluginManager().registerEvents(new WarpMenuListener(teleportManager, pluginConfig, messageService, warpManager), this);
        getLogger().info("StarWarps enabled with " + warpManager.all().size() + " warps.");
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that threw before these fields were assigned.
        if (teleportManager != null) teleportManager.cancelAll();
        if (warpManager != null) warpManager.save();
    }

    public void reloadPlugin() {
        // config.yml is re-read from disk before PluginConfig refreshes, and the new name pattern
        // is handed to WarpManager before the warps are reloaded. Exceptions propagate out of this
        // method, and StarWarpsCommand.reload catches RuntimeException and sends reload-failed.
        reloadConfig();
        pluginConfig.reload();
        warpManager.setNamePattern(pluginConfig.warpNamePattern());
        messageService.reload();
        warpManager.reload();
        teleportManager.cancelAll();
    }
}
