package com.mimedex.eai.test.bw.hawk;

import COM.TIBCO.hawk.console.AgentManager;
import COM.TIBCO.hawk.console.HawkConsole;

import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connection to the Hawk domain of the BW engines, from the HAWK_* properties.
 */
public class BWProcessState {

	private static final Log LOG = LogFactory.getLog(BWProcessState.class);

	/**
	 * Null while not initialized.
	 */
	private AgentManager agentManager = null;

	public boolean isInitialized() {
		return agentManager != null;
	}

	/**
	 * Opens the agent manager of the Hawk console.
	 */
	public void initialize() {
		final Configuration config = Configuration.getInstance();
		final String domain = config.getProperty(DefaultConfigPropertyKey.HAWK_DOMAIN);
		LOG.info("Connecting to Hawk domain '" + domain + "' ...");
		agentManager = new HawkConsole(domain,
				config.getProperty(DefaultConfigPropertyKey.HAWK_SERVICE),
				config.getProperty(DefaultConfigPropertyKey.HAWK_NETWORK),
				config.getProperty(DefaultConfigPropertyKey.HAWK_DAEMON)).getAgentManager();
	}

	public void shutdown() {
		agentManager.shutdown();
		agentManager = null;
	}

	AgentManager getAgentManager() {
		return agentManager;
	}
}
