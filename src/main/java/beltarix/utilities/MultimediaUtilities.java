package beltarix.utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.apache.logging.log4j.Logger;

/**
 * Plays the sounds of audible alarms.
 */
public class MultimediaUtilities {

	/**
	 * Only static helpers; no instances.
	 */
	private MultimediaUtilities() {
	}

	/**
	 * Starts playing a sound file.
	 * @param fileName a file, or a resource on the class path
	 * @param lineEventMethod a method of the target that takes each LineEvent of the sound, or null
	 * @param target the object the method is called on
	 * @param looping play the sound again and again until it is stopped
	 * @return the playing clip, or null when the sound could not be played
	 */
	public static Clip playSound(String fileName, Method lineEventMethod, Object target, boolean looping, Logger logger) {
		try {
			File file = new File(fileName);
			// A file of that name takes precedence over a class path resource.
			InputStream in = file.isFile() ? new java.io.FileInputStream(file)
					: MultimediaUtilities.class.getClassLoader().getResourceAsStream(fileName);
			// getResourceAsStream gives null when there is no such resource.
			if (in == null) {
				logger.error("Sound not found: " + fileName);
				return null;
			}
			AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
			Clip clip = AudioSystem.getClip();
			clip.open(audio);
			if (lineEventMethod != null)
				clip.addLineListener(new SoundEventListener(lineEventMethod, target, logger));
			new ClipPlayer(looping, clip).start();
			return clip;
		} catch (Exception | LinkageError e) {
			logger.error("Error playing sound " + fileName + ": " + e.getMessage());
			return null;
		}
	}
}
