// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.command;

public final class PluginCommand extends Command {
    /**
     * Starts null here; in Bukkit it starts as the owning plugin.
     */
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name) {
        super(name);
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
