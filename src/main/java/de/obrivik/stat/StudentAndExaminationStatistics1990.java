/*
 * Lists the 157 field names of the 1990 layout in column order and sets them as fieldSet.
 * StudentStatistics1990 and ExaminationStatistics1990 reuse the same list and select their fields
 * by position: 0..113, and 0..13 together with 114..156.
 */
package de.obrivik.stat;

import java.util.Arrays;
import java.util.List;

/**
 * The combined record of the 1990 layout (table sos_stat). fieldSet holds 157 names, from index 0
 * "BerichtseinheitID" to index 156 "EF152", in the order of the sos_stat columns without "EF4".
 * Subclasses accept slices of it by position.
 */
public class StudentAndExaminationStatistics1990 extends StudentAndExaminationStatistics2016 {

	/**
	 * Each U1/U2 pair takes two positions and EF4 is left out, so EFn sits at a shifting index:
	 * EF12 at 14, EF66 at 69, EF110 at 113, EF112 at 116 and EF152 at 156.
	 */
	static final List<String> FIELDS = Arrays.asList("BerichtseinheitID", "EF1", "EF2", "EF3", "EF5", "EF6", "EF7", "EF8U1", "EF8U2", "EF9", "EF10U1", "EF10U2",
			"EF11U1", "EF11U2", "EF12", "EF13", "EF14", "EF15", "EF16", "EF17", "EF18", "EF19", "EF20", "EF21", "EF22", "EF23", "EF24", "EF25",
			"EF26", "EF27", "EF28", "EF29", "EF30", "EF31", "EF32", "EF33", "EF34", "EF35", "EF36", "EF37", "EF38", "EF39", "EF40", "EF41", "EF42",
			"EF43", "EF44", "EF45", "EF46", "EF47", "EF48", "EF49", "EF50", "EF51", "EF52", "EF53", "EF54", "EF55", "EF56", "EF57", "EF58", "EF59",
			"EF60", "EF61", "EF62", "EF63", "EF64", "EF65U1", "EF65U2", "EF66", "EF67", "EF68", "EF69", "EF70", "EF71", "EF72", "EF73", "EF74",
			"EF75", "EF76", "EF77", "EF78", "EF79", "EF80", "EF81", "EF82", "EF83", "EF84", "EF85", "EF86", "EF87", "EF88", "EF89", "EF90", "EF91",
			"EF92", "EF93", "EF94", "EF95", "EF96", "EF97", "EF98", "EF99", "EF100", "EF101", "EF102", "EF103", "EF104", "EF105", "EF106", "EF107",
			"EF108", "EF109", "EF110", "EF111U1", "EF111U2", "EF112", "EF113", "EF114", "EF115", "EF116", "EF117", "EF118", "EF119", "EF120",
			"EF121", "EF122", "EF123", "EF124", "EF125", "EF126", "EF127", "EF128", "EF129", "EF130", "EF131", "EF132", "EF133", "EF134", "EF135",
			"EF136", "EF137", "EF138", "EF139", "EF140", "EF141", "EF142", "EF143", "EF144", "EF145", "EF146", "EF147", "EF148", "EF149", "EF150",
			"EF151", "EF152");

	{ fieldSet = FIELDS; }
}
