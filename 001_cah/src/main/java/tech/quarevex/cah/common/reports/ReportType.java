/*
 * Report formats that can be selected for a run's output.
 */
package tech.quarevex.cah.common.reports;

public enum ReportType {
    CONSOLE, EXCEL, @Deprecated HTML_PLAIN, @Deprecated HTML_EXTENT, HTML_BOOTSTRAP, HTML_BOOTSTRAP_V2, HTML_VUE_VUETIFY;
}
