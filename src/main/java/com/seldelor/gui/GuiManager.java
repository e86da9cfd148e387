/*
 * Builds the plugin's chest menus: a 27-slot main menu, paged 54-slot lists of active and
 * completed bounties, and a 27-slot confirmation screen. Each opener creates a BountyGuiHolder
 * tagged with the menu type and page, creates the inventory with that holder, and links the
 * inventory back into the holder. It then paints every slot with a blank gray pane and overwrites
 * chosen slots before opening the menu. List contents are read from the bounty manager at the
 * moment a menu opens, amounts go through the economy service's formatter, and titles come from
 * config with built-in fallbacks.
 */
package com.seldelor.gui;

import com.seldelor.SeldeLor;
import com.seldelor.model.Bounty;
import com.seldelor.model.CompletedBounty;
import com.seldelor.util.ItemBuilder;
import com.seldelor.util.Messages;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

/**
 * Builds and opens every inventory menu. It reads from
 * {@link com.seldelor.manager.BountyManager} and the economy service to
 * render bounty data.
 *
 * <p>Layout slot positions are defined as constants at the top. List views use
 * 45 content slots (0-44) plus a bottom row of navigation controls.</p>
 */
public class GuiManager {

    // ---------- Slot constants ----------

    // Main menu
    private static final int MAIN_SIZE = 27;
    /**
     * Slots 11, 13 and 15 sit in the middle row (slots 9-17) of the three-row menu, spaced two
     * apart with a filler pane between each button.
     */
    private static final int MAIN_CREATE_SLOT = 11;
    private static final int MAIN_ACTIVE_SLOT = 13;
    private static final int MAIN_COMPLETED_SLOT = 15;

    // List menus (active/completed)
    private static final int LIST_SIZE = 54;
    /**
     * Page capacity is five full rows of nine, so content only ever lands in slots 0-44 and can
     * never overwrite the sixth row, which holds the controls.
     */
    private static final int LIST_PAGE_CAPACITY = 45;
    /**
     * Slot 45 is the bottom-left corner and 53 the bottom-right; back and page info sit side by
     * side near the centre of that row.
     */
    private static final int LIST_PREV_SLOT = 45;
    private static final int LIST_BACK_SLOT = 48;
    private static final int LIST_INFO_SLOT = 49;
    private static final int LIST_NEXT_SLOT = 53;

    // Confirmation menu
    private static final int CONFIRM_SIZE = 27;
    /**
     * Same three-button middle-row arrangement as the main menu.
     */
    private static final int CONFIRM_INFO_SLOT = 11;
    private static final int CONFIRM_YES_SLOT = 13;
    private static final int CONFIRM_NO_SLOT = 15;

    /**
     * Full month name in US English, rendered in the server's default time zone, so the same
     * stored timestamp can show a different day on servers in different zones.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)
                    .withZone(ZoneId.systemDefault());

    private final SeldeLor plugin;
    private final Messages messages;

    /**
     * Messages is read once here, so the plugin must have created it before this constructor runs;
     * a later reload of that same Messages object is still seen through this field.
     */
    public GuiManager(SeldeLor plugin) {
        this.plugin = plugin;
        this.messages = plugin.getMessages();
    }

    // =====================================================================
    // Menu openers
    // =====================================================================

    public void openMainMenu(Player player) {
        // The holder must exist before the inventory because createInventory takes it, and
        // setInventory then completes the two-way link; non-list menus always use page 0.
        BountyGuiHolder holder = new BountyGuiHolder(BountyGuiHolder.Type.MAIN_MENU, 0);
        Inventory inventory = Bukkit.createInventory(holder, MAIN_SIZE,
                messages.colorize(title("gui.main-menu-title", "&8&lBounty Board")));
        holder.setInventory(inventory);

        // Filling comes first so that every setItem call below overwrites a filler pane, and any
        // slot left untouched stays a blank pane.
        fill(inventory, filler());

        inventory.setItem(MAIN_CREATE_SLOT, new ItemBuilder(Material.EMERALD)
                .name(messages.colorize("&a&lCreate Bounty"))
                .lore(messages.colorize("&7Place a bounty on another player."))
                .flags(ItemFlag.HIDE_ATTRIBUTES)
                .build());

        inventory.setItem(MAIN_ACTIVE_SLOT, new ItemBuilder(Material.COMPASS)
                .name(messages.colorize("&e&lActive Bounties"))
                .lore(messages.colorize("&7View every bounty currently in play."))
                .flags(ItemFlag.HIDE_ATTRIBUTES)
                .build());

        inventory.setItem(MAIN_COMPLETED_SLOT, new ItemBuilder(Material.BOOK)
                .name(messages.colorize("&b&lCompleted Bounties"))
                .lore(messages.colorize("&7View a history of claimed bounties."))
                .flags(ItemFlag.HIDE_ATTRIBUTES)
                .build());

        player.openInventory(inventory);
    }

