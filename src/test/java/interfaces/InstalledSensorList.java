package interfaces;

import RalreVan.OnsetSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Test helper: copies the shipped sensor list to where the program reads it (under user.home). */
public final class InstalledSensorList {

    private InstalledSensorList() {
    }

    public static void install() throws IOException {
        try (InputStream shipped = InstalledSensorList.class.getResourceAsStream("/OnsetSensorList.xml")) {
            File installed = new File(OnsetSystem.getOnsetSensorListFullPathString());
            installed.getParentFile().mkdirs();
            // With no options, Files.copy throws if the file already exists, so each call needs a
            // fresh home folder.
            Files.copy(shipped, installed.toPath());
        }
    }
}
