// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit;

/** The sounds that config.yml may name for a teleport. */
public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK
}
