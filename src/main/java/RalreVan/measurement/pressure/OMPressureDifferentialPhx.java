/*
 * Turns a 12-bit raw reading into a differential pressure and converts it among six units.
 * Construction sets the raw full scale, an optional selectable range and the labels. Unless raw
 * display is on, it also builds per-unit arrays of names, number patterns and rounding steps that
 * all share one index. Xfer maps raw counts linearly onto the selected range. The convert methods
 * pass every value through mbar, going from one unit to mbar and from mbar to the other, and the
 * rounding variants then apply the per-unit step. The value -888.88 passes through every
 * conversion untouched.
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;
import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 * Differential pressure measurement read from a 12 bit raw value.
 * Unit indexes: 0 in WC, 1 mm Hg, 2 Pa, 3 KPa, 4 in Hg, 5 mbar.
 */
public class OMPressureDifferentialPhx extends OMeasurement implements ThresholdMeasurement
  {
  public OMPressureDifferentialPhx()
    {
    initDifferentialRange(null);
    }
  /**
   * The array argument is never read, so this behaves exactly like the no-argument constructor.
   */
  public OMPressureDifferentialPhx(double d[])
    {
    initDifferentialRange(null);
    }

  public OMPressureDifferentialPhx(OSelectableRange osr)
    {
    initDifferentialRange(osr);
    }

  /**
   * Called by every constructor. A null range skips setSelectableRange, and Xfer returns raw
   * counts whenever getSelectableRange() is null.
   */
  private void initDifferentialRange(OSelectableRange osr)
    {
    // 4095 is the largest 12-bit count (2^12 - 1) and is the full-scale raw value that Xfer passes
    // to LinearX and LinearXStdDev.
    setFullRaw(4095.0);  //12 bits

    if (osr != null)
      setSelectableRange(osr);
    m_strLongProp = olmessageBundle.getString("differential.pressure");
    m_strProp = olmessageBundle.getString("diff.press");
    // With raw display on, none of the unit, pattern or rounding arrays and none of the params
    // below are set here.
    if (!m_bDisplayRaw)
      {
      // A position in this array is the unit index used by m_iCurrentUnitIndex, the pattern and
      // rounding arrays and every switch below. All these arrays must keep the same length and
      // order.
      m_strAllPossibleUnits = new String[6];
      m_strAllPossibleUnits[0] = "in WC";
      m_strAllPossibleUnits[1] = "mm Hg";
      m_strAllPossibleUnits[2] = "Pa";
      m_strAllPossibleUnits[3] = "KPa";
      m_strAllPossibleUnits[4] = "in Hg";
      m_strAllPossibleUnits[5] = "mbar";

      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 5; //mbar
      m_iDefaultUSIndex = 0; //in WC
      m_strAllValuePatterns = new String[6];
      m_strAllValuePatterns[0] = "#,##0.00000;-#,##0.00000"; //in WC
      m_strAllValuePatterns[1] = "#,##0.00000;-#,##0.00000"; //mm Hg
      m_strAllValuePatterns[2] = "#,##0.000;-#,##0.000"; //Pa
      m_strAllValuePatterns[3] = "#,##0.000000;-#,##0.000000"; //KPa
      m_strAllValuePatterns[4] = "#,##0.000000;-#,##0.000000"; //in Hg
      m_strAllValuePatterns[5] = "#,##0.00000;-#,##0.00000"; //mbar

      // The 16 variants show one more decimal place per unit than the patterns above, and their
      // rounding steps are ten times finer.
      m_strAllValuePatterns16 = new String[6];
      m_strAllValuePatterns16[0] = "#,##0.000000;-#,##0.000000"; //in WC
      m_strAllValuePatterns16[1] = "#,##0.000000;-#,##0.000000"; //mm Hg
      m_strAllValuePatterns16[2] = "#,##0.0000;-#,##0.0000"; //Pa
      m_strAllValuePatterns16[3] = "#,##0.0000000;-#,##0.0000000"; //KPa
      m_strAllValuePatterns16[4] = "#,##0.0000000;-#,##0.0000000"; //in Hg
      m_strAllValuePatterns16[5] = "#,##0.000000;-#,##0.000000"; //mbar

      // Each step matches the decimals of the pattern at the same index, e.g. Pa rounds to 0.001
      // and shows three decimals.
      m_dblRoundingValues = new double[6];
      m_dblRoundingValues[0] = 0.00001; //in WC
      m_dblRoundingValues[1] = 0.00001; //mm Hg
      m_dblRoundingValues[2] = 0.001; //Pa
      m_dblRoundingValues[3] = 0.000001; //KPa
      m_dblRoundingValues[4] = 0.000001; //in Hg
      m_dblRoundingValues[5] = 0.00001; //mbar

      m_dblRoundingValues16 = new double[6];
      m_dblRoundingValues16[0] = 0.000001; //in WC
      m_dblRoundingValues16[1] = 0.000001; //mm Hg
      m_dblRoundingValues16[2] = 0.0001; //Pa
      m_dblRoundingValues16[3] = 0.0000001; //KPa
      m_dblRoundingValues16[4] = 0.0000001; //in Hg
      m_dblRoundingValues16[5] = 0.000001; //mbar

      double dbl[] = new double[2];
      dbl[0] = 10.;
      dbl[1] = Double.POSITIVE_INFINITY;
      setParams(dbl);
      }
    }

  /**
   * The low and high ends come from getLowRange() and getRange() at getRangeSelection(). In
   * standard-deviation mode both i[0] and i[1] go to LinearXStdDev; otherwise only i[0] is used.
   * The result is rounded to getNumDecPlaces(). If raw display is on, the range is null, or any
   * exception is thrown (such as a selection past the range arrays), i[0] is returned as is.
   */
  @Override
  public double Xfer(int i[])
    {
    if (!m_bDisplayRaw && getSelectableRange() != null)
      {
      try
        {
        double d = 0.;
        if (isStandardDeviation())
          {
          d = LinearXStdDev(i[0], i[1], getFullRaw(),
           getSelectableRange().getLowRange()[getSelectableRange().getRangeSelection()],
           getSelectableRange().getRange()[getSelectableRange().getRangeSelection()]);
          }
        else
          {
          d = LinearX(i[0], getFullRaw(), getSelectableRange().getLowRange()[getSelectableRange().getRangeSelection()],
           getSelectableRange().getRange()[getSelectableRange().getRangeSelection()]);
          }
        d = ULGHelp.roundTo(d, getNumDecPlaces());
        return d;
        }
      catch (Exception e)
        {
        return i[0];
        }
      }
    return i[0];
    }

  /**
   * Converts through convertToWithoutRound, then rounds to the target unit's step. Example:
   * current unit in WC, d = 1, unit 2 (Pa): 1 * 2.490889 = 2.490889 mbar, times 100 gives
   * 249.0889, which is then rounded with step 0.001. A target outside 0 to 5 matches no case, so
   * the original d returns unconverted.
   */
  @Override
  public double convertTo(double d, int unit)
    {
    if (d == -888.88)
      return d;

    double d1 = convertToWithoutRound(d, unit);

    switch (unit)
      {
      case 0:
        d = ULGHelp.roundTo(d1, m_dblRoundingValues[unit]);
        break;
      case 1:
        d = ULGHelp.roundTo(d1, m_dblRoundingValues[unit]);
        break;
      case 2:
        d = ULGHelp.roundTo(d1, m_dblRoundingValues[unit]);
        break;
      case 3:
        d = ULGHelp.roundTo(d1, m_dblRoundingValues[unit]);
        break;
      case 4:
        d = ULGHelp.roundTo(d1, m_dblRoundingValues[unit]);
        break;
      case 5:
        d = ULGHelp.roundTo(d1, m_dblRoundingValues[unit]);
      }
    return d;
    }

  /**
   * Reverse direction: d is given in unit and ends up in the current unit. Example: current unit
   * mbar, d = 100 in Pa (unit 2): 100 / 100 = 1 mbar, rounded with step 0.00001.
   */
  @Override
  public double convertFrom(double d, int unit)
    {
    if (d == -888.88)
      return d;

    double d1 = convertFromWithoutRound(d, unit);

    // The switch is on the current unit, and rounding uses its step (getUnitIndex()). An unknown
    // current unit returns the input unconverted.
    switch (m_iCurrentUnitIndex)
      {
      case 0:
        return ULGHelp.roundTo(d1, m_dblRoundingValues[getUnitIndex()]);
      case 1:
        return ULGHelp.roundTo(d1, m_dblRoundingValues[getUnitIndex()]);
      case 2:
        return ULGHelp.roundTo(d1, m_dblRoundingValues[getUnitIndex()]);
      case 3:
        return ULGHelp.roundTo(d1, m_dblRoundingValues[getUnitIndex()]);
      case 4:
        return ULGHelp.roundTo(d1, m_dblRoundingValues[getUnitIndex()]);
      case 5:
        return ULGHelp.roundTo(d1, m_dblRoundingValues[getUnitIndex()]);
      }
    return d;
    }

  /**
   * Makes two hops, current unit to mbar and then mbar to unit, so each unit needs only one factor
   * pair. An unknown current unit returns d unchanged, and an unknown target returns the mbar
   * value.
   */
  @Override
  public double convertToWithoutRound(double d, int unit)
    {
    if (d == -888.88)
      return d;

    double d1 = d;

    switch (m_iCurrentUnitIndex)
      {
      case 0:
        d1 = inWCTombar(d);
        break;
      case 1:
        d1 = mmHgTombar(d);
        break;
      case 2:
        d1 = PaTombar(d);
        break;
      case 3:
        d1 = KPaTombar(d);
        break;
      case 4:
        d1 = inHgTombar(d);
        break;
      case 5:
        d1 = d;
        break;
      default:
        return d;
      }


    switch (unit)
      {
      case 0:
        return mbarToinWC(d1);
      case 1:
        return mbarTommHg(d1);
      case 2:
        return mbarToPa(d1);
      case 3:
        return mbarToKPa(d1);
      case 4:
        return mbarToinHg(d1);
      case 5:
        return d1;
      }
    return d1;
    }

  /**
   * Mirror of convertToWithoutRound: unit is the source and the current unit is the target.
   */
  @Override
  public double convertFromWithoutRound(double d, int unit)
    {
    if (d == -888.88)
      return d;

    double d1 = d;

    // An unknown unit returns the input unchanged.
    switch (unit)
      {
      case 0:
        d1 = inWCTombar(d);
        break;
      case 1:
        d1 = mmHgTombar(d);
        break;
      case 2:
        d1 = PaTombar(d);
        break;
      case 3:
        d1 = KPaTombar(d);
        break;
      case 4:
        d1 = inHgTombar(d);
        break;
      case 5:
        d1 = d;
        break;
      default:
        return d;
      }

    // Current unit 5 (mbar) has no case here and reaches the final return with the mbar value,
    // which is already the answer. An unknown current unit also gets the mbar value.
    switch (m_iCurrentUnitIndex)
      {
      case 0:
        return mbarToinWC(d1);
      case 1:
        return mbarTommHg(d1);
      case 2:
        return mbarToPa(d1);
      case 3:
        return mbarToKPa(d1);
      case 4:
        return mbarToinHg(d1);
      }
    return d1;
    }

  //Methods
  public double mmHgTombar(double d)
    {
    // 1 mm Hg is 1.33322368 mbar. Each mbarTo method uses the same factor in the opposite
    // direction, so every pair inverts the other up to floating-point error.
    return d * 1.33322368;
    }

  public double PaTombar(double d)
    {
    return d / 100.0;
    }

  public double KPaTombar(double d)
    {
    return d * 10.0;
    }

  public double inHgTombar(double d)
    {
    return d * 33.8638815789;
    }

  public double mbarTommHg(double d)
    {
    return d / 1.33322368;
    }

  public double mbarToPa(double d)
    {
    return d * 100.0;
    }

  public double mbarToKPa(double d)
    {
    return d / 10.0;
    }

  public double mbarToinHg(double d)
    {
    return d / 33.8638815789;
    }

  //CONVERSIONS FOR inWC
  public double inWCTombar(double d)
    {
    // 1 inch of water column is taken as 2.490889 mbar.
    return d * 2.490889;
    }

  public double mbarToinWC(double d)
    {
    return d / 2.490889;
    }

  }
