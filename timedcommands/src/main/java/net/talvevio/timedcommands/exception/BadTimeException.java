package net.talvevio.timedcommands.exception;

/**
 * Unchecked exception thrown by Time when a field is out of range, with the values and the reason
 * in its message.
 */
public class BadTimeException extends RuntimeException{

    private static final long serialVersionUID = -6200343182518881429L;

    public BadTimeException(String where, String why){
        super("Bad time where: '" + where + "'. " + why);
    }
}
