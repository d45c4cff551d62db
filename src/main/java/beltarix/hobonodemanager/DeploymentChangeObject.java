/*
 * Carries a deployment refresh notice: a list of change events, the serial numbers of the affected
 * devices and the deployment they belong to. Callers either wrap one event and one serial number,
 * or pass ready-made collections. Receivers then ask whether a given event is present, or whether
 * exactly one event was sent and which one.
 */
package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.Deployments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class acts as a container for additional deployment refresh related information.
 * 
 * 
 */
public class DeploymentChangeObject {

	/** What changed in the deployment. */
	public enum DEPLOYMENT_CHANGE_EVENTS {
		CE_DEVICE_STATUS_UPDATED, CE_DEVICE_ADDED_TO_TABLE, DEVICE_REMOVED, INTERVALS_CHANGED, LABEL_CHANGED,
		MAP_EVENT, NEW_OBSERVATIONS_ADDED, SENSOR_TYPE_CHANGED, TAG_CHANGED
	}

	/**
	 * Raw list whose elements must all be DEPLOYMENT_CHANGE_EVENTS, because contains and
	 * getSingleEventType cast each one.
	 */
	private ArrayList eventList;
	
	private Set changedSerialNumbers;
	
	private Deployments deployment;
	
	public DeploymentChangeObject(DEPLOYMENT_CHANGE_EVENTS event, String changedSerialNumber, Deployments deployment) {
		
		eventList = new ArrayList();
		
		getEventList().add(event);
		
		changedSerialNumbers = new HashSet();
		
		changedSerialNumbers.add(changedSerialNumber);
		
	    this.deployment = deployment;
		
	}
	
	/**
	 * Keeps the given list and set themselves, not copies, so later changes made by the caller
	 * show up here.
	 */
	public DeploymentChangeObject(ArrayList eventList, Set changedSerialNumbers, Deployments deployment) {		
		
		this.eventList = eventList;
		
		this.changedSerialNumbers = changedSerialNumbers;
		
	    this.deployment = deployment;	
	    
	}
	
	/**
	 * Linear scan that stops at the first equal event; an element of any other type makes the cast
	 * throw ClassCastException.
	 */
	public boolean contains( DEPLOYMENT_CHANGE_EVENTS eventType ) {

		boolean bContainsEvent = false;
		
		Iterator i = getEventList().iterator();
		
		while( i.hasNext() ) {
			
			DEPLOYMENT_CHANGE_EVENTS next = (DEPLOYMENT_CHANGE_EVENTS)i.next();
			
			if ( next.equals( eventType )) {
				bContainsEvent = true;
				break;
			}
		}
		
		return bContainsEvent;
		
	}
	
	public boolean isSingleEvent() {
		
		if ( getEventList().size() == 1 ) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Meant for use after isSingleEvent: an empty list throws IndexOutOfBoundsException, and with
	 * several events only the first is returned.
	 */
	public DEPLOYMENT_CHANGE_EVENTS getSingleEventType() {
		
		return (DEPLOYMENT_CHANGE_EVENTS)getEventList().get(0);
		
	}

	public ArrayList getEventList() {
		return eventList;
	}

	public void setEventList(ArrayList eventList) {
		this.eventList = eventList;
	}

	public Deployments getDeployment() {
		return deployment;
	}

	public void setDeployment(Deployments deployment) {
		this.deployment = deployment;
	}

	public Set getChangedSerialNumbers() {
		return changedSerialNumbers;
	}

	public void setChangedSerialNumbers(Set changedSerialNumbers) {
		this.changedSerialNumbers = changedSerialNumbers;
	}
	
}
