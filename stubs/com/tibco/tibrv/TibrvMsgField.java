/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * One field of a message: its name, value and type code.
 */
public class TibrvMsgField {

    public String name;
    public Object data;
    public short type;

    TibrvMsgField(final String name, final Object data, final short type) {
        this.name = name;
        this.data = data;
        this.type = type;
    }
}
