/*
 * Narrows the combined 2016 record to its student part by accepting only names whose position in
 * fieldSet is 0 through 131. Other names log an error, and reads return null while writes do
 * nothing.
 */
package de.obrivik.stat;

import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StudentStatistics2016 extends StudentAndExaminationStatistics2016 {
	private static Logger logger = LoggerFactory.getLogger(StudentStatistics2016.class);

	/**
	 * Index 131 is "EF125", the last accepted name; "EF126" at index 132 is rejected.
	 */
	protected ImmutableRangeSet<Integer> range;
	{ range = new ImmutableRangeSet.Builder().add(Range.closed(0, 131)).build(); }

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obrivik.stat.StatisticsBase#getString(java.lang.String)
	 */
	@Override
	public String getString(String name) {
		// No separate contains check is needed, because indexOf returns -1 for unlisted names and
		// -1 lies outside the range.
		if (!range.contains(fieldSet.indexOf(name))) {
			logger.error("GET: No field with name {} ", name);
			return null;
		} else {
			String result = fields.get(name);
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
		if (!range.contains(fieldSet.indexOf(name))) {
			logger.error("SET: No field with name {} ", name);
			return;
		} else {
			fields.put(name, value);
		}
	}

}
