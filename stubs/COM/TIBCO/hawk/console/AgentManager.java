/*
 * Stand-in for the TIBCO Hawk console API, which commands BW engines and can not be had here.
 * It only logs and remembers the method invocations it is given. Not packaged.
 */
package COM.TIBCO.hawk.console;

import COM.TIBCO.hawk.talon.MethodInvocation;
import COM.TIBCO.hawk.talon.MicroAgentException;
import COM.TIBCO.hawk.talon.MicroAgentID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Finds micro agents and invokes their methods.
 */
public class AgentManager {

    private static final Logger LOG = Logger.getLogger(AgentManager.class.getName());

    /**
     * Every invocation of this JVM, as "micro agent: method(arguments)".
     */
    private static final List<String> INVOCATIONS = Collections.synchronizedList(new ArrayList<String>());

    private volatile boolean open = true;

    AgentManager() {
    }

    /**
     * @return the ids of the micro agents of that name: here always one
     */
    public MicroAgentID[] getMicroAgentIDs(final String name) {
        return new MicroAgentID[] { new MicroAgentID(name) };
    }

    public void invoke(final MicroAgentID id, final MethodInvocation invocation)
            throws MicroAgentException {
        if (!open) {
            throw new MicroAgentException("Agent manager is shut down");
        }
        final String call = id.getName() + ": " + invocation;
        LOG.info("Invoked " + call);
        INVOCATIONS.add(call);
    }

    public void shutdown() {
        open = false;
    }

    /**
     * @return the invocations remembered so far, oldest first
     */
    public static List<String> getInvocations() {
        return INVOCATIONS;
    }
}
