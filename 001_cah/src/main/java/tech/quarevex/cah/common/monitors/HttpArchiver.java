/*
 * Holds one shared interception proxy for the run and hands it out in three forms: the BrowserMob
 * server itself, a Selenium proxy setting for browsers, and a JDK proxy for plain Java HTTP
 * clients. Whether anything starts depends on the selected monitor types, and that check runs
 * once, when the class is first loaded.
 */
package tech.quarevex.cah.common.monitors;

import java.net.InetSocketAddress;
import java.util.Optional;

import net.lightbody.bmp.BrowserMobProxyServer;
import net.lightbody.bmp.client.ClientUtil;

import org.openqa.selenium.Proxy;

/**
 * <b>HttpArchiver:</b> Singleton class
 * <p>
 *   - Provide proxy service for intercepting native HTTP requests. <br>
 * </p>
 */
public class HttpArchiver {
    /**
     * Built eagerly when the class loads, so the proxy server starts, or stays off, the first time
     * any code touches HttpArchiver.
     */
    public static HttpArchiver INSTANCE = new HttpArchiver();

    private Optional<BrowserMobProxyServer> proxyServer;
    private Optional<Proxy> seleniumProxy;
    private Optional<java.net.Proxy> jdkProxy;

    private HttpArchiver() {
        // Only when Http_Archiver_Monitor is among the selected types is a server started;
        // otherwise all three getters return empty.
        if (MonitorType.getSelectedMonitorTypes().contains(MonitorType.Http_Archiver_Monitor)) {
            BrowserMobProxyServer proxyServer = new BrowserMobProxyServer();
            proxyServer.start();
            this.proxyServer = Optional.of(proxyServer);
            seleniumProxy = Optional.of(ClientUtil.createSeleniumProxy(proxyServer));
            // Points at localhost on the port the running server reports, so this line must follow
            // start().
            jdkProxy = Optional.of(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("localhost", proxyServer.getPort())));
        } else {
            this.proxyServer = Optional.empty();
            seleniumProxy = Optional.empty();
            jdkProxy = Optional.empty();
        }
    }

    public Optional<BrowserMobProxyServer> getProxyServer() {
        return proxyServer;
    }

    public Optional<Proxy> getSeleniumProxy() {
        return seleniumProxy;
    }

    public Optional<java.net.Proxy> getJdkProxy() {
        return jdkProxy;
    }
}
