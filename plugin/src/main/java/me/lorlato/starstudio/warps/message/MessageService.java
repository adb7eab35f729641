package me.lorlato.starstudio.warps.message;

import java.io.File;
import java.util.Map;

import me.lorlato.starstudio.warps.StarWarps;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Words every answer as messages.yml does, in MiniMessage format.
 */
public final class MessageService {
    private final StarWarps plugin;
    private YamlConfiguration messages;

    public MessageService(StarWarps plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Reads messages.yml from the data folder again.
     */
    public void reload() {
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    public void send(CommandSender sender, String key, Map<String, ?> variables) {
        sender.sendMessage(message(key, variables));
    }

    /**
     * Sends each line of a message that messages.yml holds as a list.
     */
    public void sendLines(CommandSender sender, String key, Map<String, ?> variables) {
        messages.getStringList(key).forEach(line -> sender.sendMessage(parse(line, variables)));
    }

    public void actionBar(Player player, String key, Map<String, ?> variables) {
        player.sendActionBar(message(key, variables));
    }

    /**
     * Builds the message of that key; a key missing from messages.yml shows as itself.
     */
    public Component message(String key, Map<String, ?> variables) {
        return parse(messages.getString(key, key), variables);
    }

    private Component parse(String text, Map<String, ?> variables) {
        // Each variable is an unparsed tag, so a value such as a warp name can't change the formatting.
        TagResolver.Builder resolver = TagResolver.builder();
        variables.forEach((name, value) -> resolver.resolver(Placeholder.unparsed(name, String.valueOf(value))));
        return MiniMessage.miniMessage().deserialize(text, resolver.build());
    }
}
