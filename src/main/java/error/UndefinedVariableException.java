/*
 * An unchecked error that carries only the message it is given.
 */
package error;

public class UndefinedVariableException extends RuntimeException {
    public UndefinedVariableException(String message) {
        super(message);
    }
}
