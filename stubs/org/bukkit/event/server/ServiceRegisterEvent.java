package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Stand-in for the Paper API's ServiceRegisterEvent: a service provider was registered.
 */
public class ServiceRegisterEvent extends Event {

    private final RegisteredServiceProvider<?> provider;

    public ServiceRegisterEvent(RegisteredServiceProvider<?> provider) {
        this.provider = provider;
    }

    public RegisteredServiceProvider<?> getProvider() {
        return provider;
    }
}
