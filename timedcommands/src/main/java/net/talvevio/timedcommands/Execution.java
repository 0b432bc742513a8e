package net.talvevio.timedcommands;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class Execution {

    private final static int MAX_LAG_TIME = 2; //2 seconds delay in task

    public final static String ALL = "[ALL]"; //Means - execute command for all players
    public final static String ONLINE = "[ONLINE]"; //Means - execute command for all online players
    public final static String PEX = "[PEX:GROUP]"; //TODO Exclude PEX modifier

    private final Server server;
    private final Time time;
    private final String[] commands;

    private boolean executed;

    public Execution(Server server, Time time, String[] commands){
        this.server = server;
        this.time = time;
        this.commands = commands;
    }

    /**
     * Executes SAVED commands
     */
    public void executeCommands(){
        // A command containing both [ALL] and [ONLINE] is only expanded for all players, and
        // [ONLINE] stays in the text.
        for (String command: commands){
            if (command.contains(Execution.ALL)){
                executeForAll(command);
            } else if (command.contains(Execution.ONLINE)){
                executeForOnline(command);
            } else {
                execute(command);
            }
        }
    }

    /**
     * This will verify current time and if it's right the commands will be executed.
     * In case wrong time - nothing will be executed.
     */
    public void tryExecute(){

        // Recomputed on every call from today's local midnight, so the same Time matches once per
        // day.
        int timeSeconds = time.timeInSeconds();
        int timeWithDelay = timeSeconds + MAX_LAG_TIME;

        int currentTime = Time.currentTimeSeconds();
        /*
                        timeSeconds    *********
        -------------------|----------|--O-----------
        */
        if (currentTime >= timeSeconds && currentTime < timeWithDelay){
            if (executed)
                return;

            executeCommands();
            executed = true;
        } else {
            executed = false;
        }
    }

    //Some code replacements
    private void executeForAll(String command){
        for (OfflinePlayer p: server.getOfflinePlayers()){
            execute(command.replace(Execution.ALL, p.getName()));
        }
    }

    private void executeForOnline(String command){
        for (Player p: server.getOnlinePlayers()){
            execute(command.replace(Execution.ONLINE, p.getName()));
        }
    }

    private void executeForPex(String command){
        //TODO Implement typed command. Demands getting all players groups and from that getting players that has current group
        System.out.println("PEX: " + command);
    }

    /**
     * Runs with console permissions and must be called on the server thread.
     */
    private void execute(String command){
        server.dispatchCommand(Bukkit.getConsoleSender(), command);
    }
}
