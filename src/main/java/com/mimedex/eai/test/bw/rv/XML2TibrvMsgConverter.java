/*
 * Converts XML that describes a Rendezvous message into a TibrvMsg. Both createMsg overloads
 * unmarshal the XML with JAXB through a SAX source whose parser skips external entities and
 * external DTDs. getTibrvMsg then walks the resulting Rvfield list, and addField adds each field
 * to a new TibrvMsg according to its declared type. Nested message fields recurse back through
 * getTibrvMsg, and array types go through addArrayField, which sizes a primitive array from the
 * comma-separated value and fills it via parseArrayStringTokens. No state is kept between calls.
 */
package com.mimedex.eai.test.bw.rv;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;
import com.mimedex.eai.test.bw.rvmsg.Message;
import com.mimedex.eai.test.bw.rvmsg.Rvfield;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is a static utility class providing functionality for transforming different
 * Xml Objects to {@link TibrvMsg} objects.
 */
public final class XML2TibrvMsgConverter {
	/**
	 * StringTokenizer skips empty tokens, so "1,,2" yields two elements, not three.
	 */
	private static final String ARRAY_STRING_DELIMITER = ",";
	
	private XML2TibrvMsgConverter(){
		// Utility class can not be instatiated
	}

	/**
 	 * Creates a {@link TibrvMsg} from the xml in the given string.
 	 * @param xml the XML to parse, according to schema.
 	 * @return the generated {@link TibrvMsg}
 	 * @throws TibrvException
 	 */
	public static TibrvMsg createMsg(final String xml) throws TibrvException {
		Message rvMessage = null;
		try {
			// A new JAXB context is built on every call from the package holding Message, so that
			// package must carry the JAXB binding metadata (ObjectFactory or jaxb.index).
			final JAXBContext jaxbContext = JAXBContext.newInstance(
															Message.class.getPackage().getName());
			final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// The root element must bind to Message; any other root object fails the cast with a
			// ClassCastException rather than a JAXBException.
			rvMessage = (Message) jaxbUnmarshaller.unmarshal(
					createSecureSource(new InputSource(new StringReader(xml))));
			if (rvMessage == null) {
				throw new IntegrationRuntimeException("Null value for unmarshaled message object");
			}
		} catch (final JAXBException jaxbExc) {
			throw new IntegrationRuntimeException("Problems with unmarshalling!", jaxbExc);
		}
		// A message element with no rvfield children produces an empty TibrvMsg.
		return getTibrvMsg(rvMessage.getRvfield());
	}

	/**
	 * Creates a {@link TibrvMsg} from the xml in the given {@link InputStream}.
	 * @param inputStream the XML in form of a {@link InputStream}
	 * @return the generated {@link TibrvMsg}
	 * @throws TibrvException
	 */
	public static TibrvMsg createMsg(final InputStream inputStream) throws TibrvException {
		// The stream is read here but never closed, so closing it stays with the caller.
		Message rvMessage = null;
		try {
			final JAXBContext jaxbContext =
								JAXBContext.newInstance(Message.class.getPackage().getName());
			final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			rvMessage = (Message) jaxbUnmarshaller.unmarshal(
					createSecureSource(new InputSource(inputStream)));
			if (rvMessage == null) {
				throw new IntegrationRuntimeException("Null value for unmarshaled message object");
			}
		} catch (final JAXBException jaxbExc) {
			throw new IntegrationRuntimeException("Problems with unmarshalling!", jaxbExc);
		}
		return getTibrvMsg(rvMessage.getRvfield());
	}

	// Parser source that does not resolve external entities or DTDs
	private static SAXSource createSecureSource(final InputSource inputSource) throws JAXBException {
		try {
			final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// JAXB matches elements by namespace, so the SAX reader must report namespaces.
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This is a Xerces feature name; a parser that does not recognise it throws
			// SAXNotRecognizedException, which the catch below turns into a JAXBException.
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return new SAXSource(parserFactory.newSAXParser().getXMLReader(), inputSource);
		} catch (final ParserConfigurationException | SAXException parserExc) {
			// Wrapping as JAXBException lets both createMsg overloads report parser setup failures
			// through their single catch as IntegrationRuntimeException.
			throw new JAXBException(parserExc);
		}
	}

