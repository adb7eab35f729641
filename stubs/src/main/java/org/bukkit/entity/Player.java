// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends HumanEntity {
    boolean isOnline();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
