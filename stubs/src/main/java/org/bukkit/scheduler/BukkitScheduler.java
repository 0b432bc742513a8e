// Stand-in for the Bukkit API, not the real thing: runs its tasks on the server thread, one tick
// at a time.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period){
        BukkitTask bukkitTask = new BukkitTask(task, delay, period);
        tasks.add(bukkitTask);
        return bukkitTask;
    }

    /**
     * One tick: each task whose time has come runs. A task may schedule or cancel others.
     */
    public void tick(){
        tasks.removeIf(task -> task.cancelled);
        for (BukkitTask task: new ArrayList<BukkitTask>(tasks)){
            task.tick();
        }
    }
}
