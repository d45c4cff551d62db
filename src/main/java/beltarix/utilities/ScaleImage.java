package beltarix.utilities;

import com.mortennobel.imagescaling.MultiStepRescaleOp;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ScaleImage {

  /**
   * Returns 1024 doubled as needed so that it is at least the longer side, with 1024 as the
   * minimum. A 1000px side gives 1024, 1024 gives 2048 because the loop runs once, and 3000 gives
   * 4096.
   */
  public static Integer determineScaleSize(String src) {
    Integer scale = 1024; // default scale size
    try {
      // ImageIO.read returns null for unreadable formats. That null then fails below and is
      // rethrown as a RuntimeException.
      BufferedImage img = ImageIO.read(new File(src)); // read image into BufferedImage
      Integer orig = img.getWidth(); // get size of the image
      if (img.getHeight() > orig) {
        orig = img.getHeight();
      }
      if (orig < scale){
        return scale;
      }else{
        do {
          scale = scale << 1; // keep doubling until it reaches the image size
        } while (scale < orig);
        return scale;
      }
       
    } catch (Exception e) {
      // Only the message is kept. The cause and stack are not passed on.
      throw new RuntimeException(e.getMessage());
    }
  }


  /**
   * Scales to exactly width x height, ignoring aspect ratio. Only .png and .jpg destinations are
   * written, case-insensitively. Any other extension writes nothing and raises no error.
   */
  public static void scale(String src, int width, int height, String dest) {
    try {
      BufferedImage img = ImageIO.read(new File(src)); // read image into BufferedImage
      MultiStepRescaleOp uscale = new MultiStepRescaleOp(width, height); // prepare for scaling
      BufferedImage nimg = uscale.filter(img, null); // filter the image (scale it)
      // following line finds the last "." in the file name,
      // and then extracts everything after that to get the suffix, thus the type;
      String formatName = dest.substring(dest.lastIndexOf('.') + 1);
      java.io.File file = new File(dest);
      if (formatName.equalsIgnoreCase("png")) {
        ImageIO.write(nimg, "png", file); // write to the appropriate format
      } else if (formatName.equalsIgnoreCase("jpg")) {
        ImageIO.write(nimg, "jpg", file);
      }
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }
} //end class
