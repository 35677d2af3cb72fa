/*
 * Converts RV messages between XML and TibrvMsg. XML2TibrvMsgConverter builds a message from
 * rvfield elements, read from a string or a stream, and TibrvMsg2XMLConverter writes one back. The
 * round-trip test expects the exact same XML, so attribute order and the header must survive.
 * Fields with a missing part or an unknown type fail with IllegalArgumentException, out-of-range
 * array items with NumberFormatException, and unparsable XML with IntegrationRuntimeException.
 */
package com.mimedex.eai.test.bw.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvXml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * RV adapter messages as XML, both ways.
 */
public class ConverterTest {

	/**
	 * The converter writes this exact header, and the round trip compares whole strings.
	 */
	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	private static String message(final String fields) {
		return HEADER + "<message>" + fields + "</message>";
	}

	/**
	 * Values are not escaped, so test values must not hold quotes or ampersands.
	 */
	private static String field(final String name, final String type, final String value) {
		return "<rvfield name=\"" + name + "\" type=\"" + type + "\" value=\"" + value + "\"/>";
	}

	@Test
	public void everyFieldTypeConvertsBothWays() throws Exception {
		// One value per type, with each field named after its type. Unsigned values lie beyond the
		// signed range, for example 40000 is above 32767 for unsignedShort and 3000000000 above
		// 2147483647 for unsignedInt. The opaque value holds a non-ASCII character.
		final String[][] typeValues = { { "boolean", "true" }, { "dateTime", "1/5/21, 3:04 PM" },
				{ "byte", "-5" }, { "unsignedByte", "200" }, { "short", "-300" },
				{ "unsignedShort", "40000" }, { "float", "1.5" }, { "int", "-70000" },
				{ "unsignedInt", "3000000000" }, { "long", "-5000000000" }, { "unsignedLong", "5000000000" },
				{ "string", "text" }, { "opaque", "\u00e4 bytes" }, { "double", "2.25" },
				{ "I8ARRAY", "1,-2,3" }, { "U8ARRAY", "4,5" }, { "I16ARRAY", "1,-2" },
				{ "U16ARRAY", "7,8,9" }, { "U32ARRAY", "11,12" }, { "U64ARRAY", "13,14" }, { "I32ARRAY", "1,2,3" }, { "I64ARRAY", "4,5" },
				{ "F32ARRAY", "1.5,2.5" }, { "F64ARRAY", "0.5" } };
		final StringBuilder fields = new StringBuilder();
		for (String[] typeValue : typeValues) {
			fields.append(field(typeValue[0], typeValue[0], typeValue[1]));
		}
		// A nested message field has no value attribute; its child fields sit inside the element.
		fields.append("<rvfield name=\"nested\" type=\"TibrvMsg\">").append(field("id", "int", "42"))
				.append("</rvfield>");
		final String xml = message(fields.toString());

		final TibrvMsg msg = XML2TibrvMsgConverter.createMsg(xml);
		assertEquals(Boolean.TRUE, msg.get("boolean"));
		assertTrue(msg.get("nested") instanceof TibrvMsg);
		// Converting back must give the exact input, and so must a parse of the same text read
		// from a UTF-8 stream.
		assertEquals(xml, TibrvMsg2XMLConverter.createXML(msg));
		assertEquals(xml, TibrvMsg2XMLConverter.createXML(XML2TibrvMsgConverter.createMsg(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))));
	}

	/**
	 * The exception class is compared exactly, so a subclass of the expected class fails.
	 */
	private static void assertRejected(final String fields, final Class<? extends Exception> error) throws Exception {
		try {
			XML2TibrvMsgConverter.createMsg(message(fields));
			fail(fields);
		} catch (Exception expected) {
			assertEquals(fields, error, expected.getClass());
		}
	}

	@Test
	public void rejectsIncompleteFields() throws Exception {
		// Missing name, type or value, and an unknown type, are each rejected with
		// IllegalArgumentException.
		assertRejected("<rvfield type=\"int\" value=\"1\"/>", IllegalArgumentException.class);
		assertRejected("<rvfield name=\"a\" value=\"1\"/>", IllegalArgumentException.class);
		assertRejected("<rvfield name=\"a\" type=\"int\"/>", IllegalArgumentException.class);
		assertRejected(field("a", "complex", "1"), IllegalArgumentException.class);
		// 300 is outside the I8 range of -128 to 127, so parsing that item fails.
		assertRejected(field("a", "I8ARRAY", "1,300"), NumberFormatException.class);
		assertRejected("<rvfield", IntegrationRuntimeException.class);
	}

	@Test
	public void writesUnsupportedFieldsWithoutType() throws Exception {
		final TibrvMsg msg = new TibrvMsg();
		// The TibrvXml field is expected in the output with name and value but no type attribute,
		// while the int field beside it keeps its type.
		msg.add("xml", new TibrvXml("<a/>".getBytes(StandardCharsets.UTF_8)));
		msg.add("n", 1);
		final String xml = TibrvMsg2XMLConverter.createXML(msg);
		assertTrue(xml, xml.contains("<rvfield name=\"xml\" value="));
		assertTrue(xml, xml.contains(field("n", "int", "1")));
	}
}
