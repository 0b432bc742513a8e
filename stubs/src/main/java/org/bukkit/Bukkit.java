// Stand-in for the Bukkit API, not the real thing: the static door to the one running Server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public class Bukkit {

    static Server server;

    public static CommandSender getConsoleSender(){
        return server.console;
    }
}
