// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: runs each task once the server has ticked its delay. It refuses a
 * task from a plug-in that is not enabled.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		if (!plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		tasks.add(new Task(currentTick + delay, task));
		return ++lastId;
	}

	/**
	 * Runs the server for that many ticks, and the tasks that fall due.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task t : new ArrayList<Task>(tasks)) {
				if (t.due <= currentTick) {
					tasks.remove(t);
					t.runnable.run();
				}
			}
		}
	}

	private static class Task {
		final long due;
		final Runnable runnable;

		Task(long due, Runnable runnable) {
			this.due = due;
			this.runnable = runnable;
		}
	}
}
