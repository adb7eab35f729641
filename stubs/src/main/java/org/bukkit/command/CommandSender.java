// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
