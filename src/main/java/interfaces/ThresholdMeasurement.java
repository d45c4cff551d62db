/*
 * Declares conversions of temperatures to and from a unit picked by index, plus lookups of the
 * preferred US and SI unit indexes.
 */
package interfaces;

public interface ThresholdMeasurement {
   
   public double convertToWithoutRound(double tempinC, int unit);
   public double convertFromWithoutRound(double tempinC, int unit);
   public int getPrefUSUnitIndex();
   public int getPrefSIUnitIndex();
   public double convertTo(double tempFromSensor, int prefIndex);
   public double convertFrom(double inputTemp, int prefIndex);
   
}
