/*
 * Contract for report records: each renders itself as text, names its RecordType (DefaultRecord
 * unless overridden) and returns itself as T.
 */
package tech.quarevex.cah.common.reports;

import java.time.format.DateTimeFormatter;

public interface Recordable<T extends Recordable<T>> {
    DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    default RecordType getRecordType() {
        return RecordType.DefaultRecord;
    }

    default T getRecord() {
        return (T) this;
    }

    String getTextRecord();
}
