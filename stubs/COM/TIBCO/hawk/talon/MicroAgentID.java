/*
 * Stand-in for the TIBCO Hawk console API, which commands BW engines and can not be had here.
 * It only logs and remembers the method invocations it is given. Not packaged.
 */
package COM.TIBCO.hawk.talon;

/**
 * Identifies a micro agent by its name.
 */
public class MicroAgentID {

    private final String name;

    public MicroAgentID(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
