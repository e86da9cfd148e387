package org.bukkit.scheduler;

/**
 * Stand-in for the Paper API's BukkitTask: a scheduled task, due at a tick, repeating when its
 * period is positive.
 */
public class BukkitTask {

    final Runnable task;
    final long period;
    long due;
    private final int taskId;

    BukkitTask(int taskId, Runnable task, long due, long period) {
        this.taskId = taskId;
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }
}
