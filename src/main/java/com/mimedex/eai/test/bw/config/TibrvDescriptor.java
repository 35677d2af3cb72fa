package com.mimedex.eai.test.bw.config;

/**
 * Settings of the Rendezvous transport.
 */
public class TibrvDescriptor {

	private final String service;
	private final String network;
	private final String daemon;
	private final String cmname;

	public TibrvDescriptor(final String service, final String network, final String daemon,
			final String cmname) {
		this.service = service;
		this.network = network;
		this.daemon = daemon;
		this.cmname = cmname;
	}

	public String getService() {
		return service;
	}

	public String getNetwork() {
		return network;
	}

	public String getDaemon() {
		return daemon;
	}

	/**
	 * @return the certified messaging name; empty for the reliable transport
	 */
	public String getCmname() {
		return cmname;
	}
}
