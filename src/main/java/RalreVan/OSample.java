package RalreVan;

import java.math.BigInteger;

import lombok.SneakyThrows;

public class OSample {
	
	/**
     * Collects numberOfBits 4-bit nibbles from the byte array into a long, starting at byte
     * bitOffset / 8 (with its low nibble when bitOffset is not a multiple of 8).
     * @param src the source bytes
     * @param bitOffset the absolute offset across all the bits in the byte array
     * @param numberOfBits the number of nibbles to collect
     * @return the collected value, or -1 when the requested range does not fit
     */
    public static long convertBitsToLong(final byte[] src, final int bitOffset, final byte numberOfBits) {
      long retVal = 0;
      final char HI_BIT_2_BYTE = 0xF0;
      final char LOW_BIT_2_BYTE = 0x0F;
      try {
	        int byteOffset = bitOffset / 8;// offset into array
	        int bitSeq = bitOffset % 8;// bit slot in byte
	        boolean higherBits = false;
	        if (bitSeq > 0) {
	          higherBits = true;
	        }
	        final int numberOfBitsInBuffer = src.length << 3;
	        if (numberOfBits <= 0 ||
	          src.length < byteOffset ||
	          byteOffset > src.length - (numberOfBits / 8) ||
	          bitOffset + numberOfBits > numberOfBitsInBuffer) {
	          return -1;
	        }
	        int bytesInArray = numberOfBits / 2;
        // while there is at least one more byte with bits in the array
        int bitsCollected = 0;
        // The loop visits at most bytesInArray+1 bytes and stops as soon as numberOfBits nibbles
        // have been collected.
        for (int i = 0; i <= bytesInArray && bitsCollected != numberOfBits; i++) {
          // Casting a negative byte to char sign-extends it, but the nibble masks below keep only
          // 4 bits, so 0x80 still gives a high nibble of 8.
          char ch = (char) src[byteOffset + i];
          // get the higher order bits
          if (!higherBits) {
            char tmpVal = (char) (ch & HI_BIT_2_BYTE);
            tmpVal = (char) (tmpVal >> 4);
            retVal = (retVal << 4) + (tmpVal & LOW_BIT_2_BYTE);
            bitsCollected += 1;
            //now set the higher bit flag so that the next iteration will get the next series bits on
            higherBits = true;
          }
          // get the lower order bits
          if (higherBits && bitsCollected < numberOfBits) {
            retVal = (retVal << 4) + ((char) (ch & LOW_BIT_2_BYTE) & LOW_BIT_2_BYTE);
            bitsCollected += 1;
            higherBits = false;
          }
        }
      }
      catch (final Exception ex) {
        ex.printStackTrace();
        return -1;
      }
      return retVal;
    }
	
    /**
     * Returns 0 or 1 for bit number place, where 0 is the least significant bit. The unsigned
     * shift after masking keeps a set bit 7 from coming back negative.
     */
    static public byte get1Bit(byte value, byte place) {
        return (byte)(( value & (1<<place)) >>> place);
    }
    
    @SneakyThrows
    static public long longGetXBits(byte[] message, int start, int size) { 
        // java longs are maximum 64 bits!
        if (size>64) {
            throw new Exception("Internal Error: >64 bits requested from longGetXBits");
        }
        long result=0;
        for(int i=0;i<size;i++) {
            // Bit i of the result comes from the field's i-th bit counted from its last bit, so
            // the last bit in the buffer becomes the least significant bit.
            result |= ((long)get1Bit(message[(start+(size-1)-i)/8], (byte)(7-(start+(size-1)-i)%8))) << i;
        }
        return result;

    }
    
    /**
     * Same as longGetXBits over a circular region. Any byte index at or past wrapfrom is mapped to
     * wrapto + (index - wrapfrom). For example, with wrapfrom 512 and wrapto 16, byte 513 is read
     * from byte 17.
     */
    @SneakyThrows
    static public long longGetXBitsWrap(byte[] message, int start, int wrapto, int wrapfrom, int size) { 
        // java longs are maximum 64 bits!
        if (size>64) {
            throw new Exception("Internal Error: >64 bits requested from longGetXBitsWrap");
        }
        long result=0;
        for(int i=0;i<size;i++) {
            // CONVERT REQUEST INTO A BYTE ADDRESS
            int byteLocation = (start+(size-1)-i)/8;
            // WRAP IF NECESSARY
            if ( byteLocation > (wrapfrom - 1) ){
                byteLocation = wrapto + (byteLocation - wrapfrom);
            }
            result |= ((long)get1Bit(message[byteLocation], (byte)(7-(start+(size-1)-i)%8))) << i;
        }
        return result;
    }
    
     /**
      * Same bit order as longGetXBits but with no size limit, so the result can be wider than 64
      * bits.
      */
     static public BigInteger bigGetXBits(byte[]message, int start, int size){
        
        BigInteger bigResult = new BigInteger("0");
        for(int i=0;i<size;i++) {
            if(get1Bit(message[(start+(size-1)-i)/8], (byte)(7-(start+(size-1)-i)%8))==1)
            {
                bigResult = bigResult.setBit(i);
            }
        }
        return bigResult;

    }

    /**
     * BigInteger version of the wrapping read. The limit on size here is 256 bits rather than 64.
     */
    @SneakyThrows
    static public BigInteger bigGetXBitsWrap(byte[]message, int start, int wrapto, int wrapfrom, int size) {
    // limited to 256 bits
        if(size > 256){
            throw new Exception("Internal Error: >256 bits requested from bigGetXBitsWrap");
        }
        BigInteger bigResult = new BigInteger("0");
        for(int i=0;i<size;i++) {
            // CONVERT REQUEST INTO A BYTE ADDRESS
            int byteLocation = (start+(size-1)-i)/8;
            // WRAP IF NECESSARY
            if ( byteLocation > (wrapfrom - 1) ){
                byteLocation = wrapto + (byteLocation - wrapfrom);
            }
            if(get1Bit(message[byteLocation], (byte)(7-(start+(size-1)-i)%8))==1)
            {
                bigResult = bigResult.setBit(i);
            }
        }
        return bigResult;
    }
    
    
    /**
     * With size 32 the field's first bit lands in the sign bit, so the result can be negative.
     */
    @SneakyThrows
    static public int intGetXBits(byte[] message, int start, int size) { 
        // java ints are maximum 32 bits!
       
        if (size>32) {
            throw new Exception("Internal Error: >32 bits requested from GetXBits");
        }
        int result=0;

        for(int i=0;i<size;i++){
            result |= (((int)get1Bit(message[(start+(size-1)-i)/8], (byte)(7-(start+(size-1)-i)%8)))<< i);
        }

        return result;
        
    }
    
    /**
     * Same as intGetXBits, but a size over 32 returns 0 instead of throwing. Any index past the
     * end of message still throws.
     */
    static public int intGetXBitsNoException(byte[] message, int start, int size) { 
        // java ints are maximum 32 bits!
       
        if (size>32) {
            return 0;
        }
        int result=0;

        for(int i=0;i<size;i++){
            result |= (((int)get1Bit(message[(start+(size-1)-i)/8], (byte)(7-(start+(size-1)-i)%8)))<< i);
        }

        return result;
        
    }
}
