/*
 * Records a description together with a timestamp taken in the logger's time zone, rendered as
 * "timestamp - description" for text output.
 */
package tech.quarevex.cah.common.reports;

import java.time.LocalDateTime;

import tech.quarevex.cah.common.log.Logger;

/**
 * Default implementation of Recordable for recording common info.
 */
public class CommonRecord implements Recordable<CommonRecord> {
	private LocalDateTime datetime;
	private String description;
	private Logger logger = Logger.getLogger();

	public LocalDateTime getDatetime() {
		return datetime;
	}

	/**
	 * Formats with the dateTimeFormat inherited from Recordable; datetime must be set first, e.g.
	 * by setDatetimeAsNow().
	 */
	public String getDatetimeText() {
		return datetime.format(dateTimeFormat);
	}

	public CommonRecord setDatetimeAsNow() {
		this.datetime = LocalDateTime.now(logger.getTimezone().toZoneId());
		return this;
	}

	public String getDescription() {
		return description;
	}

	public CommonRecord setDescription(String description) {
		this.description = description;
		return this;
	}

	@Override
	public RecordType getRecordType() {
		return RecordType.CommonRecord;
	}

	@Override
	public String getTextRecord() {
		return getDatetimeText() + " - " + description;
	}

}