    public void openActiveBounties(Player player, int page) {
        List<Bounty> all = plugin.getBountyManager().getActiveBounties();
        // For 0 bounties the ceiling is 0, and max raises it to 1 so an empty list still has a
        // valid page 0; 45 bounties give 1 page, 46 give 2.
        int totalPages = Math.max(1, (int) Math.ceil(all.size() / (double) LIST_PAGE_CAPACITY));
        // Out-of-range requests are pulled back into range, for example page 5 with 2 pages
        // becomes page 1 and page -1 becomes page 0, which matters if the list shrank since the
        // last view.
        page = clampPage(page, totalPages);

        BountyGuiHolder holder = new BountyGuiHolder(BountyGuiHolder.Type.ACTIVE_BOUNTIES, page);
        Inventory inventory = Bukkit.createInventory(holder, LIST_SIZE,
                messages.colorize(title("gui.active-bounties-title", "&8&lActive Bounties")));
        holder.setInventory(inventory);

        fill(inventory, filler());

        // Slot 22 is the middle column of the third row, roughly the centre of the six-row grid.
        if (all.isEmpty()) {
            inventory.setItem(22, new ItemBuilder(Material.BARRIER)
                    .name(messages.colorize("&7No Active Bounties"))
                    .lore(messages.getRaw("no-active-bounties"))
                    .build());
        } else {
            // With 50 bounties on page 1, start is 45 and end is 50, so items fill slots 0-4 and
            // slots 5-44 keep their filler panes.
            int start = page * LIST_PAGE_CAPACITY;
            int end = Math.min(start + LIST_PAGE_CAPACITY, all.size());
            for (int i = start; i < end; i++) {
                inventory.setItem(i - start, buildBountyHead(all.get(i)));
            }
        }

        // Navigation is drawn after the content; it only touches the bottom row, so it never hides
        // a bounty.
        addNavigation(inventory, page, totalPages);
        player.openInventory(inventory);
    }

    /**
     * Mirrors openActiveBounties, with the same page math and clamping but drawing completed
     * records.
     */
    public void openCompletedBounties(Player player, int page) {
        List<CompletedBounty> all = plugin.getBountyManager().getCompletedBounties();
        int totalPages = Math.max(1, (int) Math.ceil(all.size() / (double) LIST_PAGE_CAPACITY));
        page = clampPage(page, totalPages);

        BountyGuiHolder holder = new BountyGuiHolder(BountyGuiHolder.Type.COMPLETED_BOUNTIES, page);
        Inventory inventory = Bukkit.createInventory(holder, LIST_SIZE,
                messages.colorize(title("gui.completed-bounties-title", "&8&lCompleted Bounties")));
        holder.setInventory(inventory);

        fill(inventory, filler());

        if (all.isEmpty()) {
            inventory.setItem(22, new ItemBuilder(Material.BARRIER)
                    .name(messages.colorize("&7No Completed Bounties"))
                    .lore(messages.getRaw("no-completed-bounties"))
                    .build());
        } else {
            int start = page * LIST_PAGE_CAPACITY;
            int end = Math.min(start + LIST_PAGE_CAPACITY, all.size());
            for (int i = start; i < end; i++) {
                inventory.setItem(i - start, buildCompletedHead(all.get(i)));
            }
        }

        addNavigation(inventory, page, totalPages);
        player.openInventory(inventory);
    }

    /**
     * Only displays the summary and buttons; no money is taken while building this menu.
     */
    public void openConfirm(Player player, OfflinePlayer target, double amount) {
        BountyGuiHolder holder = new BountyGuiHolder(BountyGuiHolder.Type.CONFIRM_CREATE, 0);
        Inventory inventory = Bukkit.createInventory(holder, CONFIRM_SIZE,
                messages.colorize(title("gui.confirm-title", "&8&lConfirm Bounty")));
        holder.setInventory(inventory);

        fill(inventory, filler());

        // getName can be null for a player the server has never seen, so a fixed placeholder is
        // shown instead.
        String targetName = target.getName() != null ? target.getName() : "Unknown";
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Target: ", NamedTextColor.GRAY)
                .append(Component.text(targetName, NamedTextColor.WHITE)));
        lore.add(Component.text("Amount: ", NamedTextColor.GRAY)
                .append(Component.text(plugin.getEconomyService().format(amount), NamedTextColor.GREEN)));
        lore.add(Component.text(""));
        lore.add(Component.text("The money will be taken from your", NamedTextColor.DARK_GRAY));
        lore.add(Component.text("balance immediately upon confirming.", NamedTextColor.DARK_GRAY));

        inventory.setItem(CONFIRM_INFO_SLOT, ItemBuilder.head(target)
                .name(messages.colorize("&6&lBounty Summary"))
                .lore(lore)
                .build());

        inventory.setItem(CONFIRM_YES_SLOT, new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
                .name(messages.colorize("&a&lConfirm"))
                .lore(messages.colorize("&7Click to place this bounty."))
                .build());

        inventory.setItem(CONFIRM_NO_SLOT, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
                .name(messages.colorize("&c&lCancel"))
                .lore(messages.colorize("&7Click to cancel and keep your money."))
                .build());

