/*
 * Stand-in for the TIBCO Hawk console API, which commands BW engines and can not be had here.
 * It only logs and remembers the method invocations it is given. Not packaged.
 */
package COM.TIBCO.hawk.talon;

/**
 * Failure of a micro agent call.
 */
public class MicroAgentException extends Exception {

    private static final long serialVersionUID = 1L;

    public MicroAgentException(final String message) {
        super(message);
    }
}
