/*
 * Converts between text and Date values for JavaBeans property editing, using a SimpleDateFormat
 * built by setPattern. Until a pattern is set, text input stores null and output falls back to
 * toString.
 */
package com.mimedex.eai.test.bw;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @see java.beans.PropertyEditor
 *
 */
public class DateEditor extends PropertyEditorSupport implements IDateEditor {
    
	private SimpleDateFormat format;

    @Override
    public final void setPattern(final String pattern) {
        format = new SimpleDateFormat(pattern);
    }

    @Override
    public final void setAsText(final String text) {
        // Null text, empty text and a missing pattern all store null instead of failing.
        // Unparsable text is rethrown as IllegalArgumentException.
        if (text == null || text.length() <= 0 || format == null) {
            setValue(null);
            return;
         }
        try {
        	setValue(format.parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final String getAsText() {
        // A null value gives null; a non-Date value, or a Date with no pattern set, gives
        // toString().
        if (getValue() == null || !(getValue() instanceof Date) ||
        	format == null) {
        	if (getValue() != null) {
        		return getValue().toString();
        	}
        	return null;
        }
        return format.format((Date) getValue());
    }

}
