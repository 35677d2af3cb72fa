package com.mimedex.eai.test.bw.rv;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;
import com.mimedex.eai.test.bw.rvmsg.Message;
import com.mimedex.eai.test.bw.rvmsg.Rvfield;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for converting Tibrv Objects to XML docs.
 */
public final class TibrvMsg2XMLConverter {

    private static final Log LOG = LogFactory.getLog(TibrvMsg2XMLConverter.class);

    /**
     * Separator between array elements in a field value, used by getArrayFieldString.
     */
    private static final char ARRAY_STRING_DELIMITER = ',';

    private TibrvMsg2XMLConverter() {
        // nothing to do
    }

    /**
     * Converter for Tibrv Message to XML.
     * @param rvMsg is the Tibrv Message
     * @return XML as a String
     * @throws TibrvException when something with TIBCO RV goes wrong
     * @throws IntegrationRuntimeException when something wrong occurs at marshalling
     */
    public static String createXML(final TibrvMsg rvMsg) throws TibrvException {
        if (rvMsg == null) {
            throw new IllegalArgumentException("Input TIBCO message can not be null.");
        }

        final Message message = getMessage(rvMsg);
        if (message == null) {
            throw new IntegrationRuntimeException("Null value for unmarshaled message object");
        }
        final StringWriter writer = new StringWriter();
        try {
            // A new JAXB context is built from Message's package on every call; JAXB needs an
            // ObjectFactory or jaxb.index in that package for this to succeed.
            final Marshaller jaxbMarshaller = JAXBContext.newInstance(
                Message.class.getPackage().getName()).createMarshaller();
            jaxbMarshaller.marshal(message, writer);
        } catch (JAXBException jaxbExc) {
            throw new IntegrationRuntimeException("Problems with marshalling message!", jaxbExc);
        }

        return writer.toString();
    }

    /**
     * Converter for Tibrv Message.
     * @param rvMsg is the Tibrv Message
     * @return Message object
     * @throws TibrvException when something with TIBCO RV goes wrong
     */
    private static Message getMessage(final TibrvMsg rvMsg) throws TibrvException {
        final Message message = new Message();
        final List<Rvfield> lstRvField = message.getRvfield();
        // Fields are copied in index order, so the XML keeps the message's field order. An empty
        // message gives a Message with no fields.
        for (int iCount = 0; iCount < rvMsg.getNumFields(); iCount++) {
            lstRvField.add(getField(rvMsg.getFieldByIndex(iCount)));
        }
        return message;
    }

