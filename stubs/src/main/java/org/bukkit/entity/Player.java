// Stand-in for the Bukkit API, not the real thing: a player online now.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public class Player extends OfflinePlayer {

    public Player(String name){
        super(name);
    }
}
