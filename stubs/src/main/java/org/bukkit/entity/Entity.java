// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Declares only some of Paper's Entity methods.
 */
public interface Entity extends CommandSender {
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    EntityScheduler getScheduler();

    CompletableFuture<Boolean> teleportAsync(Location location);
}
