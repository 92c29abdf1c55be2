package exception;

/** A UI layout that cannot be built. */
public class BuildException extends RuntimeException {
    public BuildException(String message) {
        super(message);
    }
}
