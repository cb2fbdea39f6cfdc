/*
 * Checks the library's publishing path end to end: a nested TestNG run of PublishedCases, with
 * DefaultPublisher as its only listener, sends its results to this dashboard, and the test then
 * reads them back over REST. Three system properties switch aggregation on, choose the dashboard
 * type and point the endpoint at the random port. They are set only around the run and cleared in
 * finally so other tests in the JVM do not see them.
 */
package tech.quarevex.cah.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.testng.TestNG;

import tech.quarevex.cah.common.reports.aggregation.DefaultPublisher;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PublishTest {

    @DynamicPropertySource
    static void database(DynamicPropertyRegistry registry) throws Exception {
        String db = Files.createTempFile("published", ".db").toString();
        registry.add("dashboard.db.path", () -> db);
    }

    @LocalServerPort
    private int port;

    @Autowired
    private TestRestTemplate rest;

    @Test
    void libraryRunIsPublishedAndReadBack() {
        System.setProperty("Enable_Report_Aggregation", "true");
        System.setProperty("Dashboard_Type", "VUE_VUETIFY");
        System.setProperty("Report_Aggregation_Endpoint", "http://localhost:" + port);
        try {
            TestNG testng = new TestNG();
            testng.setUseDefaultListeners(false);
            // With default listeners off, DefaultPublisher is the only listener attached to the
            // run.
            testng.setTestClasses(new Class[] { PublishedCases.class });
            testng.addListener(new DefaultPublisher());
            testng.run();
        } finally {
            System.clearProperty("Enable_Report_Aggregation");
            System.clearProperty("Dashboard_Type");
            System.clearProperty("Report_Aggregation_Endpoint");
        }
        // This class has its own temp database, so the first listed cycle is the one just
        // published.
        JsonNode cycle = rest.getForObject("/api/result/cycles", JsonNode.class).get(0);
        assertEquals("published", cycle.get("module").asText());
        assertEquals(1, cycle.get("passedCases").asInt());
        assertEquals(1, cycle.get("failedCases").asInt());
        JsonNode cases = rest.getForObject("/api/result/cycles/" + cycle.get("id").asInt(), JsonNode.class).get("caseResults");
        for (JsonNode c : cases) {
            // The passing case must carry the Recorder note and the logged line, and the failing
            // one must carry its assertion message in clue.
            if (c.get("method").asText().equals("passes")) {
                assertEquals("a note", c.get("records").get(0).get("description").asText());
                assertTrue(c.get("logs").toString().contains("passing along"), c.toString());
            } else {
                assertTrue(c.get("clue").asText().contains("broken on purpose"), c.toString());
            }
        }
    }
}
