package Milebex;

import beltarix.utilities.QueryHelper;

import com.quanora.cosmos.persistence.pojos.Deployments;

/**
 * Key of a deployment row in the query builder, saved with a query: the deployment number and its
 * activation time, e.g. "3<:>1000".
 */
final class DeploymentSelector {

	private String key;

	DeploymentSelector(QueryBuilder theBuilder, Deployments deployment) {
		// Saved queries hold this exact text, so the order (id, separator, activation time) must
		// not change.
		key = Integer.toString(deployment.getId()) + QueryHelper.SENSOR_SELECTOR_SEP + deployment.getActivateAt();
	}

	@Override
	public final String toString() {
		return key;
	}

}
