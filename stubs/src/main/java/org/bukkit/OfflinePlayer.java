// Stand-in for the Bukkit API, not the real thing: a player who has joined at least once.
package org.bukkit;

public class OfflinePlayer {

    private final String name;

    public OfflinePlayer(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
