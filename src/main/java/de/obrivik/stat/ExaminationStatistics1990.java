package de.obrivik.stat;

import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExaminationStatistics1990 extends StudentAndExaminationStatistics1990 {
	private static Logger logger = LoggerFactory.getLogger(ExaminationStatistics1990.class);

	/**
	 * Positions in the inherited fieldSet: 0..13 are "BerichtseinheitID" through "EF11U2", and
	 * 114..156 are "EF111U1" through "EF152".
	 */
	private ImmutableRangeSet<Integer> range;
	{ range = new ImmutableRangeSet.Builder().add(Range.closed(0, 13)).add(Range.closed(114, 156)).build(); }

	@Override
	public String getString(String name) {
		if (!fieldSet.contains(name)) {
			logger.error("GET: No field with name {} ", name);
			return null;
		} else {
			// A listed name outside the range returns null without logging. Inside it, super
			// returns "" for an unset field.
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
}
