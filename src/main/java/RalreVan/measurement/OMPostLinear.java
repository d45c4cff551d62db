package RalreVan.measurement;

	//this is a measurement class used for post-processing, whose
	//working range can be set directly
	
public class OMPostLinear extends OMeasurement
{
	//ctr
	public OMPostLinear()	{}
	
	//ctr
	public OMPostLinear(String strLong, String str, String strUnit)
	{
		super(strLong, str, strUnit);
	}
	
		//sets the working range directly
	public void setSensorWorkingRange(double dblMin, double dblMax)
	{
		m_dblMinWorkingReal = dblMin;
		m_dblMaxWorkingReal = dblMax;
	}
	public double[] getSensorWorkingRange()
	{
		// Returns a new array on each call, so callers cannot change the stored range through it.
		return new double[]{m_dblMinWorkingReal, m_dblMaxWorkingReal};
	}

}
