package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

import java.util.HashSet;

/**
 * Reads the Receiver's network neighborhood: for each node, the node it sends through. The reply
 * holds pairs of serial numbers (node, parent; 4 bytes each). A changed parent is stored on the
 * device and its cache entry, and the observers are told of the new path.
 */
public class OCENetworkNeighborhoodManager extends OCECommandBase {

	private final hoboCEServer ceServer;

	public OCENetworkNeighborhoodManager(hoboCEServer ceServer) {
		super(ceServer.getOCEReceiver(), (byte) 125, ceServer.getOCEReceiver().getShortID(), "NetworkNeighborhood", 30000);
		this.ceServer = ceServer;
	}

	@Override
	public boolean setUpCommand() {
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		OCEMessageListEntry reply = (OCEMessageListEntry) getMsgList().getMessageListEntries().get(0);
		// A trailing partial pair of fewer than 8 bytes is ignored.
		int pairs = (reply.getMessage().length - dataOffset(reply)) / 8;
		HashSet<String> changed = new HashSet<>();
		for (int i = 0; i < pairs; i++) {
			String node = Long.toString(replyNumber(i * 8, 4));
			long parentValue = replyNumber(i * 8 + 4, 4);
			// A parent of 0 is stored as "", meaning no parent.
			String parent = parentValue == 0 ? "" : Long.toString(parentValue);
			Element device = ceServer.getCEDataStorage().lookUpDevice(node);
			// Unknown nodes and unchanged parents are skipped, so the observers hear only of
			// changes.
			if (device == null || parent.equals(device.getParentSerialNumber())) {
				continue;
			}
			device.setParentSerialNumber(parent);
			OCEDeviceCacheEntry entry = ceServer.findEntryInCache(node);
			if (entry != null) {
				entry.setNeighborSerialNumbers(parent);
			}
			changed.add(node);
		}
		// The observers are told only when the database update succeeds. The device object and its
		// cache entry keep the new parent either way.
		if (!changed.isEmpty() && ceServer.getCEDataStorage().updateDevice(changed)) {
			for (String node : changed) {
				ceServer.getServiceInterface().getCEObservable().updatePath(ceServer.getCEDataStorage().getCurrentDeployment(), node);
			}
		}
		// Gives true even when nothing changed or the update failed.
		return true;
	}
}
