package RalreVan.logger.oserial;

public class OLoggerOSER$ODataCache
{
  public byte[] m_byDataBlocks;
  private int byteSize;
  private int blockCount;
  private int minBlock;
  private int maxBlock;
  private int[] blockMap;
  private OLoggerOSER logger;

  /**
   * One 256-byte block is reserved per record, plus one more and 16 spare, so 100 records give 117
   * blocks and a 29952-byte buffer.
   */
  public OLoggerOSER$ODataCache(OLoggerOSER objLogger, int iTotalRecords)
  {
    this.logger = objLogger;

    this.blockCount = iTotalRecords + 1;
    this.blockCount += 16;
    this.byteSize = 0;
    this.m_byDataBlocks = new byte[this.blockCount << 8];
    this.blockMap = new int[this.blockCount];
  }

  public int getRecords()
  {
    return this.blockCount;
  }

  /**
   * Copies from the logger's current response buffer, not from byData, so the caller must have
   * just read this block into it.
   */
  public void addBlock(int iBlockAddress, byte[] byData, boolean lIgnoreCount)
  {
    int d1 = 0;
    int d2 = 256;
    // The block number shifted by 8 gives its byte offset: block 3 starts at byte 768.
    int offset = iBlockAddress << 8;

    System.arraycopy(this.logger.m_objResponseData.m_byLoggerData, d1, 
      this.m_byDataBlocks, offset, d2);

    this.blockMap[iBlockAddress] = iBlockAddress;

    // Blocks added with lIgnoreCount set are stored but not counted in getByteSize.
    if (!lIgnoreCount) {
      this.byteSize += 256;
    }
    // Both bounds start at 0, so minBlock only moves for negative addresses; because of the else,
    // the first block added can never raise maxBlock.
    if (iBlockAddress < this.minBlock)
      this.minBlock = iBlockAddress;
    else if (iBlockAddress > this.maxBlock)
      this.maxBlock = iBlockAddress;
  }

  public int getByteSize()
  {
    return this.byteSize;
  }

  /**
   * Scans all 256 bytes of the block for byValue; x has no effect on the search.
   */
  public boolean searchCache(int iBlockAddress, int x, byte byValue)
  {
    int offset = iBlockAddress << 8;

    for (int i = 0; i < 256; i++) {
      if (this.m_byDataBlocks[(offset++)] == byValue)
        return true;
    }
    return false;
  }

  /**
   * Checks only the min/max range, so a gap inside the range still counts as cached.
   */
  public boolean isInCache(int iBlockAddress) {
    return (iBlockAddress >= this.minBlock) && (iBlockAddress <= this.maxBlock);
  }

  /**
   * The map starts as zeros, so block 0 always reports as found, even before it is added.
   */
  public boolean findInCache(int iBlockAddress)
  {
    return this.blockMap[iBlockAddress] == iBlockAddress;
  }
}
