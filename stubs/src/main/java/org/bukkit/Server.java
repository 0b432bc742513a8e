// Stand-in for a Bukkit server, not the real thing: it loads one plug-in as a server does
// (plugin.yml, then its main class), runs 20 ticks a second on one thread and reads console
// lines from standard input: "join NAME", "quit NAME", "stop", a command of the plug-in's, or
// any other server command, which it prints.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final CommandSender console;
    private final PrintStream out;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, OfflinePlayer> offlinePlayers = new LinkedHashMap<String, OfflinePlayer>();
    private final Map<String, Player> onlinePlayers = new LinkedHashMap<String, Player>();
    private JavaPlugin plugin;
    private boolean stopped;

    public Server(PrintStream out){
        this.out = out;
        this.console = out::println;
        Bukkit.server = this;
    }

    /**
     * java -jar stubs.jar PLUGIN.jar: loads the plug-in and runs until "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception{
        Server server = new Server(System.out);
        server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}), new File("plugins"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))){
                for (String line = in.readLine(); line != null; line = in.readLine())
                    lines.add(line);
            } catch (Exception ex){
                ex.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (!server.stopped){
            for (String line = lines.poll(); line != null && !server.stopped; line = lines.poll())
                server.dispatchCommand(server.console, line);
            server.scheduler.tick();
            Thread.sleep(50);
        }
    }

    /**
     * Creates the main class that the loader's plugin.yml names, with the data folder
     * pluginsFolder/NAME, and enables it; when enabling throws, the plug-in is disabled.
     */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader, File pluginsFolder) throws Exception{
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")){
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), (Map<String, Map<String, String>>) description.get("commands"));
        try{
            plugin.onEnable();
        } catch (RuntimeException ex){
            out.println("[SEVERE] Error occurred while enabling " + name + ": " + ex.getMessage());
            disable();
        }
    }

    private void disable(){
        if (plugin != null)
            plugin.onDisable();
        plugin = null;
    }

    public OfflinePlayer[] getOfflinePlayers(){
        return offlinePlayers.values().toArray(new OfflinePlayer[0]);
    }

    public Collection<Player> getOnlinePlayers(){
        return onlinePlayers.values();
    }

    public BukkitScheduler getScheduler(){
        return scheduler;
    }

    /**
     * Runs a line as the console does: join, quit, stop, a plug-in's command or a server command.
     */
    public boolean dispatchCommand(CommandSender sender, String line){
        String[] words = line.trim().split(" +");
        Command command = plugin == null ? null : plugin.getCommand(words[0]);
        if (words[0].equals("stop")){
            disable();
            stopped = true;
        } else if (words[0].equals("join") && words.length == 2){
            Player player = new Player(words[1]);
            offlinePlayers.putIfAbsent(words[1], player);
            onlinePlayers.put(words[1], player);
        } else if (words[0].equals("quit") && words.length == 2){
            onlinePlayers.remove(words[1]);
        } else if (command != null){
            try{
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            } catch (RuntimeException ex){
                out.println("[SEVERE] Unhandled exception executing '" + line + "': " + ex);
            }
        } else {
            out.println("[Server] " + line);
        }
        return true;
    }
}
