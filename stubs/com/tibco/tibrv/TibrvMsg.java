/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message: typed fields in the order they were added, with send and reply subjects.
 */
public class TibrvMsg {

    static final short MSG = 1;
    static final short DATETIME = 3;
    static final short OPAQUE = 7;
    static final short STRING = 8;
    static final short BOOL = 9;
    static final short I8 = 14;
    static final short U8 = 15;
    static final short I16 = 16;
    static final short U16 = 17;
    static final short I32 = 18;
    static final short U32 = 19;
    static final short I64 = 20;
    static final short U64 = 21;
    static final short F32 = 24;
    static final short F64 = 25;
    static final short I16ARRAY = 36;
    static final short I32ARRAY = 38;
    static final short I64ARRAY = 40;
    static final short F32ARRAY = 44;
    static final short F64ARRAY = 45;
    static final short XML = 47;

    /**
     * Field type of a value added without an explicit type, by the value's class.
     */
    private static final Map<Class<?>, Short> TYPE_OF_CLASS = new HashMap<Class<?>, Short>();

    static {
        TYPE_OF_CLASS.put(TibrvMsg.class, MSG);
        TYPE_OF_CLASS.put(Date.class, DATETIME);
        TYPE_OF_CLASS.put(byte[].class, OPAQUE);
        TYPE_OF_CLASS.put(String.class, STRING);
        TYPE_OF_CLASS.put(Boolean.class, BOOL);
        TYPE_OF_CLASS.put(Byte.class, I8);
        TYPE_OF_CLASS.put(Short.class, I16);
        TYPE_OF_CLASS.put(Integer.class, I32);
        TYPE_OF_CLASS.put(Long.class, I64);
        TYPE_OF_CLASS.put(Float.class, F32);
        TYPE_OF_CLASS.put(Double.class, F64);
        TYPE_OF_CLASS.put(short[].class, I16ARRAY);
        TYPE_OF_CLASS.put(int[].class, I32ARRAY);
        TYPE_OF_CLASS.put(long[].class, I64ARRAY);
        TYPE_OF_CLASS.put(float[].class, F32ARRAY);
        TYPE_OF_CLASS.put(double[].class, F64ARRAY);
        TYPE_OF_CLASS.put(TibrvXml.class, XML);
    }

    private final List<TibrvMsgField> fields = new ArrayList<TibrvMsgField>();
    private String sendSubject;
    private String replySubject;

    public TibrvMsg() {
    }

    /**
     * Sets the charset of string fields on the wire; here only an unknown one fails.
     */
    public static void setStringEncoding(final String encoding) throws UnsupportedEncodingException {
        if (!Charset.isSupported(encoding)) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    /**
     * Adds a field typed by the class of its value.
     */
    public void add(final String name, final Object data) throws TibrvException {
        final Short type = data == null ? null : TYPE_OF_CLASS.get(data.getClass());
        if (type == null) {
            throw new TibrvException("No field type for value of field '" + name + "'");
        }
        add(name, data, type);
    }

    public void addU8(final String name, final short data) throws TibrvException {
        add(name, data, U8);
    }

    public void addU16(final String name, final int data) throws TibrvException {
        add(name, data, U16);
    }

    public void addU32(final String name, final long data) throws TibrvException {
        add(name, data, U32);
    }

    public void addU64(final String name, final long data) throws TibrvException {
        add(name, data, U64);
    }

    /**
     * Adds a field of the given type code.
     */
    public void add(final String name, final Object data, final short type) throws TibrvException {
        if (name == null) {
            throw new TibrvException("Field name can not be null");
        }
        fields.add(new TibrvMsgField(name, data, type));
    }

    /**
     * @return the value of the first field of that name, null when there is none
     */
    public Object get(final String name) throws TibrvException {
        for (TibrvMsgField field : fields) {
            if (field.name.equals(name)) {
                return field.data;
            }
        }
        return null;
    }

    public int getNumFields() {
        return fields.size();
    }

    public TibrvMsgField getFieldByIndex(final int index) throws TibrvException {
        if (index < 0 || index >= fields.size()) {
            throw new TibrvException("No field at index " + index);
        }
        return fields.get(index);
    }

    public String getSendSubject() {
        return sendSubject;
    }

    public void setSendSubject(final String subject) {
        this.sendSubject = subject;
    }

    public String getReplySubject() {
        return replySubject;
    }

    public void setReplySubject(final String subject) {
        this.replySubject = subject;
    }

    /**
     * The message as a receiver gets it: its own field list and subjects.
     */
    TibrvMsg copy() {
        final TibrvMsg copy = new TibrvMsg();
        copy.fields.addAll(fields);
        copy.sendSubject = sendSubject;
        copy.replySubject = replySubject;
        return copy;
    }
}
