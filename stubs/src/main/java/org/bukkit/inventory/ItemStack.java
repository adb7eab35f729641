// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.inventory;

import java.util.function.Consumer;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * getItemMeta here writes straight into the stack, unlike Paper, whose meta is a copy that needs
 * setItemMeta.
 */
public class ItemStack {
    private final Material type;
    private Component displayName;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return new ItemMeta() {
            @Override
            public Component displayName() {
                return displayName;
            }

            @Override
            public void displayName(Component name) {
                displayName = name;
            }
        };
    }

    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        consumer.accept(getItemMeta());
        return true;
    }
}
