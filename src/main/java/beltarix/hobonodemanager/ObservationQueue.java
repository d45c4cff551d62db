package beltarix.hobonodemanager;

import beltarix.hobonodemanager.charts.types.ceDataRecord;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The readings the collection engine reported, in the order they came, waiting to be put in the
 * table and the plots.
 */
public class ObservationQueue {

	/**
	 * The queue has no bound, so push never waits for room. Pop blocks the reading thread until a
	 * record arrives.
	 */
	private final LinkedBlockingQueue<ceDataRecord> queue = new LinkedBlockingQueue<>();

	public void push(ceDataRecord record) {
		queue.add(record);
	}

	/** @return the oldest record, waiting for one when there is none */
	public ceDataRecord pop() throws InterruptedException {
		return queue.take();
	}

	public int size() {
		return queue.size();
	}
}
