package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Paper API's BukkitScheduler. Time moves only when the stand-in server calls
 * tick(); asynchronous tasks run on a tick too, on the server's thread. A task runs one tick after
 * it is scheduled at the soonest.
 */
public class BukkitScheduler {

    private final Map<Integer, BukkitTask> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return schedule(task, 0, 0);
    }

    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        return schedule(task, 0, 0);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.clear();
    }

    /**
     * Advances one tick and runs the tasks due by then, oldest first.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks.values())) {
            // A task run earlier in this tick may have cancelled this one.
            if (tasks.get(task.getTaskId()) != task || task.due > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task.getTaskId());
            }
            task.task.run();
        }
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(nextId++, runnable, currentTick + Math.max(1, delay), period);
        tasks.put(task.getTaskId(), task);
        return task;
    }
}
