/*
 * Holds one time of day and turns it into epoch seconds for the current local day. The constructor
 * checks each field's range and throws BadTimeException, so every instance has hours 0-23 and
 * minutes and seconds 0-59. timeInSeconds adds the time's offset to the start of the day, which
 * currentDaySeconds finds by taking the seconds since local midnight away from the current epoch
 * seconds.
 */
package net.talvevio.timedcommands;

import java.util.Calendar;

import net.talvevio.timedcommands.exception.BadTimeException;

public class Time {

    private int hours;
    private int minutes;
    private int seconds;

    public Time(int hours, int minutes, int seconds) throws BadTimeException{
        // Built before the checks so that any error message shows all three values.
        String where = "Hours=" + hours + ", Minutes=" + minutes + ", Seconds=" + seconds;
        if (hours < 0 || hours > 23)
            throw new BadTimeException(where, "Hours must be in range [0,23].");
        if (minutes < 0 || minutes > 59)
            throw new BadTimeException(where, "Minutes must be in range [0,59].");
        if (seconds < 0 || seconds > 59)
            throw new BadTimeException(where, "Seconds must be in range [0,59].");
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    /**
     * Seconds default to 0, so 07:30 fires at 07:30:00.
     */
    public Time(int hours, int minutes) throws BadTimeException{
        this(hours, minutes, 0);
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes(){
        return minutes;
    }

    public int getSeconds(){
        return seconds;
    }

    /**
     * The start of the day is recomputed on every call, so after midnight the same Time moves to
     * the next day; at 08:30:00 the result is the day start plus 30600.
     */
    public int timeInSeconds(){
        return currentDaySeconds() + hours * 3600 + minutes * 60 + seconds;
    }

    /**
     *
     * @return Current time in seconds
     */
    public static int currentTimeSeconds(){
        // The int cast holds epoch seconds only while they stay below Integer.MAX_VALUE.
        return (int)(System.currentTimeMillis() / 1000L);
    }

    /**
     *
     * @return Time in seconds when day started. This value is constant.
     */
    public static int currentDaySeconds(){
        // Calendar.getInstance uses the default time zone, so the day starts at local midnight.
        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMin = cal.get(Calendar.MINUTE);
        int currentSec = cal.get(Calendar.SECOND);
        int currentInSeconds = currentHour * 3600 + currentMin * 60 + currentSec;
        // For example, at local 01:00:05 with epoch N this returns N - 3605.
        return currentTimeSeconds() - currentInSeconds;
    }
}
