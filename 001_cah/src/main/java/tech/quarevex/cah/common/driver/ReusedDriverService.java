/*
 * Mutable record pairing a driver service with its pool status and the type it was built from.
 * Setters return this so calls can be chained.
 */
package tech.quarevex.cah.common.driver;

import org.openqa.selenium.remote.service.DriverService;

public class ReusedDriverService implements Reuseable {

	private DriverService service;

	private ReuseStatusEnum status;

	/**
	 * The pool matches requests on this field, so it must equal the type used to build the
	 * service; otherwise the service is never reused.
	 */
	private DriverServiceType serviceType;

	public ReusedDriverService() {
	}

	public ReusedDriverService(DriverService service,
			ReuseStatusEnum status, DriverServiceType serviceType) {
		this.service = service;
		this.status = status;
		this.serviceType = serviceType;
	}

	public DriverService getService() {
		return service;
	}

	public ReusedDriverService setService(DriverService service) {
		this.service = service;
		return this;
	}

	public ReuseStatusEnum getStatus() {
		return status;
	}

	public ReusedDriverService setStatus(ReuseStatusEnum status) {
		this.status = status;
		return this;
	}

	public DriverServiceType getServiceType() {
		return serviceType;
	}

	public ReusedDriverService setServiceType(
			DriverServiceType serviceType) {
		this.serviceType = serviceType;
		return this;
	}
}
