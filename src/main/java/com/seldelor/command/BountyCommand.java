/*
 * Handles /bounty: a first argument of "reload", in any case, reloads the plug-in for senders with
 * seldelor.admin; any other use opens the main menu for a player sender. Tab completion offers
 * "reload" only to those same admins.
 */
package com.seldelor.command;

import com.seldelor.SeldeLor;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /bounty opens the main menu; /bounty reload re-reads the configuration.
 */
public class BountyCommand implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "seldelor.admin";

    private final SeldeLor plugin;

    public BountyCommand(SeldeLor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission(ADMIN_PERMISSION)) {
                plugin.getMessages().send(sender, "no-permission");
                return true;
            }
            plugin.reload();
            plugin.getMessages().send(sender, "reload-success");
            return true;
        }
        // The reload branch comes before this check, so the console can reload. Extra or unknown
        // arguments fall through to the menu, which only a Player can open.
        if (!(sender instanceof Player player)) {
            plugin.getMessages().send(sender, "players-only");
            return true;
        }
        plugin.getGuiManager().openMainMenu(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // args[0] is lower-cased before the prefix test, so "R", "Rel" and an empty argument all
        // match.
        if (args.length == 1 && sender.hasPermission(ADMIN_PERMISSION)
                && "reload".startsWith(args[0].toLowerCase())) {
            return List.of("reload");
        }
        return List.of();
    }
}
