/*
 * Builds a paged chest menu of the warps a player has permission for and opens it for that player.
 * open filters WarpManager's list through PluginConfig.hasWarpPermission, fills at most 45 slots
 * of the chosen page, and records in a fresh Holder which warp name each slot shows. Arrows are
 * added only where a previous or next page exists. The Holder is the inventory's owner, so a click
 * listener can recognise the menu and read its page and slot-to-warp map back without keeping
 * state of its own.
 */
package me.lorlato.starstudio.warps.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import me.lorlato.starstudio.warps.config.PluginConfig;
import me.lorlato.starstudio.warps.message.MessageService;
import me.lorlato.starstudio.warps.model.Warp;
import me.lorlato.starstudio.warps.warp.WarpManager;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A chest of six rows: the warps a player may use in the first five, previous and next in the last.
 */
public final class WarpMenu {
    /**
     * The chest has 54 slots: slots 0 to 44 show warps, and the bottom row holds the two arrows at
     * its ends.
     */
    static final int WARPS_PER_PAGE = 45;
    static final int PREVIOUS_SLOT = 45;
    static final int NEXT_SLOT = 53;

    private final PluginConfig config;
    private final MessageService messages;
    private final WarpManager warps;

    public WarpMenu(PluginConfig config, MessageService messages, WarpManager warps) {
        this.config = config;
        this.messages = messages;
        this.warps = warps;
    }

    /**
     * Opens the given page, counted from 0.
     */
    public void open(Player player, int page) {
        // Unusable warps are dropped before paging, so page boundaries count only the warps this
        // player may use.
        List<Warp> usable = warps.all().stream()
                .filter(warp -> config.hasWarpPermission(player, warp.getName()))
                .toList();
        Holder holder = new Holder(page);
        holder.inventory = Bukkit.createInventory(holder, 54, messages.message("menu-title", Map.of("page", page + 1)));
        // Index of the page's first warp: with 46 usable warps, page 1 starts at 45, so the loop
        // fills only slot 0.
        int first = page * WARPS_PER_PAGE;
        for (int slot = 0; slot < WARPS_PER_PAGE && first + slot < usable.size(); slot++) {
            String name = usable.get(first + slot).getName();
            holder.warps.put(slot, name);
            // The map entry and the pearl are set together, so a slot has a warp name exactly when
            // it shows a pearl.
            holder.inventory.setItem(slot, item(Material.ENDER_PEARL, messages.message("menu-warp", Map.of("name", name))));
        }
        if (page > 0) holder.inventory.setItem(PREVIOUS_SLOT, item(Material.ARROW, messages.message("menu-previous", Map.of())));
        // With 46 warps, page 0 gets a next arrow (0 + 45 < 46) but page 1 does not (45 + 45 is
        // not below 46).
        if (first + WARPS_PER_PAGE < usable.size()) holder.inventory.setItem(NEXT_SLOT, item(Material.ARROW, messages.message("menu-next", Map.of())));
        player.openInventory(holder.inventory);
    }

    private static ItemStack item(Material material, Component name) {
        ItemStack item = new ItemStack(material);
        item.editMeta(meta -> meta.displayName(name));
        return item;
    }

    /**
     * Marks an inventory as this menu, and keeps its page and the warp each slot shows.
     */
    public static final class Holder implements InventoryHolder {
        @Getter
        private final int page;
        private final Map<Integer, String> warps = new HashMap<>();
        /**
         * Set by open right after the Holder is built, because createInventory needs the Holder as
         * owner first.
         */
        private Inventory inventory;

        private Holder(int page) {
            this.page = page;
        }

        /**
         * Returns the name of the warp in that slot, or null.
         */
        public String warpAt(int slot) {
            return warps.get(slot);
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
