package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

/**
 * Reads single devices of the current deployment.
 */
public class SqlDeploymentDevicesFacade
{
	/**
	 * @return the deployment device of the current deployment whose device has this serial
	 * number (the latest one), or null
	 */
	public Object getDeploymentDeviceBySerialNumber(String serialNumber) throws HOBOSQLException
	{
		return PojoMapper.run(m -> {
			Deployments current = SqlRegisterDeploymentFacade.loadCurrent(m);
			DeploymentDevices found = null;
			if (current != null)
				for (Object o : current.getDeploymentDevices())
				{
					DeploymentDevices dd = (DeploymentDevices)o;
					// serialNumber must not be null, since equals is called on it. Sensor entries
					// are skipped, and with no break the last matching device in the list is kept.
					if (serialNumber.equals(dd.getDeviceId().getSerialNumber()) && !dd.getDeviceId().isSensor())
						found = dd;
				}
			return found;
		});
	}
}
