/*
 * Record of thirteen fixed guest-listener fields. setData from the base class runs each incoming
 * key through translateFieldNameToOrig, then through set, which stores only names in the list.
 * getString returns the stored value, "" for a listed but unset field, and null with an error log
 * for any other name.
 */
package de.obrivik.stat;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auditor der Gasthörer
 */
public class GuestListenerStatistics extends StatisticsBase {
    private static Logger logger = LoggerFactory.getLogger(GuestListenerStatistics.class);

    {
        // Order matters only for membership checks here; no index ranges are applied in this
        // class.
        fieldSet = Arrays.asList("EF1", "EF2", "EF3", "EF4", "EF5", "EF6U1", "EF6U2", "EF7", "EF8", "EF9", "EF10", "EF11",
                "EF12");
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.obrivik.stat.StatisticsBase#translateFieldNameToOrig(java.lang.String)
     */
    @Override
    public String translateFieldNameToOrig(String fieldName) {
        // Drops the first two characters and leading zeros, then upper-cases the rest. For
        // example, "ef006u1" gives "006u1", then "6u1", then "EF6U1". There is no special case for
        // "ef004", which becomes "EF4". Input shorter than two characters throws.
        String rest = fieldName.substring(2);
        while (rest.startsWith("0"))
            rest = rest.substring(1);
        return "EF" + rest.toUpperCase();
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.obrivik.stat.StatisticsBase#getString(java.lang.String)
     */
    @Override
    public String getString(String name) {
        if (!fieldSet.contains(name)) {
            logger.error("GET: No field with name {} ", name);
            return null;
        } else {
            String result = fields.get(name);
            // A missing key and a stored null both read as "".
            return result == null ? "" : result;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.obrivik.stat.StatisticsBase#set(java.lang.String, java.lang.String)
     */
    @Override
    public void set(String name, String value) {
        if (!fieldSet.contains(name)) {
            logger.error("SET: No field with name {} ", name);
            return;
        } else {
            // A null value is stored as an entry, so hatWert reports the field as present although
            // getString returns "".
            fields.put(name, value);
        }
    }

}
