/*
 * Singleton pool of browser sessions keyed by name. It lends sessions either by a caller-chosen
 * name, or by browser type under a random UUID name. A new session is opened on a service borrowed
 * from ReusedDriverServicePool or against a remote URL, depending on the global driver mode.
 * Releasing a session clears its cookies and marks it AVAILABLE for reuse; removing it quits the
 * browser and hands its service back. Every public method is synchronized. Several creation
 * failures quit and drop every pooled session before throwing.
 */
package tech.quarevex.cah.common.driver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.service.DriverService;

import tech.quarevex.cah.common.browser.BrowserType;
import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.driver.Reuseable.ReuseStatusEnum;
import tech.quarevex.cah.common.log.Logger;

public class ReusedRemoteDriverPool
        implements PoolWithoutObjName<ReusedRemoteDriver, BrowserType>,
        PoolWithObjName<ReusedRemoteDriver, BrowserType> {

    public static final ReusedRemoteDriverPool INSTANCE = new ReusedRemoteDriverPool();

    private Logger logger;

    private BrowserType defaultBrowserType;

    private ReusedDriverServicePool servicePool;

    /**
     * Keys are session names and values carry the session and its status; newReusedRemoteDriver
     * refuses duplicate names.
     */
    private Map<String, ReusedRemoteDriver> pool;

    private ReusedRemoteDriverPool() {
        logger = Logger.getLogger();
        defaultBrowserType = BrowserType.valueOf(Config.GLOBAL
                .getGlobalParameter(GlobalConfigKey.Driver_Browser_Name).toUpperCase());
        servicePool = ReusedDriverServicePool.INSTANCE;
        pool = new HashMap<>();
    }

    @Override
    public synchronized ReusedRemoteDriver requestObject() {
        return requestObject(defaultBrowserType);
    }

    @Override
    public synchronized ReusedRemoteDriver requestObject(String name) {
        return requestObject(defaultBrowserType, name);
    }

    /**
     * Any AVAILABLE session of this type may be returned, whatever its name, since HashMap order
     * decides which one. The caller learns the name from the returned record.
     */
    @Override
    public synchronized ReusedRemoteDriver requestObject(BrowserType browserType) {
        // If there is an available remote driver in the pool, then reuse it.
        for (ReusedRemoteDriver r : pool.values()) {
            if (r.getBrowserType().equals(browserType)
                    && r.getStatus().equals(ReuseStatusEnum.AVAILABLE)) {
                return r.setStatus(ReuseStatusEnum.IN_USE);
            }
        }

        // If there is no available remote driver for requested browser type, then create a new
        // one.
        return newReusedRemoteDriver(browserType);
    }

    /**
     * Returns null instead of throwing when the name exists but is IN_USE or bound to another
     * browser type. For example, asking for "login" as FIREFOX while "login" is an AVAILABLE
     * CHROME session logs a warning and returns null. An unknown name opens a new session under
     * that name.
     */
    @Override
    public synchronized ReusedRemoteDriver requestObject(BrowserType browserType, String name) {
        if (pool.containsKey(name)) {
            if (pool.get(name).getBrowserType().equals(browserType)) {
                if (pool.get(name).getStatus().equals(ReuseStatusEnum.AVAILABLE)) {
                    return pool.get(name).setStatus(ReuseStatusEnum.IN_USE);
                }

                logger.warn("The driver named [" + name + "] is in use by others");
                return null;
            }

            logger.warn("The driver named [" + name + "] is used for other browser type: "
                    + pool.get(name).getBrowserType());
            return null;
        }
        return newReusedRemoteDriver(browserType, name);
    }

    private synchronized ReusedRemoteDriver newReusedRemoteDriver(BrowserType browserType) {
        return newReusedRemoteDriver(browserType, UUID.randomUUID().toString());
    }

    private synchronized ReusedRemoteDriver newReusedRemoteDriver(BrowserType browserType,
            String name) {
        // A null name reaches this point because HashMap lookups accept null. Both a null name and
        // a duplicate name quit every pooled session before throwing.
        if (name == null) {
            removeObjects();
            throw new RuntimeException("The ReusedRemoteDriver name should not be null");
        }

        if (pool.containsKey(name)) {
            removeObjects();
            throw new RuntimeException(
                    "The new driver is existing in the pool by named " + name);
        }

        // The mode is compared ignoring case and re-read on every creation: "local" or "LOCAL"
        // selects this branch, "Remote" selects the next one, and any other value falls through to
        // the final throw.
        if (Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Selenium_Driver_Mode)
                .equalsIgnoreCase("Local")) {
            // For Chrome and Edge the service pool may hand back a service already shared by other
            // sessions; other types get a service of their own.
            DriverService service = servicePool
                    .requestObject(DriverServiceType.valueOfBrowserType(browserType));

            // The session is stored as IN_USE, so it is not handed out again until it is released.
            // A session that cannot be created gives its service back to the pool.
            try {
                pool.put(name,
                        new ReusedRemoteDriver(name, ReuseStatusEnum.IN_USE, browserType,
                                Optional.of(service), browserType.getBrowser().getWebDriver(service)));
            } catch (RuntimeException e) {
                servicePool.releaseObject(service);
                throw e;
            }

            return pool.get(name);
        }

        if (Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Selenium_Driver_Mode)
                .equalsIgnoreCase("Remote")) {
            try {
                // In this mode the record holds no service, so removal has nothing to release.
                // Only a malformed URL is caught here; any other failure to open the session
                // propagates without clearing the pool.
                pool.put(name,
                        new ReusedRemoteDriver(name, ReuseStatusEnum.IN_USE, browserType,
                                Optional.empty(),
                                browserType.getBrowser().getWebDriver(new URL(Config.GLOBAL
                                        .getGlobalParameter(GlobalConfigKey.Remote_Driver_Service_URL)))));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                removeObjects();
                throw new RuntimeException(
                        "Failed to get driver from remote driver service: " + Config.GLOBAL
                                .getGlobalParameter(GlobalConfigKey.Remote_Driver_Service_URL));
            }

            return pool.get(name);
        }

        removeObjects();
        throw new RuntimeException(
                "Selenium_Driver_Mode setting is not correct, please check the Global Config");
    }

    /**
     * Prefers the name. Only a nameless record is matched, by identity of its WebDriver, against
     * the pooled sessions. A named record is released by name even if its WebDriver differs from
     * the pooled one.
     */
    @Override
    public synchronized boolean releaseObject(ReusedRemoteDriver t) {

        if (t.getName() != null) {
            return releaseObject(t.getName());
        } else if (t.getDriver() != null) {
            for (ReusedRemoteDriver r : pool.values()) {
                if (r.getDriver() == t.getDriver()) {
                    logger.debug("Release remote web driver: " + t.getDriver());
                    // Cookies are wiped so the next borrower starts without the previous user's
                    // browser state.
                    r.getDriver().manage().deleteAllCookies();
                    r.setStatus(ReuseStatusEnum.AVAILABLE);
                    return true;
                }
            }

        }

        logger.debug("The driver does not exist in pool, so cannot release it");
        return false;
    }

    @Override
    public synchronized boolean releaseObject(String name) {
        if (pool.containsKey(name)) {
            logger.debug("Release remote web driver: " + pool.get(name).getDriver());
            pool.get(name).getDriver().manage().deleteAllCookies();
            pool.get(name).setStatus(ReuseStatusEnum.AVAILABLE);
            return true;
        }

        logger.debug("The driver with named [" + name
                + "] does not exist in pool, so cannot release it");
        return false;
    }

    /**
     * Finds the first session whose WebDriver equals the given one and releases it by name;
     * returns false when no session holds that driver.
     */
    public synchronized boolean releaseObject(RemoteWebDriver driver) {
        String name = null;
        for (Map.Entry<String, ReusedRemoteDriver> entry : pool.entrySet()) {
            if (entry.getValue().getDriver().equals(driver)) {
                name = entry.getKey();
                break;
            }
        }

        if (name != null) {
            return releaseObject(name);
        }
        return false;
    }

    @Override
    public synchronized void removeObject(ReusedRemoteDriver t) {
        removeObject(t.getName());
    }

    @Override
    public synchronized void removeObject(String name) {
        if (pool.containsKey(name)) {
            // The browser is quit before the record is dropped. Its service, if any, goes back to
            // the service pool as AVAILABLE rather than being stopped, so a later session can
            // reuse it.
            pool.get(name).getDriver().quit();

            logger.info("A WebDriver (" + name + ") is removed");

            Optional<DriverService> optionalService = pool.get(name).getOptionalService();
            if (!optionalService.isEmpty()) {
                servicePool.releaseObject(optionalService.get());
            }

            pool.remove(name);

            return;
        }

        logger.warn("The webdriver is not found and removed in pool by named " + name);
    }

    /**
     * Uses the same lookup as releaseObject(RemoteWebDriver); an unknown driver is ignored without
     * a warning.
     */
    public synchronized void removeObject(RemoteWebDriver driver) {
        String name = null;
        for (Map.Entry<String, ReusedRemoteDriver> entry : pool.entrySet()) {
            if (entry.getValue().getDriver().equals(driver)) {
                name = entry.getKey();
                break;
            }
        }

        if (name != null) {
            removeObject(name);
        }
    }

    @Override
    public synchronized void removeObjects() {
        // Names are copied first because removeObject deletes map entries, and deleting while
        // iterating the key set would throw ConcurrentModificationException.
        List<String> names = new ArrayList<>();
        pool.keySet().forEach((k) -> {
            names.add(k);
        });

        names.forEach((n) -> {
            removeObject(n);
        });
    }

}
