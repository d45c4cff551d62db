package Data;

import RalreVan.OnsetSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.logging.log4j.LogManager;

/**
 * Stores a primitive double[] array in EhCache, split into blocks.
 *
 */
final class BlockCacheData implements IData {

  private static final Lock cacheLock = new ReentrantLock();

  private Cache cache;

  private CacheManager cacheManager;

  /**
   * Static and shared by all instances, read and changed only while cacheLock is held.
   */
  private static Integer currentBlock = 0;

  private static Integer channelCounter = 0;

  private int channelsPerCache = 0;

  private static Map blockChannelCounts =  Collections.synchronizedMap(new HashMap());

  private int channelSlot;

  private int blockId;

  private boolean isWriting = false;

  private int blockStride;

  private int writeIndex;

  private int writeBlockIndex;

  private int dataLength;

  private double[] readBlock;

  private int blockSize;

  private String cacheManagerMode = "SINGLETON";

  private double[] writeBuffer;

  private int readBlockStart;

  private int numBlocks = 100;

  public BlockCacheData() {
    LogManager.getLogger(BlockCacheData.class);
    // numBlocks defaults to 10 from the property, which replaces the field's initial value of 100.
    numBlocks = Integer.getInteger("hoboware.data.numblocks", 10);
    // Zero puts every channel in the shared "datacache" with a global slot number; otherwise
    // caches named "0", "1" and so on each hold up to this many channels.
    channelsPerCache = Integer.getInteger("hoboware.data.channelspercache", 4);
    cacheManagerMode = System.getProperty("hoboware.data.cachemanager", cacheManagerMode);
    InputStream configInputStream = null;
    if ((configInputStream = openConfigStream()) != null) {
      if (cacheManagerMode.equals("SINGLETON")) {
        cacheManager = CacheManager.create(configInputStream);
      } else {
        cacheManager = new CacheManager(configInputStream);
      }
    } else {
      if (cacheManagerMode.equals("SINGLETON")) {
        cacheManager = CacheManager.create();
      } else {
        cacheManager = new CacheManager(configInputStream);
      }
    }
    //a lock is used to control how cache catalogs are used
    cacheLock.lock();
    try {
      //set up cache catalogs
      if (channelsPerCache > 0) {
        // The current cache catalog is created in this instance's cache manager when it is missing
        // there; the count map starts only for the first instance that finds it empty.
        if (!cacheManager.cacheExists(currentBlock + "")) {
          cacheManager.addCache(currentBlock + "");
        }
        if (blockChannelCounts.size() == 0) {
          blockChannelCounts.put(currentBlock, 0);
        }
      }

      //now set up a slot for the channel in this cachemanager
      //first get last block...
      //is it full?
      if (channelsPerCache == 0) {
        cache = cacheManager.getCache("datacache");
        blockId = currentBlock;
        channelSlot = channelCounter++;
      } else {
        int blockChannelCount = ((Integer) blockChannelCounts.get(currentBlock));
        // Example: with 4 channels per cache, the fifth channel opens cache "1" and restarts the
        // count at 1.
        if (blockChannelCount == channelsPerCache) {
          ++currentBlock;
          blockId = currentBlock;
          //create a new cache and store it in blockmap
          cacheManager.addCache(blockId + "");
          cache = cacheManager.getCache(blockId + "");
          blockChannelCounts.put(currentBlock, 1);
        } else {
          blockId = currentBlock;
          cache = cacheManager.getCache(blockId + "");
          blockChannelCounts.put(currentBlock, ++blockChannelCount);
        }
        //set the channel slot using the global counter, which is also a sort of global channel counter as well.
        ++channelCounter;
        channelSlot = channelCounter % channelsPerCache;
      }
    } finally {
      cacheLock.unlock();
    }
  }

  private static InputStream openConfigStream() {
    InputStream result = null;
    if ((result = DiskCacheDataFactory.class.getResourceAsStream("/ehcache.xml")) == null) {
      File ehCacheFile;
      if (OnsetSystem.isWindoze()) {
        ehCacheFile = new File(OnsetSystem.getEHCacheFullPathString());
      } else {
        ehCacheFile = new File(OnsetSystem.getMacSettingsFilesFolderString() + System.getProperty("file.separator") + "ehcache.xml");
      }
      // try for a user settings folder ehcache.xml
      try {
        result = new FileInputStream(ehCacheFile);
      } catch (FileNotFoundException e) {
        System.out.println(e);
      }
    }
    return result;
  }

  public BlockCacheData(double[] data) {
    this();
    setDataArray(data);
  }

  public BlockCacheData(int length) {
    this(new double[length]);
  }

