/*
 * Turns clicks in the bounty menus into actions. onClick recognises a menu by the holder of the
 * view's top inventory, cancels the click, and dispatches on the holder's menu type to the
 * main-menu, list or confirm handler, each of which maps fixed slot numbers to actions. The list
 * handler reopens the same list at the adjacent page through the GUI manager. The confirm handler
 * first reads the player's creation session, which the chat flow must have moved to the CONFIRMING
 * stage. onDrag blocks any drag that touches a menu slot.
 */
package com.seldelor.listener;

import com.seldelor.SeldeLor;
import com.seldelor.gui.BountyGuiHolder;
import com.seldelor.manager.CreationSession;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

public class BountyGuiListener implements Listener {

    /**
     * Raw slot numbers of the list menu's buttons; the top inventory's slots are numbered first,
     * from 0, so these compare directly with getRawSlot.
     */
    private static final int LIST_PREV_SLOT = 45;
    private static final int LIST_BACK_SLOT = 48;
    private static final int LIST_NEXT_SLOT = 53;

    private static final int MAIN_CREATE_SLOT = 11;
    private static final int MAIN_ACTIVE_SLOT = 13;
    private static final int MAIN_COMPLETED_SLOT = 15;

    /**
     * The same number as MAIN_ACTIVE_SLOT is harmless, because onClick dispatches on the menu type
     * before any slot is compared.
     */
    private static final int CONFIRM_YES_SLOT = 13;
    private static final int CONFIRM_NO_SLOT = 15;

    private final SeldeLor plugin;

    public BountyGuiListener(SeldeLor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        // Inventories without a BountyGuiHolder are left to other listeners; the pattern variable
        // binds the holder for the dispatch below.
        if (!(top.getHolder() instanceof BountyGuiHolder holder)) {
            return;
        }

        // Block all item movement while a bounty GUI is open; only clicks in the GUI itself are handled.
        event.setCancelled(true);
        // Clicks in the player's own inventory stay cancelled but trigger no action.
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(top)) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        int slot = event.getRawSlot();

        // There is no default branch, so a menu type that is not listed gets only the
        // cancellation.
        switch (holder.getType()) {
            case MAIN_MENU -> handleMainMenuClick(player, slot);
            case ACTIVE_BOUNTIES -> handleListClick(player, slot, holder.getPage(), true);
            case COMPLETED_BOUNTIES -> handleListClick(player, slot, holder.getPage(), false);
            case CONFIRM_CREATE -> handleConfirmClick(player, slot);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof BountyGuiHolder)) {
            return;
        }
        // A drag is cancelled as soon as one raw slot lies below the top size; with a 54-slot
        // menu, a drag over slots 60 and 61 only touches the player's inventory and goes through.
        for (int slot : event.getRawSlots()) {
            if (slot < top.getSize()) {
                event.setCancelled(true);
                return;
            }
        }
    }

    private void handleMainMenuClick(Player player, int slot) {
        switch (slot) {
            case MAIN_CREATE_SLOT -> {
                // Checked before the menu closes, so when no economy is hooked the player keeps
                // the menu and only gets the message.
                if (!plugin.getEconomyService().isAvailable()) {
                    plugin.getMessages().send(player, "economy-unavailable");
                    return;
                }
                // The menu is closed because the next answers, the target and then the amount, are
                // read from chat.
                player.closeInventory();
                plugin.getCreationSessionManager().start(player);
                plugin.getMessages().send(player, "creation-prompt-target");
            }
            case MAIN_ACTIVE_SLOT -> plugin.getGuiManager().openActiveBounties(player, 0);
            case MAIN_COMPLETED_SLOT -> plugin.getGuiManager().openCompletedBounties(player, 0);
            default -> {
            }
        }
    }

    private void handleListClick(Player player, int slot, int page, boolean active) {
        // Page arithmetic is not bounded here: from page 0 the previous button asks for page -1.
        if (slot == LIST_PREV_SLOT) {
            openList(player, page - 1, active);
        } else if (slot == LIST_NEXT_SLOT) {
            openList(player, page + 1, active);
        } else if (slot == LIST_BACK_SLOT) {
            plugin.getGuiManager().openMainMenu(player);
        }
    }

    private void openList(Player player, int page, boolean active) {
        if (active) {
            plugin.getGuiManager().openActiveBounties(player, page);
        } else {
            plugin.getGuiManager().openCompletedBounties(player, page);
        }
    }

    private void handleConfirmClick(Player player, int slot) {
        CreationSession session = plugin.getCreationSessionManager().get(player.getUniqueId());
        // A session that is missing or no longer confirming, for example because it timed out
        // while the menu stayed open, only closes the menu.
        if (session == null || session.getStage() != CreationSession.Stage.CONFIRMING) {
            player.closeInventory();
            return;
        }

        if (slot == CONFIRM_YES_SLOT) {
            player.closeInventory();
            plugin.getBountyService().tryCreateBounty(
                    player,
                    session.getTargetId(),
                    session.getTargetName(),
                    session.getPendingAmount());
            // The session is removed through complete whatever tryCreateBounty did, since its
            // result is not read; complete sends no cancellation message.
            plugin.getCreationSessionManager().complete(player.getUniqueId());
        } else if (slot == CONFIRM_NO_SLOT) {
            player.closeInventory();
            // Passing true makes cancel send the creation-cancelled message.
            plugin.getCreationSessionManager().cancel(player.getUniqueId(), true);
        }
    }
}
