// Stand-in for Denizen's InvalidArgumentsException: a script command's arguments are wrong (thrown by parseArgs).
package com.denizenscript.denizencore.exceptions;

public class InvalidArgumentsException extends Exception {
    public InvalidArgumentsException(String message) {
        super(message);
    }
}
