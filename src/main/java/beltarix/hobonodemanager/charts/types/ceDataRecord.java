package beltarix.hobonodemanager.charts.types;

import com.quanora.cosmos.persistence.pojos.Deployments;

import java.util.ArrayList;
import java.util.List;

/**
 * The readings that the collection engine reported at one time, with the deployment they belong
 * to.
 */
public class ceDataRecord {

	public Deployments objDeployment;

	/**
	 * Starts as an empty list and is never null unless setObsList is given null. setObsList keeps
	 * the caller's list itself instead of a copy.
	 */
	public List obsList = new ArrayList();

	public void setObsList(List obsList) {
		this.obsList = obsList;
	}
}
