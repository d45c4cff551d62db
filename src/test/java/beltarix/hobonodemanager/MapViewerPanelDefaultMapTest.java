package beltarix.hobonodemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import Milebex.HOBOware;

import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Products;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opening the node manager builds its map panel: on a first start the default network map, which
 * ships on the class path, is copied into the user's map folder and cut into tiles.
 */
class MapViewerPanelDefaultMapTest {

    private final String oldHome = System.getProperty("user.home");

    @BeforeEach
    void useAFreshHome(@TempDir Path home) {
        // the panel refuses to tile the map with less than 500 MB of free memory
        assumeTrue(Runtime.getRuntime().maxMemory() > 700L * 1024 * 1024);
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", oldHome);
    }

    @Test
    void firstStartCopiesTheShippedDefaultMapIntoTheMapFolder() {
        HOBOware.m_UserPrefs.node("NetworkMap").remove("mapFileName");
        new MapViewerPanel();
        File map = new File(MapViewerPanel.determineMapFileLocation(), "default.jpg");
        assertTrue(map.isFile() && map.length() > 0);
        assertTrue(new File(MapViewerPanel.determineMapFileLocation(), "default128x128.jpg").isFile());
    }

    @Test
    void nodeWithNoDeploymentDeviceYetGetsAButtonButNoPlaceOnTheMap() {
        MapViewerPanel panel = new MapViewerPanel();
        Element node = new Element();
        node.setSerialNumber("20009");
        node.setProductId(new Products());
        node.getProductId().setDeviceTypeId(new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));
        panel.loadElements(Arrays.asList(node));
        assertTrue(panel.balloonTips.containsKey("20009"));
        assertEquals(0, panel.waypoints.size());
    }
}