  @Override
  public final void begin() {
    isWriting = true;
    writeIndex = 0;
    writeBlockIndex = 0;
    writeBuffer = null;
  }

  @Override
  public final void complete() {
    if (writeBuffer != null) {
      cache.put(new Element(channelSlot + ":" + writeBlockIndex, writeBuffer));
    }
    writeBuffer = null;
    readBlock = null;
    isWriting = false;
    writeIndex = 0;
    writeBlockIndex = 0;
  }

  @Override
  public final double get(int i) {
    // blockSize is only set by setDataArray, so get before any data array divides by zero.
    int targetBlock = i / blockSize;
    int targetIndex = i % blockSize;

    //if we've cached last block, use it
    if (targetBlock != readBlockStart || readBlock == null) {
      // A missing or evicted block gives null, and the index access below throws.
      readBlock = loadBlock(channelSlot + ":" + targetBlock);
      readBlockStart = targetBlock;
    }

    return readBlock[targetIndex];
  }

  @Override
  public final void set(int i, double val) {
    //if doing a write as part of a set of set operations, put to the writeBuffer
    if (isWriting) {
      if (writeBuffer == null) {
        writeBuffer = new double[blockSize];
      }

      // Batch writes fill blocks in index order; writeIndex assumes calls arrive in order from
      // index 0.
      writeBuffer[writeIndex] = val;
      writeIndex++;
      //if writeBuffer is full, cache it.
      if (writeIndex == writeBuffer.length) {
        int nextBlock = i / blockSize;
        cache.put(new Element(channelSlot + ":" + nextBlock, writeBuffer));
        writeIndex = 0;
        writeBuffer = null;
        writeBlockIndex++;
      }
    } else {
      int nextBlock = i / blockSize;
      int targetIndex = i % blockSize;

      // Each single set reads and rewrites a whole block.
      double[] thisBlock = loadBlock(channelSlot + ":" + nextBlock);
      thisBlock[targetIndex] = val;
      cache.put(new Element(channelSlot + ":" + nextBlock, thisBlock));
    }
  }

  private double[] loadBlock(String id) {
    double[] result = null;
    Element blockAccessor = null;
    if ((blockAccessor = cache.get(id)) != null) {
      result = (double[]) blockAccessor.getValue();
    }
    return result;
  }

  @Override
  public final int length() {
    return dataLength;
  }

  @Override
  public final void setDataArray(double[] inputData) {
    dataLength = inputData.length;
    readBlock = null;

    //calculate number of data blocks and indexes
    //if less than the maximum number of blocks then calculate block size
    if (dataLength >= numBlocks) {
      this.blockSize = inputData.length / numBlocks;
    } else {
      // Fewer values than blocks gives a single block; an empty array gives block size zero.
      this.blockSize = dataLength;
      blockStride = this.blockSize == 0 ? 0 : 1 / this.blockSize;
    }

    //slice the data up (last block may not be full)
    int startIndex = 0;
    int blockIndex = 0;
    while (startIndex < inputData.length) {
      int blockLength = blockSize;
      if ((startIndex + blockSize) > inputData.length) {
        blockLength = inputData.length - startIndex;
      }

      //create block array and copy data in from inputData
      double[] cacheBlock = new double[blockLength];
      System.arraycopy(inputData, startIndex, cacheBlock, 0, cacheBlock.length);

      cache.put(new Element(channelSlot + ":" + blockIndex, cacheBlock));

      startIndex += blockSize;
      blockIndex++;
    }
  }

  @Override
  public final double[] getDataArray() {
    double[] result = new double[dataLength];

    int destPos = 0;
    //if array is less than number of blocks, just get whole array
    int numRealBlocks = 0;
    if (dataLength < numBlocks) {
      numRealBlocks = dataLength > 0 ? 1 : 0;
    } else {
      // number of slices written by setDataArray, the last one may not be full
      numRealBlocks = (dataLength + blockSize - 1) / blockSize;
    }
    for (int numBlock = 0; numBlock < numRealBlocks; numBlock++) {
      double[] thisBlock = loadBlock(channelSlot + ":" + numBlock);
      // A block missing from the cache gives null and this copy throws. A last block written by
      // a batch is block-sized, so only the part inside the data length is copied.
      System.arraycopy(thisBlock, 0, result, destPos, Math.min(thisBlock.length, dataLength - destPos));
      destPos += thisBlock.length;
    }

    return result;
  }

  @Override
  public final IData deepClone() {
    // The clone gets its own channel slot, so its blocks never overwrite this instance's.
    double[] retrievedArray = getDataArray();
    return new BlockCacheData(retrievedArray);
  }

  @Override
  public final void release() {
  }
}
