/*
 * Turns raw single-channel readings into acceleration and moves values between g, m/s² and ft/s²,
 * working on the state it shares with OMeasurement. Xfer and XferUnrounded subtract 128 from the
 * reading and scale the result by gain/120 to get g. The convert methods use g as a common unit:
 * one side of each conversion comes from m_iCurrentUnitIndex and the other from the caller's
 * index. When m_bDisplayRaw is set, the raw count is passed through and there is only one raw
 * unit. calculateRoundingPatterns reuses XferUnrounded and convertTo to size each unit's display
 * pattern from how much the value changes for one raw count.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import java.text.DecimalFormat;

public class OMAcceleration extends OMeasurement
{

	/**
	 * Both the long and the short name get the same bundle text. init then supplies the units, the
	 * patterns and the working range.
	 */
	public OMAcceleration()
	{
		m_strLongProp = olmessageBundle.getString("acceleration");
		m_strProp = olmessageBundle.getString("acceleration");
		init();
	}

	/**
	 * In raw mode the unit table is a single raw entry and the working range is 0 to dblFullRaw.
	 * The early return skips init, which would otherwise replace that table with the three
	 * acceleration units. Otherwise full raw and gain are stored before init, which fixes the
	 * range at -3.2 to 3.2.
	 */
	public OMAcceleration(String strLongProp, String strProp, double dblFullRaw, int gain)
	{
		if (m_bDisplayRaw)
		{
			m_strLongProp = strLongProp;
			m_strProp = strProp;
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0D;
			setScalable(false);
			m_dblMinWorkingReal = 0.0D;
			m_dblMaxWorkingReal = dblFullRaw;
			setGain(gain);
			return;
		}
		m_strLongProp = strLongProp;
		m_strProp = strProp;
		setFullRaw(dblFullRaw);
		setGain(gain);
		init();
	}

	public Object clone()
	{
		// The clone is given the same gain, so Xfer and XferUnrounded on it scale readings the
		// same way.
		OMAcceleration ret = (OMAcceleration)super.clone();
		ret.setGain(getGain());
		return ret;
	}

	public void init()
	{
		// Index 0 is g, 1 is m/s² and 2 is ft/s² (\262 is the octal escape for the superscript
		// two). Each switch in the convert methods relies on this order, and the pattern and
		// rounding arrays below are kept in the same order.
		m_strAllPossibleUnits = new String[3];
		m_strAllPossibleUnits[0] = "g";
		m_strAllPossibleUnits[1] = "m/s\262";
		m_strAllPossibleUnits[2] = "ft/s\262";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_strAllValuePatterns = new String[3];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
		m_strAllValuePatterns[2] = "#,##0.00;-#,##0.00";
		m_dblRoundingValues = new double[3];
		m_dblRoundingValues[0] = 0.001D;
		m_dblRoundingValues[1] = 0.01D;
		m_dblRoundingValues[2] = 0.01D;
		m_dblMinWorkingReal = -3.2D;
		m_dblMaxWorkingReal = 3.2D;
	}

	/**
	 * Returns the bare count in raw mode; otherwise returns the acceleration in g, rounded with
	 * getNumDecPlaces().
	 */
	public double Xfer(int rawValues[])
	{
		if (m_bDisplayRaw)
			return rawValues[0];
		else
			return ULGHelp.roundTo(calculateAcceleration(rawValues[0], getGain()), getNumDecPlaces());
	}

	/**
	 * Same as Xfer but without rounding, so calculateRoundingPatterns can see the true step
	 * between neighbouring counts.
	 */
	public double XferUnrounded(int rawValues[])
	{
		if (m_bDisplayRaw)
			return rawValues[0];
		else
			return calculateAcceleration(rawValues[0], getGain());
	}

	/**
	 * A reading of 128 maps to zero, and each count away from it adds gain/120. With gain 2, a
	 * reading of 188 gives 60 × 2/120 = 1.0 and a reading of 68 gives -1.0.
	 */
	public static double calculateAcceleration(int rawData, int gain)
	{
		return ((double)rawData - 128D) * ((double)gain / 120D);
	}

	public int getGain()
	{
		return gain;
	}

	public void setGain(int gain)
	{
		this.gain = gain;
	}

	/**
	 * First brings d from the current unit into g, then from g into iUnitIndex, and rounds to that
	 * target unit's step. For example, with current unit 1 and target 2, 9.80665 becomes 1 g and
	 * then about 32.174 ft/s² before rounding at 0.01. An index outside 0 to 2 on either side
	 * returns d untouched.
	 */
	public double convertTo(double d, int iUnitIndex)
	{
		double convertTo;
		switch (m_iCurrentUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			convertTo = d;
			break;

		case 1: // '\001'
			convertTo = MperSECToG(d);
			break;

		case 2: // '\002'
			convertTo = FTperSECToG(d);
			break;
		}
		switch (iUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			return ULGHelp.roundTo(convertTo, m_dblRoundingValues[iUnitIndex]);

		case 1: // '\001'
			return ULGHelp.roundTo(gToMperSEC(convertTo), m_dblRoundingValues[iUnitIndex]);

		case 2: // '\002'
			return ULGHelp.roundTo(gToFTperSEC(convertTo), m_dblRoundingValues[iUnitIndex]);
		}
	}

	/**
	 * Works the other way round: d is read as being in iUnitIndex, brought to g, then expressed in
	 * the current unit. Unknown indices again return d unchanged.
	 */
	public double convertFrom(double d, int iUnitIndex)
	{
		double convertFrom;
		switch (iUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			convertFrom = d;
			break;

		case 1: // '\001'
			convertFrom = MperSECToG(d);
			break;

		case 2: // '\002'
			convertFrom = FTperSECToG(d);
			break;
		}
		switch (m_iCurrentUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			return ULGHelp.roundTo(convertFrom, m_dblRoundingValues[iUnitIndex]);

		case 1: // '\001'
			return ULGHelp.roundTo(gToMperSEC(convertFrom), m_dblRoundingValues[iUnitIndex]);

		case 2: // '\002'
			return ULGHelp.roundTo(gToFTperSEC(convertFrom), m_dblRoundingValues[iUnitIndex]);
		}
	}

	/**
	 * Takes the same path as convertTo but returns the converted value without rounding.
	 */
	public double convertToWithoutRound(double d, int iUnitIndex)
	{
		double convertTo;
		switch (m_iCurrentUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			convertTo = d;
			break;

		case 1: // '\001'
			convertTo = MperSECToG(d);
			break;

		case 2: // '\002'
			convertTo = FTperSECToG(d);
			break;
		}
		switch (iUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			return convertTo;

		case 1: // '\001'
			return gToMperSEC(convertTo);

		case 2: // '\002'
			return gToFTperSEC(convertTo);
		}
	}

	/**
	 * Reads d as a value in iUnitIndex and expresses it in the current unit, passing through g.
	 */
	public double convertFromWithoutRound(double d, int iUnitIndex)
	{
		double convertFrom;
		switch (iUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			convertFrom = d;
			break;

		case 1: // '\001'
			convertFrom = MperSECToG(d);
			break;

		case 2: // '\002'
			convertFrom = FTperSECToG(d);
			break;
		}
		switch (m_iCurrentUnitIndex)
		{
		default:
			return d;

		case 0: // '\0'
			return ULGHelp.roundTo(convertFrom, m_dblRoundingValues[iUnitIndex]);

		case 1: // '\001'
			return ULGHelp.roundTo(gToMperSEC(convertFrom), m_dblRoundingValues[iUnitIndex]);

		case 2: // '\002'
			return ULGHelp.roundTo(gToFTperSEC(convertFrom), m_dblRoundingValues[iUnitIndex]);
		}
	}

	/**
	 * Scales by 32.174 ft/s² per g. The inverse below divides by the same constant, so a round
	 * trip returns the input apart from floating-point error.
	 */
	public double gToFTperSEC(double d)
	{
		return d * 32.174048556430401D;
	}

	/**
	 * Standard gravity: 9.80665 m/s² per g.
	 */
	public double gToMperSEC(double d)
	{
		return d * 9.8066499999999998D;
	}

	public double FTperSECToG(double d)
	{
		return d / 32.174048556430401D;
	}

	public double MperSECToG(double d)
	{
		return d / 9.8066499999999998D;
	}

	/**
	 * For each unit, measures how far the converted value moves per raw count near the middle of
	 * the raw range, then picks enough decimal places to show that step. The three samples go
	 * through convertTo, so they are already rounded at the unit's current step before the
	 * difference is taken. The results replace m_strAllValuePatterns[i] and
	 * m_dblRoundingValues[i], so the rounding array needs at least as many entries as the pattern
	 * array.
	 */
	public void calculateRoundingPatterns()
	{
		String m_strPosPattern = null;
		String m_strNegPattern = null;
		DecimalFormat formatter = null;
		int raw[] = new int[1];
		for (int i = 0; i < m_strAllValuePatterns.length; i++)
		{
			int midPoint = (int)getFullRaw() / 2;
			double belowMid = 0.0D;
			raw[0] = midPoint - 1;
			belowMid = convertTo(XferUnrounded(raw), i);
			double atMid = 0.0D;
			raw[0] = midPoint;
			atMid = convertTo(XferUnrounded(raw), i);
			double aboveMid = 0.0D;
			raw[0] = midPoint + 1;
			aboveMid = convertTo(XferUnrounded(raw), i);
			// The average of the two neighbouring differences reduces to (aboveMid - belowMid) /
			// 2.
			double diff = ((atMid - belowMid) + (aboveMid - atMid)) / 2D;
			double tmpValue = diff;
			formatter = new DecimalFormat("#.##########");
			String str = formatter.format(tmpValue);
			int widthAfterDecimal = 0;
			// For a step below one, the width is the position of the first non-zero decimal digit
			// plus one. A step of 0.00833 has its first non-zero digit in third place, which gives
			// width 4 and the pattern #,##0.0000.
			if (Math.abs(tmpValue) < 1.0D)
			{
				for (int x = str.indexOf(formatter.getDecimalFormatSymbols().getDecimalSeparator()) + 1; x < str.length(); x++)
					if (str.charAt(x) != '0')
					{
						widthAfterDecimal = x - str.indexOf(formatter.getDecimalFormatSymbols().getDecimalSeparator()) + 1;
						break;
					}

			} else
			{
				// For a step of one or more, the digits left of the separator are scanned from the
				// units place leftwards to the first non-zero one. For 12.5 the scan stops at the
				// 2 in the units place and gives width 0, which is raised to 1 so one decimal is
				// kept. For 120.3 it stops at the 2 and gives width -1, a whole-number pattern.
				int x = str.indexOf(formatter.getDecimalFormatSymbols().getDecimalSeparator()) - 1;
				// A value of -2 means indexOf returned -1: the text has no separator, so the scan
				// starts at the last character.
				if (x == -2)
					x = str.length() - 1;
				while (x >= 0)
				{
					if (str.charAt(x) != '0')
					{
						widthAfterDecimal = -(str.indexOf(formatter.getDecimalFormatSymbols().getDecimalSeparator()) - x - 1);
						if (widthAfterDecimal == 0)
							widthAfterDecimal = 1;
						break;
					}
					x--;
				}
			}
			if (widthAfterDecimal <= 0)
			{
				m_strPosPattern = "#,##0";
				m_strNegPattern = "-#,##0";
			} else
			{
				m_strPosPattern = "#,##0.";
				m_strNegPattern = "-#,##0.";
				for (int x = 0; x < widthAfterDecimal; x++)
				{
					m_strPosPattern = m_strPosPattern + "0";
					m_strNegPattern = m_strNegPattern + "0";
				}

			}
			// Turns the width into a rounding step: width 4 gives 0.0001, width -1 gives 10, and
			// width 0 leaves 1.
			double m_dblRoundingValue = 1.0D;
			int dpSum = widthAfterDecimal;
			while (dpSum != 0)
				if (dpSum > 0)
				{
					m_dblRoundingValue /= 10D;
					dpSum--;
				} else
				{
					m_dblRoundingValue *= 10D;
					dpSum++;
				}
			String m_strValuePattern = m_strPosPattern + ";" + m_strNegPattern;
			m_strAllValuePatterns[i] = m_strValuePattern;
			m_dblRoundingValues[i] = m_dblRoundingValue;
		}

	}

	/**
	 * Multiplier that Xfer and XferUnrounded pass to calculateAcceleration.
	 */
	private int gain;
}
