package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.server.ServiceRegisterEvent;

/**
 * Stand-in for the Paper API's ServicesManager: one provider per service; a registration fires
 * ServiceRegisterEvent.
 */
public class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        RegisteredServiceProvider<T> registration = new RegisteredServiceProvider<>(service, provider);
        // A second provider replaces the first here; Paper keeps both and picks one by priority.
        registrations.put(service, registration);
        Bukkit.getPluginManager().callEvent(new ServiceRegisterEvent(registration));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
