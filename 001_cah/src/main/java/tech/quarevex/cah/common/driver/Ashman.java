/*
 * Shutdown thread: quits pooled browser sessions first, then stops pooled driver services.
 */
package tech.quarevex.cah.common.driver;

public class Ashman extends Thread {

    public void run() {
        ReusedRemoteDriverPool.INSTANCE.removeObjects();
        ReusedDriverServicePool.INSTANCE.removeObjects();
    }
}
