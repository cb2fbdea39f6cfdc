/*
 * Guice module that binds the logger and both driver pools to fixed existing instances, so every
 * injection point receives those same shared objects rather than newly built ones.
 */
package tech.quarevex.cah.guice;

import com.google.inject.AbstractModule;

import tech.quarevex.cah.common.driver.ReusedDriverServicePool;
import tech.quarevex.cah.common.driver.ReusedRemoteDriverPool;
import tech.quarevex.cah.common.log.Logger;

public class DefaultModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(Logger.class).toInstance(Logger.getLogger());
        bind(ReusedDriverServicePool.class).toInstance(ReusedDriverServicePool.INSTANCE);
        bind(ReusedRemoteDriverPool.class).toInstance(ReusedRemoteDriverPool.INSTANCE);
    }
}