	/**
	 * Fields are added in list order, and nested messages call back into this method, so recursion
	 * depth follows the XML nesting depth.
	 */
	private static TibrvMsg getTibrvMsg(final List<Rvfield> lstRvField) throws TibrvException {
		final TibrvMsg rvmsg = new TibrvMsg();
		for (final Rvfield rvField : lstRvField) {
			addField(rvmsg, rvField);
		}
		return rvmsg;
	}

	private static void addField(TibrvMsg rvMsg, Rvfield rvField) throws TibrvException {
		final String fieldName = rvField.getName();
		final String fieldValue = rvField.getValue();
		final String fieldType = rvField.getType();

		// The name is checked first so that the later messages can include it.
		if (fieldName == null) throw new IllegalArgumentException("Null value for fieldname!");
		if (fieldType == null) {
			throw new IllegalArgumentException("No value set for fieldType when processing "
					+ fieldName);
		}

		// The constant name is PREFIX followed by the XML type text, matched case-sensitively; an
		// unknown type makes Enum.valueOf throw IllegalArgumentException.
		final TibcoType type = Enum.valueOf(TibcoType.class, TibcoType.PREFIX + fieldType);

		// Types whose isValueMandatory is false can reach the switch with a null value.
		if (type.isValueMandatory() && fieldValue == null) {
			throw new IllegalArgumentException("Null for fieldValue when processing " + fieldName);
		}

		switch (type) {
		case type_boolean:
			// Boolean.valueOf yields true only for "true" in any letter case; null or any other
			// text gives false.
			rvMsg.add(fieldName, Boolean.valueOf(fieldValue));
			break;
		case type_dateTime:
			try {
				// Expects the short en-US date and time form; a fresh formatter is built per call,
				// and unparseable text becomes an IntegrationRuntimeException.
				rvMsg.add(fieldName, DateFormat.getDateTimeInstance(DateFormat.SHORT,
						DateFormat.SHORT, new Locale("en", "US")).parse(fieldValue));
			} catch (final ParseException ex) {
				throw new IntegrationRuntimeException("Could not convert from XML to TibrvMsg", ex);
			}
			break;
		case type_byte:
			rvMsg.add(fieldName, Byte.valueOf(fieldValue));
			break;
		case type_unsignedByte:
			// An unsigned 8-bit value is carried in a Short so that values such as 200, which
			// overflow a Java byte, still parse.
			rvMsg.addU8(fieldName, Short.valueOf(fieldValue));
			break;
		case type_short:
			rvMsg.add(fieldName, Short.valueOf(fieldValue));
			break;
		case type_unsignedShort:
			// Integer is used so unsigned 16-bit values up to 65535 parse.
			rvMsg.addU16(fieldName, Integer.valueOf(fieldValue));
			break;
		case type_float:
			rvMsg.add(fieldName, Float.valueOf(fieldValue));
			break;
		case type_int:
			rvMsg.add(fieldName, Integer.valueOf(fieldValue));
			break;
		case type_unsignedInt:
			// Long is used so unsigned 32-bit values up to 4294967295 parse.
			rvMsg.addU32(fieldName, Long.valueOf(fieldValue));
			break;
		case type_long:
			rvMsg.add(fieldName, Long.valueOf(fieldValue));
			break;
		case type_unsignedLong:
			// Values above Long.MAX_VALUE throw NumberFormatException here.
			rvMsg.addU64(fieldName, Long.parseLong(fieldValue));
			break;
		case type_string:
			rvMsg.add(fieldName, fieldValue);
			break;
		case type_opaque:
			// The string is encoded to bytes with the charset configured under ENCODING_BW.
			rvMsg.add(fieldName, fieldValue.getBytes(Charset.forName(
					Configuration.getInstance().getPropertyCharset(DefaultConfigPropertyKey.ENCODING_BW))));
			break;
		case type_double:
			rvMsg.add(fieldName, Double.valueOf(fieldValue));
			break;
		case type_TibrvMsg:
			// The child rvfield elements become a nested TibrvMsg built by the same recursive
			// path.
			rvMsg.add(fieldName, getTibrvMsg(rvField.getRvfield()));
			break;
		// Every array type goes to addArrayField, which looks up the type again to choose the Java
		// array kind.
		case type_I8ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_U8ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_I16ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_U16ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_I32ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_U32ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_I64ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_U64ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_F32ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		case type_F64ARRAY:
			addArrayField(rvMsg, rvField);
			break;
		default:
			throw new IntegrationRuntimeException("Unknown type");
		}
	}

