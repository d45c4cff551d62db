package RalreVan.measurement;

/**
* This is used for the water level channel.  <br>
* It extends the OMDepth_Otter for the display type information.  <br>
* @see OMeasurement
*/
public class OMWaterLevel extends OMDepth_Otter
{
}
