package RalreVan;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;

/**
 * A wireless network sensor whose stored observations a network log query read: its latest
 * deployment record, which names the device and product the data came from.
 */
public class ONetworkSensor {

    /**
     * Kept so a channel's sensor can be found again from its network query ID.
     */
    private final DeploymentDeviceSensors lastDeploymentRecord;

    public ONetworkSensor(DeploymentDeviceSensors lastDeploymentRecord) {
        this.lastDeploymentRecord = lastDeploymentRecord;
    }

    public DeploymentDeviceSensors getLastDeploymentRecord() {
        return lastDeploymentRecord;
    }
}
