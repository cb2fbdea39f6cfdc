/*
 * Publishes a finished TestNG run to a report aggregation service. generateReport, which TestNG
 * calls with the run's suites, stops early unless aggregation is enabled and a known dashboard
 * type is configured. It then turns the suites into a TestResult through the inherited
 * getTestResult and maps each case into a CaseResult4Aggregation shaped for that dashboard.
 * Finally it serializes the payload with Jackson and POSTs it. Serialization and request errors
 * are logged and end the publish without throwing.
 */
package tech.quarevex.cah.common.reports.aggregation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.testng.ISuite;
import org.testng.xml.XmlSuite;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.reports.AbstractReporter;
import tech.quarevex.cah.common.reports.TestResult;
import tech.quarevex.cah.common.ws.RestClientV2;
import tech.quarevex.cah.common.ws.RestfulResponse;

public class DefaultPublisher extends AbstractReporter {

    /**
     * Appended as-is to the configured endpoint, so an endpoint that ends in a slash produces a
     * double slash.
     */
    private String subUrl = "/api/result/cycles/";

    @Override
    public void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String outputDirectory) {
        // parseBoolean is true only for "true" in any letter case, so a missing or different value
        // turns publishing off.
        boolean enabled = Boolean.parseBoolean(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Enable_Report_Aggregation));
        if(!enabled) {
            return;
        }

        String dashboardType = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Dashboard_Type);
        if(dashboardType == null) {
            logger.error("Dashboard Type is null, publish action is cancelled");
            return;
        }

        TestResult4Aggregation testResult4Aggregation;

        // The match ignores case; the two dashboards differ only in how records and logs are
        // encoded.
        if(dashboardType.equalsIgnoreCase("BOOTSTRAP")) {
            testResult4Aggregation = prepareResultsForDashboardBootstrap(suites);}
        else if (dashboardType.equalsIgnoreCase("VUE_VUETIFY")) {
            testResult4Aggregation = prepareResultsForDashboardVueVuetify(suites);
        }
        else {
            logger.error("Unkown Dashboard Type: " + dashboardType + ", publish action is cancelled");
            return;
        }

        // Both prepare methods always build a list, so this never sees null; a run with no cases
        // sends nothing.
        if(testResult4Aggregation.getCases().isEmpty()) {
            return;
        }

        String endpoint = Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Report_Aggregation_Endpoint);
        endpoint = endpoint + subUrl;

        String json;
        try {
            ObjectMapper mapper = new ObjectMapper();
            json = mapper.writeValueAsString(testResult4Aggregation);
        } catch (JsonProcessingException e) {
            logger.error("Failed to generate test results with json for aggregation service");
            e.printStackTrace();
            return;
        }

        RestfulResponse res;
        // Try-with-resources closes the client after the call; any exception, including one from
        // close, is logged and ends the publish.
        try (RestClientV2 client = RestClientV2.newInstance()) {
            res = client.doPost(endpoint, null, json);
        }catch(Exception e) {
            logger.error("Failed to publish test results to aggregation service: " + endpoint);
            logger.error("Failure cause by: " + e.getMessage());
            return;
        }

        // Only 201 counts as success; any other status, 200 included, is logged as a failure
        // together with the response body.
        if(res.getStatus() == 201) {
            logger.info("Successful to publish test results to aggregation service: " + endpoint);
        }
        else {
            logger.error("Failed to publish test results to aggregation service: " + endpoint);
            logger.error("Response status: " + res.getStatus());
            logger.error("Response body: " + res.getStringBody());
        }
    }

    /**
     * Bootstrap form: description and notes are joined by line breaks and logs are coloured HTML
     * spans, all ready to show as text.
     */
    private TestResult4Aggregation prepareResultsForDashboardBootstrap(List<ISuite> suites) {
        TestResult testResult = getTestResult(suites);

        List<CaseResult4Aggregation> cases = new ArrayList<>();
        testResult.getCaseResults().forEach(i -> {
            CaseResult4Aggregation cr = new CaseResult4Aggregation(
                    i.getCls(),
                    i.getMethod(),
                    i.getStatus().id,
                    i.getTestIDs(),
                    i.getTitle(),
                    i.getSubmodule(),
                    i.getDuration(),
                    i.getDescriptionSeparatedWithLineBreak(),
                    i.getNoteSeparatedWithLineBreak(),
                    i.getClueDetail(),
                    i.getLogsSeparatedWithHtmlSpanAndColorful(),
                    i.getScreenshotBase64WithHeader()
            );
            cases.add(cr);
        });

        return new TestResult4Aggregation(
                testResult.getSuite(),
                testResult.getModule(),
                testResult.getEnvironment(),
                cases
        );
    }

    private TestResult4Aggregation prepareResultsForDashboardVueVuetify(List<ISuite> suites) {
        TestResult testResult = getTestResult(suites);

        List<CaseResult4Aggregation> cases = new ArrayList<>();
        testResult.getCaseResults().forEach(i -> {

            // Both start empty, so a case whose encoding fails is still sent, with that field as
            // an empty string.
            String recordsString = "";
            String logsString = "";
            try {
                ObjectMapper mapper = new ObjectMapper();
                // The dashboard gets record maps and logs as JSON text nested inside the case's
                // JSON, so they end up encoded twice.
                recordsString = mapper.writeValueAsString(i.getRecordMaps());
            } catch (JsonProcessingException e) {
                logger.error("Failed to generate records of test result with json for aggregation service");
                e.printStackTrace();
            }
            try {
                ObjectMapper mapper = new ObjectMapper();
                logsString = mapper.writeValueAsString(i.getLogs());
            } catch (JsonProcessingException e) {
                logger.error("Failed to generate logs of test result with json for aggregation service");
                e.printStackTrace();
            }

            CaseResult4Aggregation cr = new CaseResult4Aggregation(
                    i.getCls(),
                    i.getMethod(),
                    i.getStatus().id,
                    i.getTestIDs(),
                    i.getTitle(),
                    i.getSubmodule(),
                    i.getDuration(),
                    i.getDescriptionSeparatedWithLineBreak(),
                    recordsString,
                    i.getClueDetail(),
                    logsString,
                    i.getScreenshotBase64WithHeader()
            );
            cases.add(cr);
        });

        // Suite comes first here to match the TestResult4Aggregation constructor, because all
        // three leading arguments are strings and a swap would not be caught.
        return new TestResult4Aggregation(
                testResult.getSuite(),
                testResult.getModule(),
                testResult.getEnvironment(),
                cases
        );
    }
}
