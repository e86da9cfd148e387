package org.bukkit.event;

/**
 * Stand-in for the Paper API's Event. The cancelled flag, which Paper keeps in each Cancellable
 * event, is kept here once for all.
 */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
