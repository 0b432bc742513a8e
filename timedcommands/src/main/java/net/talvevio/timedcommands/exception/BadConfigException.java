package net.talvevio.timedcommands.exception;

/**
 * Unchecked exception for a malformed config key, whose message quotes the key and the reason.
 */
public class BadConfigException extends RuntimeException{

    private static final long serialVersionUID = 3767713351424290532L;

    public BadConfigException(String where, String why){
        super("Bad at: '" + where + "'. " + why);
    }
}
