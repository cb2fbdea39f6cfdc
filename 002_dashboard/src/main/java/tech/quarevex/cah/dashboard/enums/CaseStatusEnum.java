/*
 * Maps the numeric status codes stored on case results to named statuses. Lookups work by code or
 * by name, and each logs and returns null when nothing matches.
 */
package tech.quarevex.cah.dashboard.enums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CaseStatusEnum {

    /**
     * The codes are not consecutive, so callers must match on id and not on ordinal.
     */
    PASSED(1, "PASSED"),
    FAILED(20, "FAILED"),
    SKIPPED(30, "SKIPPED");

    public final int id;
    public final String value;

    private static Logger logger = LoggerFactory.getLogger(CaseStatusEnum.class);

    private CaseStatusEnum(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Scans the constants in order. For example, 20 gives FAILED, while 2 logs and returns null.
     */
    public static CaseStatusEnum valueOfId(int id) {
        for (CaseStatusEnum value : CaseStatusEnum.values()) {
            if (value.id == id) {
                return value;
            }
        }
        logger.info("it is not mapped for CaseStatusEnum with this id: " + id);
        return null;
    }

    /**
     * Matching is case-sensitive, so "passed" returns null. A null argument also returns null,
     * because equals is called on each constant's value.
     */
    public static CaseStatusEnum valueOfValue(String v) {
        for (CaseStatusEnum value : CaseStatusEnum.values()) {
            if (value.value.equals(v)) {
                return value;
            }
        }
        logger.info("it is not mapped for CaseStatusEnum with this value: " + v);
        return null;
    }
}
