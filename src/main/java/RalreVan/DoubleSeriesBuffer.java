package RalreVan;

/**
 * Holds parallel x and y samples up to a fixed capacity. Adding more than size samples throws
 * ArrayIndexOutOfBoundsException.
 */
final class DoubleSeriesBuffer {
	private int count = 0;
	
	/**
	 *  list of values
	 */
	private double ys[];
	
	/**
	 *  sample list of independent values
	 */
	private double xs[];
	
	DoubleSeriesBuffer(OIO interpreter, int size) {
	    ys = new double[size];
	    xs = new double[size];
	}

	public final void add(double xval, double yval) {
		xs[count] = xval;
		ys[count] = yval;
		count++;
	}

	/**
	 * Get number of added samples
	 */
	public final int getCount() {
		return count;
	}
	
	public final double[] getXs() {
		return trimmed(xs);
	}

	/**
	 *  Note: only return up to count
	 */
	public final double[] getYs() {
		return trimmed(ys);
	}

	/**
	 * When the buffer is full, the internal array itself is returned, so a caller's changes to it
	 * affect the buffer.
	 */
	private double[] trimmed(double[] x) {
		if (count == x.length)
			return x;
		double[] u = new double[count];
			System.arraycopy(x, 0, u, 0, count);
		return u;
	}
}
