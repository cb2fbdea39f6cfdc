/*
 * Singleton pool of running driver services, keyed by the service object itself. A request hands
 * out an existing AVAILABLE service of the requested type, or starts a new one. Every public
 * method synchronizes on the pool. Building the singleton registers a shutdown hook that stops
 * everything when the JVM exits.
 */
package tech.quarevex.cah.common.driver;

import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.remote.service.DriverService;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.driver.Reuseable.ReuseStatusEnum;
import tech.quarevex.cah.common.log.Logger;

public class ReusedDriverServicePool implements PoolWithoutObjName<DriverService, DriverServiceType> {

    public static final ReusedDriverServicePool INSTANCE = new ReusedDriverServicePool();

    private Logger logger;

    private DriverServiceManager driverServiceManager;

    private DriverServiceType defaultServiceType;

    private Map<DriverService, ReusedDriverService> pool;

    private ReusedDriverServicePool() {
        logger = Logger.getLogger();
        driverServiceManager = DriverServiceManager.INSTANCE;
        defaultServiceType = DriverServiceType
                .valueOfBrowserType(BrowserType.valueOf(
                        Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Driver_Browser_Name)
                                .toUpperCase()));
        pool = new HashMap<>();
        // Registered once, because INSTANCE is the only instance; the hook empties the driver pool
        // before this one.
        Runtime.getRuntime().addShutdownHook(new Ashman());
    }

    @Override
    public synchronized DriverService requestObject() {
        return requestObject(defaultServiceType);
    }

    @Override
    public synchronized DriverService requestObject(DriverServiceType t) {
        DriverService driverService = findAvailabeDriverService(t);

        if (driverService == null) {
            driverService = driverServiceManager.createDriverService(t);
            pool.put(driverService,
                    new ReusedDriverService(driverService, ReuseStatusEnum.AVAILABLE, t));
        }

        // Chrome and Edge services stay AVAILABLE after being handed out, so many sessions share
        // one service. Other types are marked IN_USE and get one service per session until
        // released. For example, two Chrome requests return the same service, while two Firefox
        // requests with no release in between start two services.
        if (!(pool.get(driverService).getServiceType()
                .equals(DriverServiceType.CHROME_SERVICE)
                || pool.get(driverService).getServiceType()
                .equals(DriverServiceType.EDGE_SERVICE))) {
            pool.get(driverService).setStatus(ReuseStatusEnum.IN_USE);
        }

        return driverService;
    }

    @Override
    public synchronized boolean releaseObject(DriverService t) {
        if (pool.containsKey(t)) {
            pool.get(t).setStatus(ReuseStatusEnum.AVAILABLE);
            return true;
        }

        logger.warn("Driver service is not found in pool by " + t);

        return false;
    }

    @Override
    public synchronized void removeObject(DriverService t) {
        if (pool.containsKey(t)) {
            pool.remove(t);
            // The entry is removed from the map first, then the service is stopped; a service that
            // is already stopped is left as it is.
            driverServiceManager.stopDriverService(t);
            return;
        }

        logger.warn("Driver service is not found in pool by " + t);
    }

    @Override
    public synchronized void removeObjects() {
        // Stops every service, then clears the map, so the instance can be filled again
        // afterwards.
        pool.keySet().forEach((k) -> {
            driverServiceManager.stopDriverService(k);
        });
        pool.clear();
    }

    /**
     * Linear scan that returns the first match in HashMap order, so which of several AVAILABLE
     * services is chosen is unspecified.
     */
    private synchronized DriverService findAvailabeDriverService(DriverServiceType t) {
        for (ReusedDriverService s : pool.values()) {
            if (s.getServiceType().equals(t)
                    && s.getStatus().equals(ReuseStatusEnum.AVAILABLE)) {
                return s.getService();
            }
        }

        return null;
    }
}
