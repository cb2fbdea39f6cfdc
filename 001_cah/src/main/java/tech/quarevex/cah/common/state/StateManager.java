/*
 * Process-wide name-to-object registry held in one static ConcurrentHashMap, so every caller
 * shares the same states and can access them from several threads.
 */
package tech.quarevex.cah.common.state;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import tech.quarevex.cah.common.log.Logger;

public class StateManager {

	private static Logger logger = Logger.getLogger();
    /**
     * ConcurrentHashMap rejects null keys and values, so passing null as a name or value here
     * throws NullPointerException.
     */
    private static ConcurrentMap<String, Object> stateBoardMap = new ConcurrentHashMap<String, Object>();

    public static Object getState(String name) {
        return stateBoardMap.get(name);
    }

    /**
     * Returns the map's live key view, so later sets and removes show through it.
     */
    public static Set<String> getStateNames() {
        return stateBoardMap.keySet();
    }

    public static void setState(String name, Object value) {
    		logger.trace("Set a state: " + name + "=" + value);
        stateBoardMap.put(name, value);
    }

    public static Object removeState(String name) {
    		logger.trace("Remove a state: " + name);
        return stateBoardMap.remove(name);
    }
}
