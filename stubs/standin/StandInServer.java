package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper server that hosts the plug-in. It reads plugin.yml from the class path,
 * creates the main class with the data folder {@code <plugins folder>/<name>/}, enables it, then
 * takes console lines (see README.md), runs one scheduler tick after each and prints what players
 * are sent and shown. It disables the plug-in at {@code stop} or at the end of input.
 */
public final class StandInServer {

    private static StandInServer current;

    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final ServicesManager servicesManager = new ServicesManager();

    private final Map<String, Player> players = new LinkedHashMap<>();
    private final StandInEconomy economy = new StandInEconomy();
    private final PrintStream out;
    private final Map<?, ?> description;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            // Every permission is granted to the console here, even one whose default is false;
            // Paper's console is an op and goes by the permission's default.
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print("[to console] " + plain(message));
        }
    };

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        StandInServer server = new StandInServer(Path.of("plugins"), !List.of(args).contains("--no-economy"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        boolean running = true;
        for (String line; running && (line = in.readLine()) != null; ) {
            if (echo) {
                System.out.println("> " + line);
            }
            try {
                running = server.run(line);
            } catch (RuntimeException ex) {
                ex.printStackTrace(System.out);
            }
        }
        server.stop();
    }

    public StandInServer(Path pluginsFolder, boolean withEconomy, PrintStream out)
            throws IOException, ReflectiveOperationException {
        current = this;
        this.out = out;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        plugin.init(name, pluginsFolder.resolve(name).toFile(),
                commands == null ? List.of() : commands.keySet().stream().map(String::valueOf).toList(), logger);
        if (withEconomy) {
            servicesManager.register(Economy.class, economy);
        }
        logger.info("Enabling " + name + " v" + description.get("version"));
        plugin.setEnabled(true);
    }

    public static StandInServer current() {
        return current;
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    public Collection<Player> players() {
        return players.values();
    }

    /**
     * A player who has joined, by name in any letter case; null for one who never has.
     */
    public Player player(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * A permission's default from plugin.yml decides; one not declared there is for ops.
     */
    public boolean permits(String permission, boolean op) {
        Object declared = description.get("permissions") instanceof Map<?, ?> permissions
                && permissions.get(permission) instanceof Map<?, ?> entry ? entry.get("default") : null;
        String value = declared == null ? "op" : declared.toString();
        // Only true, op and not op are read here; Paper also takes spellings such as notop or
        // isop, which this treats as no grant.
        return value.equals("true") || value.equals("op") && op || value.equals("not op") && !op;
    }

    public void print(String line) {
        out.println(line);
    }

    /**
     * Prints a menu's title and every slot that holds more than the gray filler pane.
     */
    public void show(Player player, Inventory inventory) {
        print("[" + player.getName() + "] opened \"" + plain(inventory.title()) + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType() == Material.GRAY_STAINED_GLASS_PANE) {
                continue;
            }
            StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " \""
                    + plain(item.getItemMeta().displayName()) + "\"");
            for (Component lore : item.getItemMeta().lore()) {
                line.append(" | ").append(plain(lore));
            }
            print(line.toString());
        }
    }

    /**
     * Runs one console line, then one tick; returns false at {@code stop}.
     */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> {
            }
            case "stop" -> {
                stop();
                return false;
            }
            case "join" -> {
                String name = words[1];
                Player player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(name,
                        UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
                player.setOnline(true);
                // No join event is fired here, unlike Paper.
                print(player.getName() + " joined the game");
            }
            case "quit" -> {
                Player player = online(words[1]);
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.closeInventory();
                player.setOnline(false);
                print(player.getName() + " left the game");
            }
            case "op" -> known(words[1]).setOp(true);
            case "money" -> {
                Player player = known(words[1]);
                economy.depositPlayer(player, Double.parseDouble(words[2]));
                print("[economy] " + player.getName() + " has " + economy.format(economy.getBalance(player)));
            }
            case "economy" -> servicesManager.register(Economy.class, economy);
            case "wait" -> {
                // The tick after every line is the last of these.
                for (int i = 1; i < Integer.parseInt(words[1]); i++) {
                    scheduler.tick();
                }
            }
            default -> act(words[0].equals("console") ? console : online(words[0]), line.trim().split("\\s+", 3));
        }
        scheduler.tick();
        return true;
    }

    public void stop() {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getName() + " v" + description.get("version"));
            plugin.setEnabled(false);
            scheduler.cancelTasks(plugin);
        }
    }

    private void act(CommandSender sender, String[] parts) {
        String verb = parts[1];
        String rest = parts.length > 2 ? parts[2] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        if (verb.startsWith("/")) {
            PluginCommand command = plugin.getCommand(verb.substring(1));
            if (command == null) {
                print("Unknown command " + verb);
            } else {
                // The result is dropped here, and the command's plugin.yml permission is not
                // checked; Paper checks it first and sends the usage message when onCommand
                // returns false.
                command.getExecutor().onCommand(sender, command, verb.substring(1), args);
            }
            return;
        }
        if (verb.equals("tab")) {
            PluginCommand command = plugin.getCommand(args[0]);
            String[] typed = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[] {""};
            print("[tab " + sender.getName() + "] " + command.getTabCompleter().onTabComplete(sender, command, args[0], typed));
            return;
        }
        Player player = (Player) sender;
        switch (verb) {
            case "chat" -> {
                // Handlers run on the console's thread here, not asynchronously as in Paper, and
                // the printed line ignores any change they make to the message.
                AsyncChatEvent event = new AsyncChatEvent(player, Component.text(rest));
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    print("<" + player.getName() + "> " + rest);
                }
            }
            // No item moves here whether or not the event is cancelled; in Paper a click that is
            // not cancelled moves items.
            case "click" -> report(player, "click on " + rest,
                    new InventoryClickEvent(player.getOpenInventory(), player, Integer.parseInt(rest)));
            case "drag" -> {
                Set<Integer> slots = new TreeSet<>();
                for (String slot : args) {
                    slots.add(Integer.parseInt(slot));
                }
                report(player, "drag over " + slots, new InventoryDragEvent(player.getOpenInventory(), slots));
            }
            case "kill" -> {
                Player victim = online(rest);
                victim.setKiller(player);
                // The death message is printed before the event and handlers cannot change it,
                // unlike Paper's, which takes it from the event.
                print(victim.getName() + " was slain by " + player.getName());
                pluginManager.callEvent(new PlayerDeathEvent(victim));
            }
            default -> throw new IllegalArgumentException("Unknown action " + verb);
        }
    }

    private void report(Player player, String what, Event event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[" + player.getName() + "] " + what + " cancelled");
        }
    }

    private Player known(String name) {
        Player player = player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " has never joined");
        }
        return player;
    }

    private Player online(String name) {
        Player player = known(name);
        if (!player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
