/*
 * Stand-in for the TIBCO Hawk console API, which commands BW engines and can not be had here.
 * It only logs and remembers the method invocations it is given. Not packaged.
 */
package COM.TIBCO.hawk.console;

/**
 * Console of one Hawk domain.
 */
public class HawkConsole {

    public HawkConsole(final String domain, final String service, final String network,
            final String daemon) {
    }

    /**
     * @return a newly opened agent manager
     */
    public AgentManager getAgentManager() {
        return new AgentManager();
    }
}
