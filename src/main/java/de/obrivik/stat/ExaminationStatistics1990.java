package de.obrivik.stat;

import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

/**
 * The examination record of the 1990 layout: positions 0..13 of the 1990 fieldSet are
 * "BerichtseinheitID" through "EF11U2", and 114..156 are "EF111U1" through "EF152".
 */
public class ExaminationStatistics1990 extends ExaminationStatistics2016 {
	{ fieldSet = StudentAndExaminationStatistics1990.FIELDS; }
	{ range = new ImmutableRangeSet.Builder<Integer>().add(Range.closed(0, 13)).add(Range.closed(114, 156)).build(); }
}
