package beltarix.beans;

import com.quanora.cosmos.persistence.pojos.Element;

import javax.swing.JComponent;

import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.Waypoint;

/**
 * This class represents an Onset Logger somewhere on a map. It maintains
 * its geographical position. It contains
 * a JComponent as well for display purposes.
 *
 */
public class OnsetWaypoint implements Waypoint {


	private Element element;

    private JComponent component;

    private GeoPosition position;





    /**
     * Creates a new instance of OnsetWaypoint
     * 
     * @param longitude	longitude
     * @param latitude latitude
     * @param element an Element
     * @param component the JComponent
     */
    public OnsetWaypoint(double longitude, double latitude,
    		Element element, JComponent component) {

    	// GeoPosition takes latitude first, so the constructor's longitude-first arguments are
    	// swapped here; keep this order or the waypoint lands at the mirrored coordinates.
    	position = new GeoPosition(latitude, longitude);
        setElement(element);
        setComponent(component);

    }

    public GeoPosition getPosition() {
        return position;
    }

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Replaces the position returned by getPosition, so map painting that reads it afterwards uses
	 * the new location.
	 */
	public void setPosition(GeoPosition position) {
		this.position = position;
	}

	public JComponent getComponent() {
		return component;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

}
