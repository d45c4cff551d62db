package RalreVan.logger.shuttle;

import RalreVan.OMessenger;

public class OLoggerUF512$OFileHeaderRead extends java.lang.Thread{
  private OLoggerUF512 shuttleLogger = null;

  protected OLoggerUF512$OFileHeaderRead(OLoggerUF512 l,OMessenger _messenger, OLoggerUF512 l2) {
      messenger = _messenger;
      shuttleLogger = l2;
      logger = l;
    }
  private OMessenger messenger = null;
  private OLoggerUF512 logger = null;
  /**
   * Clears the bank list first, so getShuttleFiles fills it from scratch rather than appending to
   * stale entries.
   */
  public void run() {
      shuttleLogger.m_shuttleBanks.clear();
    messenger.setErrorCode(0);
    logger.getShuttleFiles(messenger);
    messenger.setTaskComplete();
  }

  }