	private static void addArrayField(final TibrvMsg rvmsg, final Rvfield rvField)
																throws TibrvException {
		final StringTokenizer st = new StringTokenizer(rvField.getValue(), ARRAY_STRING_DELIMITER);
		final int len = st.countTokens();
		// A value with no tokens, such as "" or ",,", adds no field at all.
		if (len < 1) return;
		Object obj = null;
		final TibcoType type = Enum.valueOf(TibcoType.class, TibcoType.PREFIX + rvField.getType());
		switch(type) {
			// Unsigned array types use Java arrays of the same bit width, so they hold only values
			// that fit the signed range.
			case type_I8ARRAY : obj = new byte[len]; break;
			case type_U8ARRAY : obj = new byte[len]; break;
			case type_I16ARRAY : obj = new short[len]; break;
			case type_U16ARRAY : obj = new short[len]; break;
			case type_I32ARRAY : obj = new int[len]; break;
			case type_U32ARRAY : obj = new int[len]; break;
			case type_I64ARRAY : obj = new long[len]; break;
			case type_U64ARRAY : obj = new long[len]; break;
			case type_F32ARRAY : obj = new float[len]; break;
			case type_F64ARRAY : obj = new double[len]; break;
			default: throw new IntegrationRuntimeException("Unknown array type");
		}
		try {
			// The parser fills obj in place; false means obj was not a primitive array or the
			// value or delimiter was empty.
			if (!parseArrayStringTokens(obj, rvField.getValue(), ARRAY_STRING_DELIMITER)) {
				throw new IntegrationRuntimeException("Could not parse String tokens ");
			}
			// The array is added with the wire type code that TibcoType supplies for this array
			// type.
			rvmsg.add(rvField.getName(), obj, type.getShortType());
		} catch (final TibrvException tibRvExc) {
			throw new IntegrationRuntimeException("Could not convert array field from XML to TibrvMsg", tibRvExc);
		}
	}

	@SuppressWarnings("boxing")
	private static boolean parseArrayStringTokens(final Object arrPrimitive , final String value, final String delimiter) {
		// Only arrays with a primitive component type are filled; anything else returns false.
		if (arrPrimitive.getClass().getComponentType().isPrimitive() 
				&& arrPrimitive.getClass().isArray()) {

			if (value == null || "".equals(value)) {
				return false;
			}

			if (delimiter == null || "".equals(delimiter)) {
				return false;
			}

			final List<String> tokenlist = new ArrayList<String>();
			final StringTokenizer st = new StringTokenizer(value, delimiter);
			while (st.hasMoreTokens()) {
				tokenlist.add(st.nextToken());
			}
			// Starting at -1 lets the pre-increment write index 0 first. The token count always
			// equals the array length because the caller tokenised the same string with the same
			// delimiter.
			int i = -1;
			if (arrPrimitive instanceof byte[]) {
				final byte[] arr = (byte[]) arrPrimitive;
				for (final String token : tokenlist) {
					// Byte.parseByte accepts only -128 to 127, so a U8 array token such as "200"
					// throws NumberFormatException; the short parse limits U16 arrays in the same
					// way.
					arr[++i] = Byte.parseByte(token);
				}
			} else if (arrPrimitive instanceof short[]) {
				final short[] arr = (short[]) arrPrimitive;
				for (final String token : tokenlist) {
					arr[++i] = Short.parseShort(token);
				}
			} else if (arrPrimitive instanceof int[]) {
				final int[] arr = (int[]) arrPrimitive;
				for (final String token : tokenlist) {
					arr[++i] = Integer.parseInt(token);
				}
			} else if (arrPrimitive instanceof long[]) {
				final long[] arr = (long[]) arrPrimitive;
				for (String token : tokenlist) {
					arr[++i] = Long.parseLong(token);
				}
			} else if (arrPrimitive instanceof float[]) {
				final float[] arr = (float[]) arrPrimitive;
				for (final String token : tokenlist) {
					arr[++i] = Float.parseFloat(token);
				}
			} else if (arrPrimitive instanceof double[]) {
				final double[] arr = (double[]) arrPrimitive;
				for (final String token : tokenlist) {
					arr[++i] = Double.parseDouble(token);
				}
			}
			// Primitive arrays of other kinds, such as boolean or char, are left unfilled but
			// still return true.
			return true;
		}
		return false;
	}
}
