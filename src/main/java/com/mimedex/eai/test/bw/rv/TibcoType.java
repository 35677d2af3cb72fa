package com.mimedex.eai.test.bw.rv;

import java.util.HashMap;
import java.util.Map;

/**
 * TibcoType is enumeration with all supported message field types from TIBCO.
 */
enum TibcoType {
    /**
     * Boolean also covers codes 26, 27 and 32, so getStringType reports those as "boolean".
     * getShortType returns 9, the first entry.
     */
    type_boolean(new short[] { 9, 26, 27, 32 }, true),
    type_dateTime((short) 3, true),
    type_byte((short) 14, true),
    type_unsignedByte((short) 15, true),
    type_short((short) 16, true),
    type_unsignedShort((short) 17, true),
    type_float((short) 24, true),
    type_int((short) 18, true),
    type_unsignedInt((short) 19, true),
    type_long((short) 20, true),
    type_unsignedLong((short) 21, true),
    type_string((short) 8, true),
    type_opaque((short) 7, true),
    type_double((short) 25, true),
    /**
     * Nested message and array types are the only ones created with isValueMandatory false.
     */
    type_TibrvMsg((short) 1, false),
    type_I8ARRAY((short) 34, false),
    type_U8ARRAY((short) 35, false),
    type_I16ARRAY((short) 36, false),
    type_U16ARRAY((short) 37, false),
    type_I32ARRAY((short) 38, false),
    type_U32ARRAY((short) 39, false),
    type_I64ARRAY((short) 40, false),
    type_U64ARRAY((short) 41, false),
    type_F32ARRAY((short) 44, false),
    type_F64ARRAY((short) 45, false),    
    // all others are not supported
    ;

    /**
     * Every constant name must start with this prefix, because toString cuts off exactly its
     * length.
     */
    static final String PREFIX = "type_";

    /**
     * Map contains all supported TIBCO message types.
     */
    private static final Map<Short, TibcoType> MAP_TIBCO_TYPE;
    
    static {
    	// Runs after all constants are constructed, so values() is complete here. A code listed
    	// twice would map to the type put last.
    	final TibcoType[] arrTibcoType = TibcoType.values();
        MAP_TIBCO_TYPE = new HashMap<Short, TibcoType>(arrTibcoType.length);

        for (TibcoType type : arrTibcoType) {
        	// each tibco message type is mapped with TibcoType type
	        if (type.tibcoMessageTypes != null) {
	        	for (short sType : type.tibcoMessageTypes) {
	        		MAP_TIBCO_TYPE.put(sType, type);
	        	}
	        } else {
	        	MAP_TIBCO_TYPE.put(type.getShortType(), type);
	        }
        }
    }

    private final short tibcoMessageType;
    private final short[] tibcoMessageTypes;
    private final boolean isValueMandatory;

    /**
     * Constructor for one tibco type mapped to it's TIBCO short value.
     * @param iTibcoMessageType short TIBCO message type
     * @param bIsValueMandatory boolean whether the type requires value
     */
    TibcoType(final short iTibcoMessageType, final boolean bIsValueMandatory) {
        this.tibcoMessageType = iTibcoMessageType;
        this.tibcoMessageTypes = null;
        this.isValueMandatory = bIsValueMandatory;
    }

    /**
     * Constructor for several TIBCO types mapped to one type.
     * @param arrTibcoMessageType short[] array of TIBCO message types which are mapped
     *   to this type
     * @param bIsValueMandatory boolean whether the type requires value
     */
    TibcoType(final short[] arrTibcoMessageType, final boolean bIsValueMandatory) {
        // An empty or null array throws while the constants are built, which makes the whole enum
        // fail to initialize.
        if ((arrTibcoMessageType == null) || (arrTibcoMessageType.length == 0)) {
            throw new IllegalArgumentException("Can not send null or empty message types");
        }
        this.tibcoMessageType = arrTibcoMessageType[0];
        this.tibcoMessageTypes = arrTibcoMessageType;
        this.isValueMandatory = bIsValueMandatory;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // showing name without type_ prefix
        return super.toString().substring(PREFIX.length());
    }

    /**
     * Get TIBCO type short value.
     * @return short value of message type
     */
    short getShortType() {
        return this.tibcoMessageType;
    }

    /**
     * Method returns whether value is mandatory for given type.
     * @return boolean whether the type requires value property
     */
    boolean isValueMandatory() {
        return this.isValueMandatory;
    }

    /**
     * Method returns String representation of type according to TIBCO type value.
     * @param iTibcoMessageType short tibco message type number
     * @return String tibco message type name, or null for a code with no type
     */
    static String getStringType(final short iTibcoMessageType) {
        // Codes not listed in any constant, such as 47 (XML), give null; a listed code such as
        // 19 gives "unsignedInt".
        final TibcoType tibcoType = MAP_TIBCO_TYPE.get(iTibcoMessageType);
        return tibcoType == null ? null : tibcoType.toString();
    }
}
