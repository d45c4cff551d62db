package RalreVan.logger.shuttle;

import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;

public class OLoggerUF512$OFirmware extends java.lang.Thread{
  public OLoggerUF512$OFirmware(OLoggerUF512 l, OMessenger _messenger, byte[] _firmware) {
    messenger = _messenger;
    image = _firmware;
    logger = l;
    }

    private OMessenger messenger = null;
    private byte[] image = null;
    private OLoggerUF512 logger = null;

  public void run() {
      // This is twice the image size, because the write pass fills 0–50% of the progress bar and
      // the verify pass fills 50–100%.
      int length = image.length << 1;
      boolean valid = false;
      // One EEPROM bank is 512 bytes, and data is sent into the buffer in chunks of 26 bytes.
      final short FIRMWARE_BANK_SIZE = (short) 0x0200;
      final short FIRMWARE_PAGE_SIZE = (short) 0x001A;
      // The image must start with these two signature bytes, or nothing is sent to the device.
      if ((int)image[0] != -74 || (int)image[1] != -61)
      {
          logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Invalid firmware hex file");
          messenger.setErrorCode(2102);
          messenger.setPercentComplete(0);
          messenger.setTaskComplete();
          return;
      }
      try {
          int j = 0; // Index into firmware image
          // For each bank, the page is read into the device buffer, patched chunk by chunk, and
          // then written back. Reading first keeps the rest of a partial last page intact.
          for (int i = 0; i < image.length; i += FIRMWARE_BANK_SIZE) {
            try {
              //send EEPROM page read command
              if (!logger.executeEEPROM_PAGE_READCommand(i))
                {
                  logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                  messenger.setErrorCode(2100);
                  messenger.setPercentComplete(0);
                  messenger.setTaskComplete();
                  return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                messenger.setErrorCode(2100);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            // j carries on across banks. The inner loop stops at the bank boundary or at the end
            // of the image.
            while (j < i + FIRMWARE_BANK_SIZE && j < image.length) {
              //send Buffer write command(s)
              int dataSize;
              // Full 26-byte chunks are used while they fit. The last chunk of a bank is cut to
              // the boundary, so at offset 494 a bank gets only 18 bytes.
              if ( (j + FIRMWARE_PAGE_SIZE < image.length) && (j + FIRMWARE_PAGE_SIZE < i + FIRMWARE_BANK_SIZE) )
                dataSize = FIRMWARE_PAGE_SIZE;
              else
                  dataSize = Math.min(image.length - j, i + FIRMWARE_BANK_SIZE - j);
              try {
                  // The first argument is the offset within the buffer and the second is the
                  // offset within the image.
                  if (!logger.executeBUFFER_WRITECommand(j - i, j, dataSize, image)) {
                      logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                      messenger.setErrorCode(2100);
                      messenger.setPercentComplete(0);
                      messenger.setTaskComplete();
                      return;
                }
              } catch (Exception e) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                    messenger.setErrorCode(2100);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
              j += dataSize;
            }
            try {
              //send EEPROM page write command
                if (!logger.executeEEPROM_PAGE_WRITECommand(i)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
                    messenger.setErrorCode(2100);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
              logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
              messenger.setErrorCode(2100);
              messenger.setPercentComplete(0);
              messenger.setTaskComplete();
              return;
            }
            messenger.setPercentComplete((int) ((double) i / length * 100.0));
          }
          int k = 0;
            // The verify pass reads each bank back and compares it byte by byte with the image.
            for (int h = 0; h < image.length; h += FIRMWARE_BANK_SIZE) {
              try {
                  if (!logger.executeEEPROM_PAGE_READCommand(h)){
                      logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                      messenger.setErrorCode(2101);
                      messenger.setPercentComplete(0);
                      messenger.setTaskComplete();
                      return;
                    }
                }
              catch (Exception e) {
                  logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                  messenger.setErrorCode(2101);
                  messenger.setPercentComplete(0);
                  messenger.setTaskComplete();
                  return;
                }
                if (k >= image.length)
                    break;
                int dataReturned;
                if (k + FIRMWARE_BANK_SIZE < image.length)
                      dataReturned = FIRMWARE_BANK_SIZE;
                else
                      dataReturned = image.length - k;
                  try {

                      if (!logger.executeBUFFER_READCommand()) {
                          logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                          messenger.setErrorCode(2101);
                          messenger.setPercentComplete(0);
                          messenger.setTaskComplete();
                          return;
                        }
                    }
                  catch (Exception e) {
                      logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                      messenger.setErrorCode(2101);
                      messenger.setPercentComplete(0);
                      messenger.setTaskComplete();
                      return;
                    }
                    valid = true;
                    // dataReturned is 512 bytes, or the remainder for the last bank. Only that
                    // many response bytes are compared.
                    for (int i = 0; i < dataReturned; ++i)
                    if (image[k + i] != logger.m_byResponse[i])
                        valid = false;

                    if (!valid) {
                        // A mismatch is thrown to the outer catch, which reports code 2100 even
                        // though verify failures elsewhere use 2101.
                        throw new OException(3, 2101, OMessageLibrary.getMessage(2101));
                  }
                    k += dataReturned;
                    messenger.setPercentComplete((int) (((double) h + image.length) / length * 100.0));
            }

            logger.getOnsetSystem().writeLoggingMessage("Firmware program written...");
            try {
              //Read page 0
                if (!logger.executeDTF_PAGE_READCommand(0L)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                    messenger.setErrorCode(2101);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                messenger.setErrorCode(2101);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            // After programming, the first 4 bytes of data page 0 are overwritten with zero. Page
            // 0 is read first so that its other bytes are preserved.
            long longFlag = (long) 0x0;
            byte[] byteFlag = new byte[] { (byte) (longFlag & 0xff), (byte) (longFlag >>> 8 & 0xff), (byte) (longFlag >>> 16 & 0xff), (byte) (longFlag >>> 24 & 0xff) };

            try {
                if (!logger.executeBUFFER_WRITECommand(0L, 0, byteFlag.length, byteFlag)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                    messenger.setErrorCode(2100);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                messenger.setErrorCode(2100);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            try {
                if (!logger.executeDTF_PAGE_WRITECommand(0L)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command"); // mark file with 0x00000000 at first byte
                    messenger.setErrorCode(2101);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command");
                messenger.setErrorCode(2101);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            try {
                // The device is reset only after the page 0 marker has been written.
                logger.executeRESETCommand();
            }
            catch (Exception e) {
                messenger.setErrorCode(2101);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            messenger.setErrorCode(0);
            messenger.setPercentComplete(100);
            messenger.setTaskComplete();
        }
        catch (Exception e) {
          System.out.println("Firmware not upgraded");
          messenger.setErrorCode(2100);
          messenger.setPercentComplete(0);
          messenger.setTaskComplete();
        }
    }
  }
