package net.talvevio.timedcommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.talvevio.timedcommands.exception.BadConfigException;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TimedCommands extends JavaPlugin {
  private ArrayList<Execution> executions;
  private BukkitTask executionsTask;

  @Override
  public void onEnable() throws BadConfigException {
    getCommand("timed").setExecutor(new ReloadCommand(this));
    saveDefaultConfig();
    getExecutions();
    startExecutionsTask();
    logInfo("Plugin enabled.");
  }

  @Override
  public void onDisable() {
    cancelExecutionsTask();
    logInfo("Plugin disabled.");
  }

  private void startExecutionsTask() {
    logInfo("Starting executions task.");
    executionsTask = getServer().getScheduler().runTaskTimer(this, new Runnable() {
      @Override
      public void run() {
        for (Execution execution : executions) {
          execution.tryExecute();
        }
      }
    }, 20L, 20L);
  }

  private void cancelExecutionsTask() {
    logInfo("Canceling executions task.");
    // Stays null if enabling failed before the task started.
    if (executionsTask != null) {
      executionsTask.cancel();
    }
  }

  private void getExecutions() {
    logInfo("Getting executions.");
    executions = new ArrayList<Execution>();
    // Only top-level keys; each one names a time whose value is a list of commands.
    Map<String, Object> values = getConfig().getValues(false);
    for (String timeString : values.keySet()) {
      // Keys must be exactly "HH-MM", e.g. "07-30"; "7-30" fails here, before splitting.
      if (timeString.length() != 5) {
        throw new BadConfigException(timeString, "Time has more/less than 5 symbols.");
      }
      String[] split = timeString.split("-");
      if (split.length != 2) {
        throw new BadConfigException(timeString, "Time has more/less than 1 '-' regex.");
      }
      String typedHours = split[0];
      String typedMinutes = split[1];
      int hours;
      int minutes;
      try {
        hours = Integer.parseInt(typedHours);
        minutes = Integer.parseInt(typedMinutes);
      } catch (NumberFormatException ex) {
        throw new BadConfigException(timeString, "Time hours and/or minutes are not numbers.");
      }
      if (hours > 23) {
        throw new BadConfigException(timeString, "Hours can't be more than 23.");
      } else if (hours < 0) {
        throw new BadConfigException(timeString, "Hours can't be less than 00.");
      }
      if (minutes > 59) {
        throw new BadConfigException(timeString, "Minutes can't be more than 59.");
      } else if (minutes < 0) {
        throw new BadConfigException(timeString, "Minutes can't be less than 00.");
      }
      addExecution(new Time(hours, minutes), getConfig().getStringList(timeString));
    }
  }

  public void addExecution(Time time, List<String> commands) {
    executions.add(new Execution(getServer(), time, commands.toArray(new String[0])));
  }

  public void reload() {
    logInfo("Reloading plugin.");
    logInfo("Reloading config.");
    reloadConfig();
    // Cancel before starting again, or the old timer keeps running and every execution fires twice
    // per second.
    cancelExecutionsTask();
    // Any invalid key throws here, so a reload stops partway with the timer left cancelled.
    getExecutions();
    startExecutionsTask();
    logInfo("Plugin reloaded.");
  }

  public void logInfo(String info) {
    getLogger().info(info);
  }

}
