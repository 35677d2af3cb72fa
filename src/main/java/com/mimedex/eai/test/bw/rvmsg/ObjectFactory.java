package com.mimedex.eai.test.bw.rvmsg;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the classes of this package, so that a JAXBContext can be built from the package
 * name.
 */
@XmlRegistry
public class ObjectFactory {

    public Message createMessage() {
        return new Message();
    }

    public Rvfield createRvfield() {
        return new Rvfield();
    }

}
