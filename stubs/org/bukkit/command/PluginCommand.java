package org.bukkit.command;

/**
 * Stand-in for the Paper API's PluginCommand: a command declared in plugin.yml, run by its executor.
 */
public class PluginCommand extends Command {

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
