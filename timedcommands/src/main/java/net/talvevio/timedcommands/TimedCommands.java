/*
 * Bukkit plugin that reads its config, where each top-level key is a time of day and its value is
 * a list of commands, and builds one Execution for each key. A repeating scheduler task calls
 * tryExecute on each of them about once a second. onEnable registers the "timed" command, saves
 * the default config, parses it and then starts the task. reload rereads the file, cancels the
 * task, rebuilds the list and restarts the task. A bad key throws BadConfigException out of
 * onEnable or reload.
 */
package net.talvevio.timedcommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.talvevio.timedcommands.exception.BadConfigException;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TimedCommands extends JavaPlugin {

    /**
     * Each parse replaces this with a new list, and the timer iterates whatever the field holds at
     * each run.
     */
    private ArrayList<Execution> executions;

    private BukkitTask executionsTask;

    @Override
    public void onEnable() throws BadConfigException{
        // The "timed" command must be declared in the plugin description, because otherwise
        // getCommand returns null.
        this.getCommand("timed").setExecutor(new ReloadCommand(this));
        // Writes the bundled config.yml only when no config file exists yet.
        saveDefaultConfig();

        // Must come before startExecutionsTask, because the timer iterates executions and a null
        // field would throw.
        getExecutions();
        startExecutionsTask();

        this.logInfo("Plugin enabled.");
    }

    @Override
    public void onDisable(){
        cancelExecutionsTask();

        this.logInfo("Plugin disabled.");
    }

    private void startExecutionsTask(){
        this.logInfo("Starting executions task.");
        // A delay and period of 20 ticks, about one second at 20 ticks per second, on the main
        // thread. This lands inside the 2-second window of Execution.tryExecute.
        executionsTask = getServer().getScheduler().runTaskTimer(this, new Runnable() {
            @Override
            public void run() {
                for (Execution execution: executions){
                    execution.tryExecute();
                }
            }
        }, 20, 20);
    }

    private void cancelExecutionsTask(){
        this.logInfo("Canceling executions task.");
        // Null if onEnable threw before the task was started.
        if (executionsTask != null){
            executionsTask.cancel();
        }
    }

    /**
     * Gets commands and times from config. Put them to executions
     * @throws BadConfigException
     */
    private void getExecutions() throws BadConfigException{
        this.logInfo("Getting executions.");
        executions = new ArrayList<Execution>();
        // getValues(false) returns only top-level keys, so nested sections are not read as times.
        Map<String, Object> values = getConfig().getValues(false);

        // Each top-level key is a time "HH-MM-SS", for example "08-30-00". The length check
        // rejects "8-30-0", and a leading '-' splits into 4 parts and fails below.
        // A key of 5 symbols is a time "HH-MM", for example "07-30", at second 00.
        for (String timeString: values.keySet()){
            // A 5-symbol key, for example "07-30", is parsed by addExecutionAtMinute instead.
            if (timeString.length() == 5){
                addExecutionAtMinute(timeString);
                continue;
            }
            if (timeString.length() != 8)
                throw new BadConfigException(timeString, "Time has more/less than 8 symbols.");
            // For example, "08-30-00" splits into "08", "30" and "00".
            String[] split = timeString.split("-");

            if (split.length != 3)
                throw new BadConfigException(timeString, "Time has more/less than 2 '-' regexes.");

            String typedHours = split[0];
            String typedMinutes = split[1];
            String typedSeconds = split[2];

            int hours;
            int minutes;
            int seconds;

            try{
                hours = Integer.parseInt(typedHours);
                minutes = Integer.parseInt(typedMinutes);
                seconds = Integer.parseInt(typedSeconds);
            } catch (NumberFormatException ex){
                throw new BadConfigException(timeString, "Time hours or minutes or seconds are not numbers.");
            }

            if (hours > 23)
                throw new BadConfigException(timeString, "Hours can't be more than 23.");
            if (hours < 0)
                throw new BadConfigException(timeString, "Hours can't be less than 00.");
            if (minutes > 59)
                throw new BadConfigException(timeString, "Minutes can't be more than 59.");
            if (minutes < 0)
                throw new BadConfigException(timeString, "Minutes can't be less than 00.");
            if (seconds > 59)
                throw new BadConfigException(timeString, "Seconds can't be more than 59.");
            if (seconds < 0)
                throw new BadConfigException(timeString, "Seconds can't be less than 00.");

            System.out.println(getConfig().getStringList(timeString));
            // getStringList gives an empty list when the value is not a list, which yields an
            // Execution with no commands.
            addExecution(new Time(hours, minutes, seconds), getConfig().getStringList(timeString));
        }
    }

    /**
     * Adds the commands of a key "HH-MM", for example "07-30", to run at second 00.
     */
    private void addExecutionAtMinute(String timeString) {
        String[] split = timeString.split("-");
        // "07:30" has no '-', splits into one part and is rejected here.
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
        // The range checks above already passed, so Time does not throw here.
        addExecution(new Time(hours, minutes), getConfig().getStringList(timeString));
    }

    public void addExecution(Time time, List<String> commands){
        // Each new Execution starts with executed false, so a rebuilt list may fire again inside a
        // window it already served.
        executions.add(new Execution(getServer(), time, commands.toArray(new String[0])));
    }

    /**
     * Public method designed for reloading plugin
     */
    public void reload(){
        this.logInfo("Reloading plugin.");

        this.logInfo("Reloading config.");
        // Rereads the file from disk so that getConfig returns the new values.
        reloadConfig();

        // Cancelled first so that only one timer runs after the restart. If getExecutions then
        // throws, the timer stays cancelled until a later reload succeeds.
        cancelExecutionsTask();

        getExecutions();
        startExecutionsTask();

        this.logInfo("Plugin reloaded.");
    }

    /**
     * Easy log in console:))
     * @param info - to be logged
     */
    public void logInfo(String info){
        this.getLogger().info(info);
    }
}
