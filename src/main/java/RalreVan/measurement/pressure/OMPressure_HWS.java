/*
 * Converts a pressure among five units, with mbar as the base that every conversion passes
 * through. Unless raw display is on, the constructor fills unit-indexed arrays of names, number
 * patterns and rounding steps and sets a working range. Each convert method goes into mbar with
 * the xTombar methods and out with the mbarTo methods. convertTo and convertFrom also round to a
 * per-unit step. All four return -888.88 unchanged.
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

import RalreVan.measurement.h21.OMeasurementH21;

/**
 * Pressure measurement.
 * <p>
 * only the mbar unit is considered Real. others are values derived from mbar.
 * Unit indexes: 0 mbar, 1 mm Hg, 2 Pa, 3 KPa, 4 in Hg.
 */
public class OMPressure_HWS extends OMeasurementH21
  {

  /**
   * Index 0 (mbar) is both the starting unit and the SI default, and the US default is in Hg.
   */
  public OMPressure_HWS()
    {
    m_strLongProp = olmessageBundle.getString("pressure");
    m_strProp = olmessageBundle.getString("pressure");
    if (!m_bDisplayRaw)
      {
      m_strAllPossibleUnits = new String[5];
      m_strAllPossibleUnits[0] = "mbar";
      m_strAllPossibleUnits[1] = "mm Hg";
      m_strAllPossibleUnits[2] = "Pa";
      m_strAllPossibleUnits[3] = "KPa";
      m_strAllPossibleUnits[4] = "in Hg";
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 4;
      m_strAllValuePatterns = new String[5];
      m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; //mbar
      m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000"; //mm Hg
      m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0"; //Pa
      m_strAllValuePatterns[3] = "#,##0.0000;-#,##0.0000"; //KPa
      m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000"; //in Hg
      m_dblRoundingValues = new double[5];
      m_dblRoundingValues[0] = 0.001; //mbar
      m_dblRoundingValues[1] = 0.001; //mm Hg
      m_dblRoundingValues[2] = .1; //Pa
      m_dblRoundingValues[3] = .0001; //KPa
      m_dblRoundingValues[4] = .0001; //in Hg
      // No conversion is applied to these limits. Per the class note, mbar is the Real unit.
      m_dblMinWorkingReal = 660;
      m_dblMaxWorkingReal = 1070;

      }
    }


  /**
   * Maps d from the current unit to mbar, then into the target unit, and rounds to that unit's
   * step. Example: current mbar, d = 1013.25, unit 4: 1013.25 / 33.8638815789 ≈ 29.921264, rounded
   * with step 0.0001. An unknown current unit returns d untouched, and an unknown target returns
   * the mbar value unrounded.
   */
  @Override
  public double convertTo(double d, int unit)
    {
    if (d == -888.88)
      return d;

    switch (m_iCurrentUnitIndex)
      {//only mbar is Real, others are derived
      case 0:
        d = d;
        break;
      case 1:
        d = mmHgTombar(d);
        break;
      case 2:
        d = PaTombar(d);
        break;
      case 3:
        d = KPaTombar(d);
        break;
      case 4:
        d = inHgTombar(d);
        break;
      default:
        return d;
      }
    switch (unit)
      {
      case 0:
        d = ULGHelp.roundTo(d, m_dblRoundingValues[unit]);
        break;
      case 1:
        d = ULGHelp.roundTo(mbarTommHg(d), m_dblRoundingValues[unit]);
        break;
      case 2:
        d = ULGHelp.roundTo(mbarToPa(d), m_dblRoundingValues[unit]);
        break;
      case 3:
        d = ULGHelp.roundTo(mbarToKPa(d), m_dblRoundingValues[unit]);
        break;
      case 4:
        d = ULGHelp.roundTo(mbarToinHg(d), m_dblRoundingValues[unit]);
      }
    return d;
    }


  /**
   * Here unit names the source. d goes from unit to mbar, then into the current unit, and is
   * rounded with the step at getUnitIndex(). Example: current unit Pa, d = 1 in KPa: 1 * 10 = 10
   * mbar, times 100 gives 1000 Pa, step 0.1. An unknown unit returns d as given, and an unknown
   * current unit returns the mbar value unrounded.
   */
  @Override
  public double convertFrom(double d, int unit)
    {
    if (d == -888.88)
      return d;

    switch (unit)
      {
      case 0:
        d = d;
        break;
      case 1:
        d = mmHgTombar(d);
        break;
      case 2:
        d = PaTombar(d);
        break;
      case 3:
        d = KPaTombar(d);
        break;
      case 4:
        d = inHgTombar(d);
        break;
      default:
        return d;
      }


    switch (m_iCurrentUnitIndex)
      {
      case 0:
        return ULGHelp.roundTo(d, m_dblRoundingValues[getUnitIndex()]);
      case 1:
        return ULGHelp.roundTo(mbarTommHg(d), m_dblRoundingValues[getUnitIndex()]);
      case 2:
        return ULGHelp.roundTo(mbarToPa(d), m_dblRoundingValues[getUnitIndex()]);
      case 3:
        return ULGHelp.roundTo(mbarToKPa(d), m_dblRoundingValues[getUnitIndex()]);
      case 4:
        return ULGHelp.roundTo(mbarToinHg(d), m_dblRoundingValues[getUnitIndex()]);
      }
    return d;
    }

  /**
   * Makes the same hops as convertTo with no rounding, and handles unknown indexes the same way.
   */
  @Override
  public double convertToWithoutRound(double d, int unit)
    {
    if (d == -888.88)
      return d;

    switch (m_iCurrentUnitIndex)
      {
      case 0:
        d = d;
        break;
      case 1:
        d = mmHgTombar(d);
        break;
      case 2:
        d = PaTombar(d);
        break;
      case 3:
        d = KPaTombar(d);
        break;
      case 4:
        d = inHgTombar(d);
        break;
      default:
        return d;
      }
    switch (unit)
      {
      case 0:
        return d;
      case 1:
        return mbarTommHg(d);
      case 2:
        return mbarToPa(d);
      case 3:
        return mbarToKPa(d);
      case 4:
        return mbarToinHg(d);
      }
    return d;
    }

  /**
   * Makes the same hops as convertFrom with no rounding. An unknown unit returns d, and an unknown
   * current unit returns the mbar value.
   */
  @Override
  public double convertFromWithoutRound(double d, int unit)
    {
    if (d == -888.88)
      return d;

    switch (unit)
      {
      case 0:
        d = d;
        break;
      case 1:
        d = mmHgTombar(d);
        break;
      case 2:
        d = PaTombar(d);
        break;
      case 3:
        d = KPaTombar(d);
        break;
      case 4:
        d = inHgTombar(d);
        break;
      default:
        return d;
      }


    switch (m_iCurrentUnitIndex)
      {
      case 0:
        return d;
      case 1:
        return mbarTommHg(d);
      case 2:
        return mbarToPa(d);
      case 3:
        return mbarToKPa(d);
      case 4:
        return mbarToinHg(d);
      }
    return d;
    }


  //Methods
  public double mmHgTombar(double d)
    {
    // Each xTombar factor is undone by its mbarTo partner, e.g. 1 in Hg becomes 33.8638815789 mbar
    // and converts back to 1 in Hg.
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
  }
