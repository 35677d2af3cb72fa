package com.mimedex.eai.test.bw;

/**
 * @see java.beans.PropertyEditor
 *
 */
public interface IDateEditor {

    /**
     * @param pattern Pattern of date format
     */
    void setPattern(String pattern);

}
