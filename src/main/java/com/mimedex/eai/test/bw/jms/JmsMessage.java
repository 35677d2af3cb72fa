package com.mimedex.eai.test.bw.jms;

import com.mimedex.eai.test.bw.IntegrationMessage;
import com.mimedex.eai.test.bw.IntegrationRuntimeException;

import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * This implements <code>IntegrationMessage</code> interface which hides all JMS casting and specific details. This
 * object represents a JMS message and all message publishers are based on this class. All necesarly messages' casting
 * is executed here.</p>
 * 
 */
// TODO - separate basic JmsMessage (containing also IntegrationMessage interface implementation and Message) and
// AdapterMessage (containing all necessary properties for Adapter module)
public class JmsMessage implements IntegrationMessage<Message> {

	/**
	 * Property name read by the incoming-message constructor and written by setObjectID, so both
	 * sides must agree on it.
	 */
	private static final String KEY_OBJECT_ID = "ObjectID";

	/**
	 * Contains javax.jms.Message.
	 */
	private Message jmsMessage = null;

	private String objectID = null;

	/**
	 * Constructor for "incoming" JMS message.
	 * 
	 * Reads the ObjectID string property from the message.
	 * 
	 * @param msg
	 *            incoming javax.jms.Message (received by listener)
	 */
	public JmsMessage(Message msg) {
		jmsMessage = msg;
		try {
			// objectID stays null when the property is absent or cannot be read; a read failure is
			// not reported.
			objectID = msg.getStringProperty(KEY_OBJECT_ID);
		} catch (JMSException jmsExc) {
			objectID = null;
		}
	}

	/**
	 * Creates JmsMessage with no other JMS properties.
	 * 
	 * @param strMessage
	 * @throws JMSException
	 */
	public JmsMessage(String strMessage) throws JMSException {
		// Messages built from text start with no objectID until setObjectID is called.
		jmsMessage = createMessage(strMessage, null);
	}

	/**
	 * Constructor that creates message from text and key-value pair of properties.
	 * 
	 * @param strMessage
	 *            text contained in message
	 * @param jmsProperties
	 *            map with properties to set
	 * @throws JMSException
	 */
	public JmsMessage(String strMessage, Properties jmsProperties) throws JMSException {
		jmsMessage = createMessage(strMessage, jmsProperties);
	}

	/**
	 * Constructor that creates message from text and key-value pair of properties.
	 * 
	 * @param strMessage
	 *            text contained in message
	 * @param jmsProperties
	 *            properties to set
	 * @param isAdapterMessage
	 *            whether adapter properties are set on the message
	 * @throws JMSException
	 */
	public JmsMessage(String strMessage, Properties jmsProperties, boolean isAdapterMessage) throws JMSException {
		jmsMessage = createMessage(strMessage, jmsProperties);
		// Adapter properties are written after the caller's properties, so they overwrite any
		// same-named String entries.
		if (isAdapterMessage) {
			setAdapterProperties();
		}
	}

	@Override
	public final Message getMessage() {
		return jmsMessage;
	}

	/**
	 * Gets text from javax.jms.TextMessage.
	 * 
	 * @return string containing text from JMS message
	 */
	@Override
	public final String getText() {
		// Non-text messages give null rather than an exception; only a failing read of a
		// TextMessage throws.
		if (jmsMessage instanceof TextMessage) {
			try {
				return ((TextMessage) jmsMessage).getText();
			} catch (JMSException jmsExc) {
				throw new IntegrationRuntimeException("Error getting text from jmsMessage!", jmsExc);
			}
		}
		return null;
	}

	public final String getObjectID() {
		return objectID;
	}

