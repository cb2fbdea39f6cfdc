/*
 * Names the kinds of performance monitor and turns the global configuration into the list of those
 * switched on.
 */
package tech.quarevex.cah.common.monitors;

import java.util.ArrayList;
import java.util.List;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;

public enum MonitorType {
    Http_Archiver_Monitor,
    Web_API_Perf_Monitor,
    Web_UI_Perf_Monitor;

    public static List<MonitorType> getSelectedMonitorTypes() {
        List<MonitorType> monitors = new ArrayList<>();
        // Returns an empty list unless the switch reads true, ignoring case; null or any other
        // text counts as false.
        if (!Boolean.parseBoolean(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Enable_Performance_Monitor))) {
            return monitors;
        }

        for (String m : Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Monitor_Provider).split(",")) {
            m = m.trim();
            if (m.isEmpty()) {
                continue;
            }
            // Names must match a constant exactly, case included, or valueOf throws. For example,
            // " Http_Archiver_Monitor, ,Web_UI_Perf_Monitor" yields two entries.
            monitors.add(MonitorType.valueOf(m));
        }
        return monitors;
    }
}
