// Stand-in for Denizen's InvalidArgumentsRuntimeException: a script command's arguments are wrong (thrown by execute).
package com.denizenscript.denizencore.exceptions;

public class InvalidArgumentsRuntimeException extends RuntimeException {
    public InvalidArgumentsRuntimeException(String message) {
        super(message);
    }
}
