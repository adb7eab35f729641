// Stand-in for the Paper server (stubs/): a console host that loads plug-in jars, runs their
// commands, events and ticks for players named on standard input, and prints what they would see.
package org.bukkit.craftbukkit;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class ConsoleServer implements Server, PluginManager {
    private final File pluginsFolder;
    private final PrintStream out;
    private final long tickMillis;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, ConsolePlayer> players = new HashMap<>();
    private final Sender console = new Sender("console", true);
    private long tick;

    /** Runs in folder (plug-ins keep their files in its plugins folder); a tick lasts tickMillis, 0 for no pause. */
    public ConsoleServer(File folder, PrintStream out, long tickMillis) {
        this.pluginsFolder = new File(folder, "plugins");
        this.out = out;
        this.tickMillis = tickMillis;
        // Only these two worlds ever exist, so getWorld answers null for any other name, whatever
        // a real server has loaded.
        for (String name : List.of("world", "world_nether")) worlds.put(name, () -> name);
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Loads the plug-in jars named as arguments, then takes the input lines that the README lists. */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out, 50);
        for (String jar : args) server.load(new File(jar));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException ignored) {
                // Input that can't be read ends like input that has ended: the server stops.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.run(lines);
    }

    public void load(File jar) {
        try {
            JavaPlugin plugin = JavaPluginLoader.load(jar, pluginsFolder, commands, permissionDefaults);
            plugins.add(plugin);
            plugin.onEnable();
        } catch (Exception exception) {
            Logger.getLogger("Minecraft").severe("Could not enable " + jar + ": " + exception);
        }
    }

    /** Takes lines until "stop", letting ticks pass while none is waiting or during "wait N"; then disables the plug-ins. */
    public void run(BlockingQueue<String> lines) throws InterruptedException {
        long waitUntil = 0;
        while (true) {
            String line = tick < waitUntil ? null : lines.poll(tickMillis, TimeUnit.MILLISECONDS);
            if (line == null) {
                if (tick < waitUntil) Thread.sleep(tickMillis);
                tick++;
                for (Task task : new ArrayList<>(tasks)) {
                    if (task.due <= tick && tasks.remove(task)) task.action.accept(task);
                }
            } else if (line.equals("stop")) {
                break;
            } else if (line.startsWith("wait ")) {
                waitUntil = tick + Long.parseLong(line.substring(5));
            } else {
                try {
                    handle(line.split(" ", -1));
                } catch (Exception exception) {
                    Throwable cause = exception.getCause() == null ? exception : exception.getCause();
                    Logger.getLogger("Minecraft").severe("Could not handle '" + line + "': " + cause);
                }
            }
        }
        for (JavaPlugin plugin : plugins) plugin.onDisable();
    }

    private void handle(String[] words) throws Exception {
        Sender sender = words[0].equals("console") ? console : players.computeIfAbsent(words[0], ConsolePlayer::new);
        ConsolePlayer player = sender instanceof ConsolePlayer named ? named : null;
        switch (words[1]) {
            case "tab" -> {
                PluginCommand command = command(words[2]);
                String[] args = Arrays.copyOfRange(words, 3, words.length);
                sender.print("tab", String.join(", ", command.getTabCompleter().onTabComplete(sender, command, words[2].substring(1), args)));
            }
            case "move" -> {
                World world = words.length > 5 ? worlds.get(words[5]) : player.location.getWorld();
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0);
                callEvent(new PlayerMoveEvent(player, to));
                // The position changes even if a handler cancels the move; in Bukkit a cancelled
                // move keeps the player where they were.
                player.location = to;
            }
            case "click" -> {
                int slot = Integer.parseInt(words[2]);
                Inventory inventory = player.inventory;
                InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot);
                callEvent(event);
                if (!event.isCancelled() && slot < inventory.getSize() && inventory.getItem(slot) != null) {
                    sender.print("took", name(inventory.getItem(slot)));
                    inventory.setItem(slot, null);
                }
            }
            case "op" -> sender.op = true;
            case "perm" -> sender.given.add(words[2]);
            case "quit" -> {
                callEvent(new PlayerQuitEvent(player));
                player.online = false;
                players.remove(player.name);
                sender.print("left", "the game");
            }
            default -> {
                PluginCommand command = command(words[1]);
                command.getExecutor().onCommand(sender, command, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }

    private PluginCommand command(String typed) {
        PluginCommand command = typed.startsWith("/") ? commands.get(typed.substring(1).toLowerCase(Locale.ROOT)) : null;
        if (command == null) throw new IllegalArgumentException("Unknown command " + typed);
        return command;
    }

    /**
     * Handlers run in registration order and their exceptions propagate; Bukkit orders them by
     * priority, honours ignoreCancelled and logs a failing handler instead of stopping.
     */
    private void callEvent(Event event) throws Exception {
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) handler.getKey().invoke(handler.getValue(), event);
        }
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    private static String name(ItemStack item) {
        Component name = item.getItemMeta().displayName();
        return name == null ? item.getType().name() : plain(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // getMethods finds only public handlers; Bukkit also registers non-public ones declared in
        // the listener class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(method, listener));
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new ConsoleInventory(owner, new ItemStack[size], plain(title));
    }

    private record ConsoleInventory(InventoryHolder getHolder, ItemStack[] items, String title) implements Inventory {
        @Override
        public int getSize() {
            return items.length;
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }
    }

    private final class Task implements ScheduledTask {
        private final long due;
        private final Consumer<ScheduledTask> action;

        private Task(long delay, Consumer<ScheduledTask> action) {
            // A delay below 1 runs a tick later here; Paper's entity scheduler rejects such a
            // delay.
            this.due = tick + Math.max(1, delay);
            this.action = action;
            tasks.add(this);
        }

        @Override
        public CancelledState cancel() {
            return tasks.remove(this) ? CancelledState.CANCELLED_BY_CALLER : CancelledState.CANCELLED_ALREADY;
        }
    }

    /**
     * The console, and the base of each player: has a permission when given it, or when plugin.yml's
     * default for it is true, or op (also where plugin.yml is silent) for an operator.
     */
    private class Sender implements CommandSender {
        final String name;
        final Set<String> given = new HashSet<>();
        boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        void print(String kind, String text) {
            out.println("[" + name + "] " + kind + ": " + text);
        }

        @Override
        public void sendMessage(String message) {
            print("chat", message);
        }

        @Override
        public void sendMessage(Component message) {
            print("chat", plain(message));
        }

        @Override
        public void sendActionBar(Component message) {
            print("action bar", plain(message));
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String node) {
            String fallback = String.valueOf(permissionDefaults.getOrDefault(node, "op"));
            return given.contains(node) || fallback.equals("true") || fallback.equals("op") && op;
        }
    }

    /** Joins the first time its name is used, standing in world at 0 64 0. */
    private final class ConsolePlayer extends Sender implements Player, EntityScheduler {
        private final UUID uniqueId;
        private Location location = new Location(worlds.get("world"), 0, 64, 0, 0, 0);
        private Inventory inventory;
        private boolean online = true;

        private ConsolePlayer(String name) {
            super(name, false);
            uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public UUID getUniqueId() {
            return uniqueId;
        }

        @Override
        public EntityScheduler getScheduler() {
            return this;
        }

        /**
         * The plugin and retired arguments are ignored, so a task still runs after its player has
         * quit, where Paper would call retired and skip the task.
         */
        @Override
        public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
            return new Task(1, task);
        }

        @Override
        public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
            return new Task(delayTicks, task);
        }

        /**
         * Moves at once and always completes with true; Paper's teleport may finish later or
         * complete with false.
         */
        @Override
        public CompletableFuture<Boolean> teleportAsync(Location target) {
            location = target;
            print("teleport", String.format(Locale.ROOT, "%s %.2f %.2f %.2f", target.getWorld().getName(), target.getX(), target.getY(), target.getZ()));
            return CompletableFuture.completedFuture(true);
        }

        @Override
        public InventoryView openInventory(Inventory opened) {
            inventory = opened;
            ConsoleInventory shown = (ConsoleInventory) opened;
            print("inventory", shown.title());
            for (int slot = 0; slot < shown.getSize(); slot++) {
                if (shown.getItem(slot) != null) print("slot " + slot, name(shown.getItem(slot)));
            }
            // Returns null where Paper returns the opened view.
            return null;
        }

        @Override
        public void closeInventory() {
            inventory = null;
            print("inventory", "closed");
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public void playSound(Location at, Sound sound, float volume, float pitch) {
            print("sound", sound + " " + volume + " " + pitch);
        }
    }
}
