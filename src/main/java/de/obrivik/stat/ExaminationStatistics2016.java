/*
 * Narrows the combined 2016 student-and-examination record to the examination part, choosing
 * fields by their position in the inherited fieldSet instead of by name. A name is accepted only
 * if its index lies in 0–12 or 132–205, for example "EF11" at index 12 or "EF126" at index 132.
 * Accepted reads and writes go on to the parent class.
 */
package de.obrivik.stat;

import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExaminationStatistics2016 extends StudentAndExaminationStatistics2016 {
	private static Logger logger = LoggerFactory.getLogger(ExaminationStatistics2016.class);

	/**
	 * Closed index ranges into fieldSet. They follow whatever list is current, so a list passed to
	 * setFieldSet changes which names they select.
	 */
	protected ImmutableRangeSet<Integer> range;
	{ range = new ImmutableRangeSet.Builder().add(Range.closed(0, 12)).add(Range.closed(132, 205)).build(); }

	@Override
	public String getString(String name) {
		if (!fieldSet.contains(name)) {
			logger.error("GET: No field with name {} ", name);
			return null;
		} else {
			// A listed name outside the ranges, such as "EF20", returns null without logging,
			// while an unlisted name logs and returns null.
			if(!range.contains(fieldSet.indexOf(name))) return null;
			return super.getString(name);
		}
	}

	@Override
	public void set(String name, String value) {
		if (!fieldSet.contains(name)) {
			logger.error("SET: No field with name {} ", name);
			return;
		} else {
			if(!range.contains(fieldSet.indexOf(name))) {
				logger.error("SET: No field with name {} ", name);
				return;
			}
			super.set(name, value);
		}
	}
	
	@Override
	public List<String> getFieldSet() {
		return fieldSet;
	}
	@Override
	public void setFieldSet(List<String> fieldSet) {
		super.setFieldSet(fieldSet);
	}
}
