package net.talvevio.timedcommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.talvevio.timedcommands.exception.BadTimeException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Starts the plug-in as the stand-in host does: plugin.yml, TimedCommands, a temporary data folder.
 */
class TimedCommandsTest {

    /**
     * JUnit makes a fresh folder for each test, so a test starts with no config.yml.
     */
    @TempDir
    File plugins;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Building the Server points Bukkit.server at it, so the console sender and the plug-in logger
     * of this test print into out.
     */
    private final Server server = new Server(new PrintStream(out, true));

    private void start(String config) throws Exception{
        // A null config leaves the folder empty, so saveDefaultConfig copies the default from the
        // classpath.
        if (config != null)
            writeConfig(config);
        server.load(getClass().getClassLoader(), plugins);
    }

    private void writeConfig(String config) throws Exception{
        // This must match the data folder that load builds, pluginsFolder/NAME, where NAME comes
        // from plugin.yml.
        File file = new File(plugins, "TimedCommands/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
    }

    private void console(String line){
        server.dispatchCommand(Bukkit.getConsoleSender(), line);
    }

    /** A key for the time of day that many seconds from now, "HH-mm-ss" or "HH-mm". */
    private static String in(int seconds, String pattern){
        // At 13:59:59, in(1, "HH-mm-ss") gives "14-00-00" and in(60, "HH-mm") gives "14-00".
        // LocalTime wraps past midnight.
        return LocalTime.now().plusSeconds(seconds).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Ticks 20 times a second until the output holds the text or the seconds run out. */
    private boolean tickUntil(String text, int seconds) throws InterruptedException{
        // The loop stops as soon as the text appears, so false means the time ran out.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!out.toString().contains(text) && System.currentTimeMillis() < end){
            server.getScheduler().tick();
            Thread.sleep(50);
        }
        return out.toString().contains(text);
    }

    @Test
    void startWritesDefaultConfigAndRegistersTimed() throws Exception{
        start(null);
        byte[] defaults = getClass().getClassLoader().getResourceAsStream("config.yml").readAllBytes();
        assertEquals(new String(defaults), Files.readString(new File(plugins, "TimedCommands/config.yml").toPath()));
        assertTrue(out.toString().contains("[TimedCommands] Plugin enabled."));
        console("timed");
        // A bare "timed" gets false from ReloadCommand, so the usage is the last line printed.
        assertTrue(out.toString().endsWith("/timed reload\n"), out.toString());
    }

    @Test
    void commandsRunOnceInOrderAtTheirTime() throws Exception{
        start(in(1, "HH-mm-ss") + ":\n- say one\n- say two\n");
        assertTrue(tickUntil("say two", 4));
        assertTrue(out.toString().contains("[Server] say one\n[Server] say two\n"));
        // The text "never" is never printed, so this ticks for the full two seconds, which would
        // be enough to show a second run.
        tickUntil("never", 2);
        assertEquals(out.toString().indexOf("say one"), out.toString().lastIndexOf("say one"));
    }

    @Test
    void minuteKeyRunsAtSecondZero() throws Exception{
        start(in(60, "HH-mm") + ":\n- say minute\n");
        assertTrue(tickUntil("say minute", 62));
        // The run must land in the first seconds of the minute, not at some later tick.
        assertTrue(LocalTime.now().getSecond() < 2);
    }

    @Test
    void allAndOnlineRunForEachPlayer() throws Exception{
        console("join ann");
        console("join bob");
        console("quit ann");
        // Players join before the start: ann is known but offline, and bob is online.
        start(in(1, "HH-mm-ss") + ":\n- say all [ALL]\n- say on [ONLINE]\n");
        assertTrue(tickUntil("say on bob", 4));
        // [ALL] expands once per known player in join order, and [ONLINE] expands only for bob.
        assertTrue(out.toString().contains("say all ann\n[Server] say all bob\n[Server] say on bob\n"));
        assertFalse(out.toString().contains("say on ann"));
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception{
        start(null);
        // This is written after the start, so only a real reread picks up "say new".
        writeConfig(in(1, "HH-mm-ss") + ":\n- say new\n");
        console("timed reload");
        assertTrue(out.toString().contains("TimedCommands reloaded."));
        assertTrue(tickUntil("[Server] say new", 4));
    }

    @Test
    void badKeyStopsStartAndReload() throws Exception{
        // "8-30-00" has 7 symbols, so onEnable throws, the server disables the plug-in, and
        // onDisable runs with no task.
        start("8-30-00:\n- say x\n");
        assertTrue(out.toString().contains("Bad at: '8-30-00'. Time has more/less than 8 symbols."));
        assertTrue(out.toString().contains("Plugin disabled."));

        writeConfig("12-00-00:\n- say x\n");
        start(null);
        writeConfig("25-00-00:\n- say x\n");
        console("timed reload");
        // endsWith proves that the error is the last output, with no "TimedCommands reloaded."
        // after it.
        assertTrue(out.toString().endsWith("Bad at: '25-00-00'. Hours can't be more than 23.\n"), out.toString());
    }

    @Test
    void stopCancelsTheTimer() throws Exception{
        start(in(1, "HH-mm-ss") + ":\n- say late\n");
        console("stop");
        assertTrue(out.toString().contains("Plugin disabled."));
        assertFalse(tickUntil("say late", 3));
    }

    /**
     * "7-30" has 4 symbols and fails the 8-symbol check, while "07:30" has 5 symbols and fails the
     * minute split instead.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "08:30:00 | Time has more/less than 2 '-' regexes.",
        "ab-cd-ef | Time hours or minutes or seconds are not numbers.",
        "00-60-00 | Minutes can't be more than 59.",
        "00-00-60 | Seconds can't be more than 59.",
        "7-30     | Time has more/less than 8 symbols.",
        "07:30    | Time has more/less than 1 '-' regex.",
        "ab-cd    | Time hours and/or minutes are not numbers.",
        "24-00    | Hours can't be more than 23.",
        "07-60    | Minutes can't be more than 59."})
    void keyChecks(String key, String why) throws Exception{
        // Quoting keeps each key as the exact string YAML reads.
        start("'" + key + "':\n- say x\n");
        assertTrue(out.toString().contains("Bad at: '" + key + "'. " + why), out.toString());
    }

    @Test
    void timeRanges(){
        // Time checks its own ranges, apart from key parsing, in both its two- and three-argument
        // forms.
        assertThrows(BadTimeException.class, () -> new Time(24, 0, 0));
        assertThrows(BadTimeException.class, () -> new Time(0, -1));
        assertThrows(BadTimeException.class, () -> new Time(0, 0, 60));
    }
}
