/*
 * Handles the plug-in's "timed" command: only "timed reload" rereads config.yml and rebuilds the
 * timed executions, telling the sender it succeeded or showing the config error.
 */
package net.talvevio.timedcommands;

import net.talvevio.timedcommands.exception.BadConfigException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor {

    private final TimedCommands plugin;

    public ReloadCommand(TimedCommands plugin){
        this.plugin = plugin;
    }

    /**
     * /timed reload - reads config.yml again. Any other arguments show the usage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        // Returning false makes Command.execute send the declared usage, so both a bare "timed"
        // and "timed reload now" show it.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload"))
            return false;

        try{
            plugin.reload();
            sender.sendMessage("TimedCommands reloaded.");
        } catch (BadConfigException ex){
            sender.sendMessage(ex.getMessage());
        }
        // True even after a config error, because the error message has already been sent.
        return true;
    }
}
