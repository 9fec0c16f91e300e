package de.obrivik.stat;

import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

/**
 * The student record of the 1990 layout: positions 0..113 of the 1990 fieldSet,
 * "BerichtseinheitID" through "EF110".
 */
public class StudentStatistics1990 extends StudentStatistics2016 {
	{ fieldSet = StudentAndExaminationStatistics1990.FIELDS; }
	{ range = ImmutableRangeSet.of(Range.closed(0, 113)); }
}
