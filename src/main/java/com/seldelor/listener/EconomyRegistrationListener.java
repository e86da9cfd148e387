/*
 * Hooks the economy late: when an Economy service registers and none is hooked yet, setup is
 * called, and success is logged.
 */
package com.seldelor.listener;

import com.seldelor.SeldeLor;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServiceRegisterEvent;

public class EconomyRegistrationListener implements Listener {

    private final SeldeLor plugin;

    public EconomyRegistrationListener(SeldeLor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onServiceRegister(ServiceRegisterEvent event) {
        // Once an economy is available, later service registrations, including further Economy
        // providers, are ignored.
        if (plugin.getEconomyService().isAvailable()) {
            return;
        }
        if (!event.getProvider().getService().equals(Economy.class)) {
            return;
        }
        if (plugin.getEconomyService().setup()) {
            plugin.getLogger().info("An economy provider registered after startup and has been hooked successfully.");
        }
    }
}