    /**
     * Converter for Tibrv Message field.
     * @param rvField TibrvMsgField to be converted
     * @return Rvfield object
     * @throws TibrvException when something with TIBCO RV goes wrong
     * @throws IllegalArgumentException when the value for TIBCO type is missing or the type is not supported
     */
    private static Rvfield getField(final TibrvMsgField rvField) throws TibrvException {
        if (rvField == null) {
            throw new IllegalArgumentException("Null value for TibrvMsgField");
        }
        // A field without data is rejected outright rather than written without a value.
        if (rvField.data == null) {
            throw new IllegalArgumentException("Corrupt TibrvMsg. Data in Field Name: "
                    + rvField.name + " is null");
        }

        final Rvfield field = new Rvfield();
        field.setName(rvField.name);
        // A code unknown to TibcoType has no type name, so the field is written without one.
        field.setType(TibcoType.getStringType(rvField.type));

        // real value for xml tag
        switch (rvField.type) {
            case 8: {
                // Strings values are handled as text.
                field.setValue((String) rvField.data);
                break;
            }
            case 14:
            case 16:
            case 18:
            case 20: {
                // Signed types are handled as signed integer numbers.
            	field.setValue(rvField.data.toString());
                break;
            }
            case 15:
            case 17:
            case 19:
            case 21: {
                // Unsigned types are handled as unsigned integer numbers.
            	field.setValue(rvField.data.toString());
                break;
            }
            case 24: { // float
                // Float and double types are handled as floating-point numbers.
                field.setValue(rvField.data.toString());
                break;
            }
            case 25: { // double
                // Float and double types are handled as floating-point numbers.
                field.setValue(rvField.data.toString());
                break;
            }
            case 9: { // boolean
                // Only code 9 reaches this case; codes 26, 27 and 32 have their own cases even
                // though their type name is "boolean".
                field.setValue(rvField.data.toString());                
                break;
            }
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 44:
            case 45: {
                // Array values are written as a delimited list.
                field.setValue(getArrayFieldString(rvField));
                break;
            }
            case 26: {
                LOG.error("IPPORT16 not supported yet.");
                field.setValue(rvField.data.toString());
                break;
            }
            case 27: {
                LOG.error("IPADDR32 not supported yet.");
                field.setValue(rvField.data.toString());
                break;
            }
            case 7: { // byte[]
                // Opaque values are to be handled as characters.
                try {
                    // Opaque bytes are decoded with the ENCODING_BW charset, the same one
                    // BWMessage uses for the "xml" field.
                    field.setValue(new String((byte[]) rvField.data,
                             Configuration.getInstance().getPropertyCharset(DefaultConfigPropertyKey.ENCODING_BW)));
                } catch (UnsupportedEncodingException ueExc) {
                    throw new IntegrationRuntimeException(ueExc);
                }
                break;
            }
            case 1: { // TIBCO message type
                // A nested message yields no value of its own; its fields become child fields of
                // this one, converted recursively.
                field.getRvfield().addAll(getMessage((TibrvMsg) rvField.data).getRvfield());
                break;
            }
            case 3: {
                final Date date = (Date) rvField.data;

                // date and time are formatted with the en_US locale
                final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                        DateFormat.SHORT, new Locale("en", "US"));

                // SHORT date and time in en_US give values like "1/5/21 3:04 PM"; seconds are
                // dropped and the default time zone applies.
                field.setValue(df.format(date));
                break;
            }
            case 47: {
                LOG.error("XML not supported yet.");
                field.setValue(rvField.data.toString());
                break;
            }
            case 32: {
                // Encrypted values can not be dumped.
                LOG.error("ENCRYPTED not supported yet.");
                // No value is set, so the field is written with name and type only.
                break;
            }
            case 128: {
                LOG.error("USER_FIRST not supported yet.");
                field.setValue(rvField.data.toString());
                break;
            }
            case 255: {
                LOG.error("USER_LAST not supported yet.");
                field.setValue(rvField.data.toString());
                break;
            }
            default: {
                // Unhandled codes also leave the value unset.
                LOG.error("Type " + rvField.type + " not implemented!");
            }
        }
        return field;
    }

    private static String getArrayFieldString(final TibrvMsgField rvField) {
        final int iAverageObjectSize = 15;
        // Only primitive arrays convert; any other data yields an empty string.
        final Object[] arrObject = toObjectArray(rvField.data);
        StringBuffer sbDelimited = null;
        if (arrObject != null) {
            // Capacity guess of 15 characters per element; the buffer grows if the guess is short.
            sbDelimited = new StringBuffer(arrObject.length * iAverageObjectSize);
            for (final Object element : arrObject) {
                sbDelimited.append(element).append(ARRAY_STRING_DELIMITER);
            }
            if (sbDelimited.length() > 0) {
                // Drops the trailing delimiter; an empty array leaves the buffer empty and "" is
                // returned.
                sbDelimited.setLength(sbDelimited.length() - 1);
            }
        }
        return sbDelimited != null ? sbDelimited.toString() : "";
    }

    private static Object[] toObjectArray(final Object arrPrimitive) {
        if (arrPrimitive == null) {
            return null;
        } else {
            final Class<?> classArrPrimitive = arrPrimitive.getClass();
            if (classArrPrimitive.isArray() && classArrPrimitive.getComponentType().isPrimitive()) {
                final int iSourceLength = Array.getLength(arrPrimitive);
                final Object[] arrReturn = new Object[iSourceLength];
                for (int iCount = 0; iCount < iSourceLength; iCount++) {
                    // Array.get boxes each primitive, for example an int into an Integer, so
                    // append writes its decimal form.
                    arrReturn[iCount] = Array.get(arrPrimitive, iCount);
                }
                return arrReturn;
            } else {
                return null;
            }
        }
    }
}
