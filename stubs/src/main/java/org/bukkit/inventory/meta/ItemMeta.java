// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    Component displayName();

    void displayName(Component displayName);
}
