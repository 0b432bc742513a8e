// Stand-in for the Bukkit API, not the real thing: a command that a plug-in declares in its
// plugin.yml, run by the executor that the plug-in sets.
package org.bukkit.command;

public class Command {

    private final String usage;
    private CommandExecutor executor;

    public Command(String usage){
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor){
        this.executor = executor;
    }

    /**
     * Runs the executor; when it returns false the sender is shown the usage.
     */
    public boolean execute(CommandSender sender, String label, String[] args){
        if (!executor.onCommand(sender, this, label, args))
            sender.sendMessage(usage.replace("<command>", label));
        return true;
    }
}
