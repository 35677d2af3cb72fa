package com.mimedex.eai.test.bw.jms;

/**
 * Enum which represents the JMS header properties that can be set when creating a JmsMessage.
 * 
 */
public enum JmsPropertyKey {
	/**
	 * ID as String, used to link one message with another.
	 */
	JMSCorrelationID,

	/**
	 * Same as JMSCorrelationID but as byte[].
	 */
	JMSCorrelationIDAsBytes,

	/**
	 * JMS delivery mode (Integer typed).
	 */
	JMSDeliveryMode,

	/**
	 * JMS destination (Destination typed).
	 */
	JMSDestination,

	/**
	 * JMS expiration (Long typed).
	 */
	JMSExpiration,

	/**
	 * JMS message ID (String typed).
	 */
	JMSMessageID,

	/**
	 * Value from 0-9 indicating JMS priority. You want to set Integer typed.
	 */
	JMSPriority,

	/**
	 * JMS redelivered flag (Boolean typed).
	 */
	JMSRedelivered,

	/**
	 * Sets Destination to which reply should be send. You want to use Destination type. If you want to wait for
	 * response in JmsPublisher.sendRequest... this property is replaced by a temporary queue.
	 */
	JMSReplyTo,

	/**
	 * JMS timestamp (Long typed).
	 */
	JMSTimestamp,

	/**
	 * Identifies messages type - as string (can be anything).
	 */
	JMSType;
}
