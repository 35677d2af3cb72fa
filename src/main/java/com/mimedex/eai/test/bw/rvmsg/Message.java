package com.mimedex.eai.test.bw.rvmsg;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An RV adapter message as XML: a list of rvfield elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "rvfield" })
@XmlRootElement(name = "message")
public class Message {

    @XmlElement(required = true)
    protected List<Rvfield> rvfield;

    /**
     * Gets the live list of fields.
     */
    public List<Rvfield> getRvfield() {
        if (rvfield == null) {
            rvfield = new ArrayList<Rvfield>();
        }
        return this.rvfield;
    }

}