        player.openInventory(inventory);
    }

    // =====================================================================
    // Item builders
    // =====================================================================

    private ItemStack buildBountyHead(Bounty bounty) {
        // The offline player is looked up by UUID for the head skin and the online check, while
        // the displayed name comes from the name stored on the bounty.
        OfflinePlayer target = Bukkit.getOfflinePlayer(bounty.getTargetId());

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Target: ", NamedTextColor.GRAY)
                .append(Component.text(bounty.getTargetName(), NamedTextColor.WHITE)));
        lore.add(Component.text("Bounty Amount: ", NamedTextColor.GRAY)
                .append(Component.text(plugin.getEconomyService().format(bounty.getAmount()), NamedTextColor.GREEN)));
        lore.add(Component.text("Created By: ", NamedTextColor.GRAY)
                .append(Component.text(bounty.getCreatorName(), NamedTextColor.WHITE)));
        lore.add(Component.text("Placed: ", NamedTextColor.GRAY)
                .append(Component.text(DATE_FORMAT.format(Instant.ofEpochMilli(bounty.getCreatedAt())),
                        NamedTextColor.WHITE)));
        // Online status is sampled once when the item is built and does not change while the menu
        // stays open.
        lore.add(Component.text(target.isOnline() ? "Status: Online" : "Status: Offline",
                target.isOnline() ? NamedTextColor.GREEN : NamedTextColor.RED));

        return ItemBuilder.head(target)
                .name(Component.text(bounty.getTargetName(), NamedTextColor.GOLD, TextDecoration.BOLD))
                .lore(lore)
                .build();
    }

    /**
     * Same head layout as active bounties, but it adds the claimer and shows the completion time
     * instead of the creation time.
     */
    private ItemStack buildCompletedHead(CompletedBounty bounty) {
        OfflinePlayer target = Bukkit.getOfflinePlayer(bounty.getTargetId());

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Target: ", NamedTextColor.GRAY)
                .append(Component.text(bounty.getTargetName(), NamedTextColor.WHITE)));
        lore.add(Component.text("Bounty: ", NamedTextColor.GRAY)
                .append(Component.text(plugin.getEconomyService().format(bounty.getAmount()), NamedTextColor.GREEN)));
        lore.add(Component.text("Created By: ", NamedTextColor.GRAY)
                .append(Component.text(bounty.getCreatorName(), NamedTextColor.WHITE)));
        lore.add(Component.text("Claimed By: ", NamedTextColor.GRAY)
                .append(Component.text(bounty.getClaimerName(), NamedTextColor.WHITE)));
        lore.add(Component.text("Completed: ", NamedTextColor.GRAY)
                .append(Component.text(DATE_FORMAT.format(Instant.ofEpochMilli(bounty.getCompletedAt())),
                        NamedTextColor.WHITE)));

        return ItemBuilder.head(target)
                .name(Component.text(bounty.getTargetName(), NamedTextColor.GOLD, TextDecoration.BOLD))
                .lore(lore)
                .build();
    }

    /**
     * Arrows appear only where movement is possible: with 3 pages, page 0 shows only Next, page 2
     * only Previous, and a single page shows neither, leaving filler in those slots.
     */
    private void addNavigation(Inventory inventory, int page, int totalPages) {
        if (page > 0) {
            inventory.setItem(LIST_PREV_SLOT, new ItemBuilder(Material.ARROW)
                    .name(messages.colorize("&e&lPrevious Page"))
                    .build());
        }

        if (page < totalPages - 1) {
            inventory.setItem(LIST_NEXT_SLOT, new ItemBuilder(Material.ARROW)
                    .name(messages.colorize("&e&lNext Page"))
                    .build());
        }

        inventory.setItem(LIST_BACK_SLOT, new ItemBuilder(Material.BARRIER)
                .name(messages.colorize("&c&lBack"))
                .lore(messages.colorize("&7Return to the main menu."))
                .build());

        // Pages are zero-based internally, so one is added for display; page 0 of 3 reads "Page 1
        // / 3".
        inventory.setItem(LIST_INFO_SLOT, new ItemBuilder(Material.PAPER)
                .name(messages.colorize("&f&lPage " + (page + 1) + " / " + totalPages))
                .build());
    }

    // =====================================================================
    // Utilities
    // =====================================================================

    private int clampPage(int page, int totalPages) {
        // Assumes totalPages is at least 1, which both list openers guarantee with their max call;
        // otherwise the upper bound would return -1.
        if (page < 0) {
            return 0;
        }
        if (page > totalPages - 1) {
            return totalPages - 1;
        }
        return page;
    }

    /**
     * A fresh pane is built on each call; the single-space name keeps the hover label blank.
     */
    private ItemStack filler() {
        return new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE)
                .name(Component.text(" "))
                .build();
    }

    private void fill(Inventory inventory, ItemStack item) {
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, item);
        }
    }

    /**
     * Returns the raw config string, or the fallback when the path is absent, still holding &
     * color codes; callers pass it to colorize.
     */
    private String title(String path, String fallback) {
        return plugin.getConfig().getString(path, fallback);
    }
}
