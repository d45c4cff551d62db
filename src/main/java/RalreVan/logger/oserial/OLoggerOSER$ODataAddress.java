package RalreVan.logger.oserial;

public class OLoggerOSER$ODataAddress
{
  /**
   * Stays -1 until an address is assigned; byBitOffset is the bit position within that byte.
   */
  public int iAddress = -1;
  public byte byBitOffset = 0;

  public OLoggerOSER$ODataAddress(OLoggerOSER objLogger)
  {
  }
}
