package Data;

import RalreVan.OnsetSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import org.apache.logging.log4j.Logger;

/**
 * This class uses an instance of the open source caching system EhCache to store data.
 */
public class PerFileEhCache implements IData, PropertyChangeListener {

  private static Logger logger = LogManager.getLogger(PerFileEhCache.class);

  private static final Lock cacheLock = new ReentrantLock();

  /**
   * Counts the instances created for each file id across all instances; the count becomes the
   * pieceIndex that makes each cache key unique.
   */
  private static Map fileIdCounts =  Collections.synchronizedMap(new HashMap());

  private String fileId;

  private int pieceIndex = 0;

  private CacheManager cacheManager;

  private Cache cache;

  /**
   * The default of the property: one CacheManager shared by all instances; any other value makes a
   * new CacheManager per instance.
   */
  private String cacheManagerMode = "SINGLETON";

  private boolean inBatch = false;

  private int length;

  private double[] data;

  public PerFileEhCache(int length, String fileId) {
    this(new double[length], fileId);
  }

  public PerFileEhCache(double[] data, String fileId) {
    this(fileId);
    setDataArray(data);
  }

  public PerFileEhCache(String fileId) {
    this.fileId = fileId;
    try {
      this.cacheManagerMode = System.getProperty("hoboware.data.cachemanager", this.cacheManagerMode);
    } catch (Exception e) {
      logger.error("Error parsing hoboware.data.cachemanager property");
    }

    InputStream configInputStream = null;
    // A bundled or user settings ehcache.xml is preferred; otherwise the library default
    // configuration is used.
    if ((configInputStream = openConfigStream()) != null) {
      if (this.cacheManagerMode.equals("SINGLETON")) {
        this.cacheManager = CacheManager.create(configInputStream);
      } else {
        this.cacheManager = new CacheManager(configInputStream);
      }
    } else {
      if (this.cacheManagerMode.equals("SINGLETON")) {
        this.cacheManager = CacheManager.create();
      } else {
        // configInputStream is always null in this branch.
        this.cacheManager = new CacheManager(configInputStream);
      }
    }

    // The lock makes the read and increment of the per-file count atomic, so two instances for one
    // file never get the same pieceIndex.
    cacheLock.lock();
    try {
      this.cache = this.cacheManager.getCache("datacache");
      //start 1 further than wherever we left off
      if(!fileIdCounts.containsKey(this.fileId)) {
		this.pieceIndex = 0;
		fileIdCounts.put(this.fileId,1);
	  } else {
		int temp = (Integer)fileIdCounts.get(this.fileId);
		this.pieceIndex = temp;
		fileIdCounts.put(this.fileId,temp+1);
	  }
    } finally {
      cacheLock.unlock();
    }
  }

  private static InputStream openConfigStream() {
    InputStream result = null;
    // The classpath resource is tried first, then an ehcache.xml in the platform settings
    // location.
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
        logger.error(e);
      }
    }
    return result;
  }

  @Override
  public double get(int i) {
	if(this.data != null)
		return this.data[i];
	else {
	  // Reloads from the cache after release; if the cache has evicted the piece, data stays null
	  // and this index access throws.
	  this.getDataArray();
	  return this.data[i];
	}
  }



  // outside of a begin/complete batch, each change is written back to the cache
  @Override
  public void set(int index, double value) {
	  // Outside a batch, reload before writing so the change is applied to the current array.
	  if(!this.inBatch)this.getDataArray();
      data[index] = value;
      // The whole array is put back on every single set outside a batch; use begin and complete
      // for bulk writes.
      if(!this.inBatch)cache.put(new Element(fileId + ":" + pieceIndex, data));
  }

  @Override
  public void setDataArray(double[] data) {
	  this.data = data;
      // The array is both kept in memory and put in the cache under this instance's key.
      this.length = data.length;

      cache.put(new Element(fileId + ":" + pieceIndex, data));

  }

  @Override
  public double[] getDataArray() {
	// if data is in memory, return that.
	if(this.data != null)
	  return this.data;

	//otherwise have to go to the cache...
	double[] dArray = null;
	Element cacheElement = null;
	String cacheElementKey = this.fileId + ":" + this.pieceIndex;
    if ((cacheElement = cache.get(cacheElementKey)) != null) {
       dArray = (double[] )cacheElement.getValue();
    }
    this.data = dArray;
    logger.debug("loaded file piece: " + this.fileId + ":" + this.pieceIndex);
    return this.data;
  }

  @Override
  public int length() {
    return this.length;
  }

  @Override
  public void begin() {
	  this.inBatch = true;
	  // get the array into memory
	  this.getDataArray();
  }


  @Override
  public void complete() {
    // Writes the batch to the cache, then drops the in-memory copy so later reads go back to the
    // cache.
    cache.put(new Element(fileId + ":" + pieceIndex, data));
    this.inBatch = false;
    this.data = null;
  }

  @Override
  public IData deepClone() {
    // The clone gets the next piece index for the same file, so it never shares a cache key with
    // this instance.
    PerFileEhCache cache = new PerFileEhCache(this.getFileId());
    cache.setDataArray(getDataArray().clone());
    return cache;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public String getFileId() {
    return this.fileId;
  }

  @Override
  public String toString() {
    if(this.fileId != null) {
      return this.fileId  + ":" + this.pieceIndex;
    } else {
      return super.toString();
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    //have the data references been modified for a new file?
    String newFileId = (String)evt.getNewValue();
    // if we have an old file and a new file doesn't match our fileid, release my data so it may go gc'ed
    if(!newFileId.equals(this.fileId) && this.data != null) {
      // Only the in-memory array is dropped; the cache entry stays so get can reload it.
      this.release();
    }
  }

  @Override
  public void release() {
	this.data = null;
	logger.debug("unloaded file piece: " + this.fileId + ":" + this.pieceIndex);
  }


}