	// TODO overit Binary message
	/**
	 * Creates javax.jms.TextMessage from String and set properties.
	 * 
	 * @param msg
	 * @param jmsProperties
	 * @return message created from input string
	 * @throws JMSException
	 */
	public TextMessage createMessage(String msg, Properties jmsProperties) throws JMSException {
		TextMessage textMessage = JmsFactory.getInstance().createTextMessage();
		textMessage.setText(msg);

		// Null or empty properties yield a plain text message with no headers or properties set.
		if (jmsProperties != null && !jmsProperties.isEmpty()) {
			for (Map.Entry<Object, Object> entry : jmsProperties.entrySet()) {
				// Keys that are neither a JmsPropertyKey nor a String are skipped without error.
				if (entry.getKey() instanceof JmsPropertyKey) {
					JmsPropertyKey propKey = (JmsPropertyKey) entry.getKey();
					switch (propKey) {
						case JMSCorrelationID:
							// Each header value is cast to the type its setter needs, so a wrongly
							// typed value throws ClassCastException here.
							textMessage.setJMSCorrelationID((String) entry.getValue());
							break;
						case JMSCorrelationIDAsBytes:
							textMessage.setJMSCorrelationIDAsBytes((byte[]) entry.getValue());
							break;
						case JMSDeliveryMode:
							textMessage.setJMSDeliveryMode((Integer) entry.getValue());
							break;
						case JMSDestination:
							textMessage.setJMSDestination((Destination) entry.getValue());
							break;
						case JMSExpiration:
							textMessage.setJMSExpiration((Long) entry.getValue());
							break;
						case JMSMessageID:
							textMessage.setJMSMessageID((String) entry.getValue());
							break;
						case JMSPriority:
							textMessage.setJMSPriority((Integer) entry.getValue());
							break;
						case JMSRedelivered:
							textMessage.setJMSRedelivered((Boolean) entry.getValue());
							break;
						case JMSReplyTo:
							textMessage.setJMSReplyTo((Destination) entry.getValue());
							break;
						case JMSTimestamp:
							textMessage.setJMSTimestamp((Long) entry.getValue());
							break;
						case JMSType:
							textMessage.setJMSType((String) entry.getValue());
							break;
						default:
							break;
					}
				} else if (entry.getKey() instanceof String) {
					String strKey = (String) entry.getKey();
					// Dispatch is by exact class name; the boxed types are final, so this matches
					// instanceof, and any other value type falls through to setObjectProperty.
					String strValueType = entry.getValue().getClass().getName();
					if ("java.lang.Boolean".equals(strValueType)) {
						textMessage.setBooleanProperty(strKey, (Boolean) entry.getValue());
					} else if ("java.lang.Byte".equals(strValueType)) {
						textMessage.setByteProperty(strKey, (Byte) entry.getValue());
					} else if ("java.lang.Double".equals(strValueType)) {
						textMessage.setDoubleProperty(strKey, (Double) entry.getValue());
					} else if ("java.lang.Float".equals(strValueType)) {
						textMessage.setFloatProperty(strKey, (Float) entry.getValue());
					} else if ("java.lang.Integer".equals(strValueType)) {
						textMessage.setIntProperty(strKey, (Integer) entry.getValue());
					} else if ("java.lang.Long".equals(strValueType)) {
						textMessage.setLongProperty(strKey, (Long) entry.getValue());
					} else if ("java.lang.Short".equals(strValueType)) {
						textMessage.setShortProperty(strKey, (Short) entry.getValue());
					} else if ("java.lang.String".equals(strValueType)) {
						textMessage.setStringProperty(strKey, (String) entry.getValue());
					} else {
						textMessage.setObjectProperty(strKey, entry.getValue());
					}
				}
			}
		}

		return textMessage;
	}

	public final void setObjectID(String newObjectId) throws JMSException {
		// A null id is ignored, and the field changes only after the message property is written,
		// so the two stay in sync.
		if ((jmsMessage != null) && (newObjectId != null)) {
			jmsMessage.setStringProperty(KEY_OBJECT_ID, newObjectId);
			objectID = newObjectId;
		}
	}

	/**
	 * Sets the adapter header properties (tracking id, payload format, type, version and encoding).
	 * 
	 * @throws JMSException
	 */
	public final void setAdapterProperties() throws JMSException {

		// A new random tracking id is generated on every call, so calling this twice replaces the
		// first id.
		jmsMessage.setStringProperty("ae_tracking", UUID.randomUUID().toString());
		jmsMessage.setShortProperty("ae_pfmt", (short) 10);
		jmsMessage.setShortProperty("ae_type", (short) 2);
		jmsMessage.setShortProperty("ae_ver", (short) 50);
		jmsMessage.setShortProperty("ae_encoding", (short) 2);
	}

}
