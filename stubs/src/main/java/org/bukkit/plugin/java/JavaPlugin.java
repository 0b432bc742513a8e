// Stand-in for the Bukkit API, not the real thing: what a plug-in's main class gets from the
// server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

    private final Map<String, Command> commands = new HashMap<String, Command>();
    private Server server;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Called by the server before onEnable, with the commands that plugin.yml declares.
     */
    public void init(Server server, String name, File dataFolder, Map<String, Map<String, String>> declared){
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        if (declared != null)
            declared.forEach((command, values) -> commands.put(command, new Command(values.getOrDefault("usage", "/<command>"))));
        this.logger = new Logger(name, null){
            @Override
            public void log(LogRecord record){
                Bukkit.getConsoleSender().sendMessage("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        };
    }

    public void onEnable(){
    }

    public void onDisable(){
    }

    public Server getServer(){
        return server;
    }

    public Logger getLogger(){
        return logger;
    }

    /**
     * @return the command declared in plugin.yml, or null for any other
     */
    public Command getCommand(String name){
        return commands.get(name);
    }

    /**
     * Copies the jar's config.yml into the data folder when none is there.
     */
    public void saveDefaultConfig(){
        if (configFile.exists())
            return;
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")){
            Files.copy(in, configFile.toPath());
        } catch (IOException ex){
            throw new UncheckedIOException(ex);
        }
    }

    public FileConfiguration getConfig(){
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig(){
        config = new FileConfiguration(configFile);
    }
}
