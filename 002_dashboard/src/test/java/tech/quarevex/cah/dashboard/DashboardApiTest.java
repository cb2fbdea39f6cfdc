/*
 * Boots the whole dashboard on a random port against a fresh temp database file, drives its REST
 * API through TestRestTemplate and checks the effects both in JSON responses and directly in the
 * tables through JdbcTemplate. postCycle posts a cycle with two cases, the one under test plus a
 * fixed second case, and returns the new id. signedIn stores a user with an encoded password and
 * returns a Basic-auth template. Tests cover listing, detail, comments, merging, deletion, refusal
 * of unauthenticated or badly authenticated changes, input validation, user verification, and the
 * page routes.
 */
package tech.quarevex.cah.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DashboardApiTest {

    @DynamicPropertySource
    static void database(DynamicPropertyRegistry registry) throws Exception {
        // createTempFile yields an empty file, and its path is registered as dashboard.db.path
        // before the context starts, so the application reads this value.
        String db = Files.createTempFile("dashboard", ".db").toString();
        registry.add("dashboard.db.path", () -> db);
    }

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private PasswordEncoder encoder;

    private static final String API = "/api/result/cycles";

    /**
     * The second case always has status 1 and duration 3. In the listing test a first case with
     * status 20 counts as failed and the status 1 case as passed. records and logs are sent as
     * JSON text, not nested arrays.
     */
    private int postCycle(String module, String method, int status) {
        Map<String, Object> body = Map.of("suite", "suite", "module", module, "environment", "dev",
                "cases", List.of(
                        Map.of("class", "a.Sample", "method", method, "status", status, "duration", 2,
                                "records", "[{\"recordType\":\"CommonRecord\",\"description\":\"note\"}]", "logs", "[\"line 1\",\"line 2\"]"),
                        Map.of("class", "a.Sample", "method", "other", "status", 1, "duration", 3,
                                "records", "[]", "logs", "[]")));
        ResponseEntity<Map> res = rest.postForEntity(API, body, Map.class);
        assertEquals(HttpStatus.CREATED, res.getStatusCode());
        // The id is taken from the message by deleting every run of non-digits, so this relies on
        // the id being the only number in it.
        return Integer.parseInt(res.getBody().get("message").toString().replaceAll("\\D+", ""));
    }

    private TestRestTemplate signedIn() {
        // INSERT OR REPLACE lets repeated calls overwrite the same row instead of failing on the
        // existing email. Encoding with the application's own PasswordEncoder lets Basic auth with
        // the raw "secret" match.
        jdbc.update("INSERT OR REPLACE INTO users (email, password, enabled, name) VALUES (?, ?, 1, ?)", "ann@example.com", encoder.encode("secret"), "Ann");
        return rest.withBasicAuth("ann@example.com", "secret");
    }

    private JsonNode detail(int id) {
        return rest.getForObject(API + "/" + id, JsonNode.class);
    }

    @Test
    void postedCycleIsListedAndDetailed() {
        int id = postCycle("listed", "first", 20);
        JsonNode list = rest.getForObject(API, JsonNode.class);
        // findParents("id") collects every object carrying an id, and the filter picks this cycle
        // because other tests add cycles to the same database.
        JsonNode summary = list.findParents("id").stream().filter(n -> n.get("id").asInt() == id).findFirst().get();
        assertEquals(2, summary.get("totalCases").asInt());
        assertEquals(1, summary.get("passedCases").asInt());
        assertEquals(1, summary.get("failedCases").asInt());
        // The durations 2 and 3 of the two posted cases sum to 5.
        assertEquals(5, summary.get("totalDuration").asInt());
        assertTrue(summary.get("executionTime").isTextual());
        JsonNode first = detail(id).get("caseResults").get(0);
        assertEquals("line 2", first.get("logs").get(1).asText());
        assertEquals("note", first.get("records").get(0).get("description").asText());
    }

    @Test
    void commentsAreSaved() {
        int id = postCycle("comments", "first", 1);
        signedIn().put(API + "/" + id + "/comments", Map.of("comments", "looked at"));
        assertEquals("looked at", detail(id).get("testCycle").get("comments").asText());
    }

    @Test
    void mergeTakesThePassedSlaveCase() {
        int master = postCycle("merge", "first", 20);
        int slave = postCycle("merge", "first", 1);
        // Merge is a GET. The master's first case failed with status 20 and the slave's passed
        // with status 1, so after the merge the master counts 2 passed and 0 failed, and the slave
        // row is gone.
        ResponseEntity<Map> res = signedIn().getForEntity(API + "/merge/master/" + master + "/slave/" + slave, Map.class);
        assertEquals(HttpStatus.OK, res.getStatusCode());
        JsonNode cycle = detail(master).get("testCycle");
        assertEquals(2, cycle.get("passedCases").asInt());
        assertEquals(0, cycle.get("failedCases").asInt());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM test_cycles WHERE id = ?", Integer.class, slave));
    }

    @Test
    void mergeOfOtherModulesIsRefused() {
        int master = postCycle("merge-a", "first", 20);
        int slave = postCycle("merge-b", "first", 1);
        ResponseEntity<Map> res = signedIn().getForEntity(API + "/merge/master/" + master + "/slave/" + slave, Map.class);
        // Cycles posted under different modules cannot be merged, and the refusal is a 400
        // carrying the reason in message.
        assertEquals(HttpStatus.BAD_REQUEST, res.getStatusCode());
        assertTrue(res.getBody().get("message").toString().contains("Module should be same"));
    }

    @Test
    void deleteRemovesTheCycle() {
        int id = postCycle("delete", "first", 1);
        signedIn().delete(API + "/" + id);
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM test_cycles WHERE id = ?", Integer.class, id));
        // Deleting a cycle also removes its case_results rows.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM case_results WHERE test_cycle_id = ?", Integer.class, id));
    }

    @Test
    void changesWithoutAUserAreRefused() {
        int id = postCycle("anonymous", "first", 20);
        int other = postCycle("anonymous", "first", 1);
        HttpEntity<Map<String, String>> comments = new HttpEntity<>(Map.of("comments", "anonymous"));
        // Without credentials, the comment update, the delete and the merge must each answer 401.
        assertEquals(HttpStatus.UNAUTHORIZED, rest.exchange(API + "/" + id + "/comments", HttpMethod.PUT, comments, Map.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, rest.exchange(API + "/" + id, HttpMethod.DELETE, HttpEntity.EMPTY, Map.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, rest.getForEntity(API + "/merge/master/" + id + "/slave/" + other, Map.class).getStatusCode());
        // The user now exists, so the next 401 comes from the wrong password and not from an
        // unknown email; the returned template is not needed.
        signedIn();
        assertEquals(HttpStatus.UNAUTHORIZED, rest.withBasicAuth("ann@example.com", "nope").exchange(API + "/" + id, HttpMethod.DELETE, HttpEntity.EMPTY, Map.class).getStatusCode());
        // None of the refused calls changed anything: comments stay null, failed stays 1, and the
        // other cycle still has both cases.
        JsonNode cycle = detail(id).get("testCycle");
        assertTrue(cycle.get("comments").isNull());
        assertEquals(1, cycle.get("failedCases").asInt());
        assertEquals(2, detail(other).get("caseResults").size());
    }

    @Test
    void postWithoutSuiteIsBadRequest() {
        ResponseEntity<Map> res = rest.postForEntity(API, Map.of("module", "m", "environment", "dev", "cases", List.of()), Map.class);
        assertEquals(HttpStatus.BAD_REQUEST, res.getStatusCode());
        // A body without suite is rejected with exactly this message.
        assertEquals("property(suite) is required in request body", res.getBody().get("message"));
    }

    @Test
    void userIsVerified() {
        signedIn();
        // verify needs no authentication; correct credentials give result true and the stored
        // name, and a wrong password gives false.
        Map<?, ?> ok = rest.postForObject("/api/user/verify", Map.of("email", "ann@example.com", "password", "secret"), Map.class);
        assertEquals(true, ok.get("result"));
        assertEquals("Ann", ok.get("username"));
        Map<?, ?> wrong = rest.postForObject("/api/user/verify", Map.of("email", "ann@example.com", "password", "nope"), Map.class);
        assertEquals(false, wrong.get("result"));
        Map<?, ?> missing = rest.postForObject("/api/user/verify", Map.of("email", "ann@example.com"), Map.class);
        // A request lacking the password gets a message instead of a result.
        assertEquals("both email and password are required!", missing.get("message"));
    }

    @Test
    void everyScreenIsServed() {
        // Each route is fetched without credentials and must answer 200 with a page containing
        // "CAH Dashboard".
        for (String route : List.of("/login", "/", "/dashboard", "/cycle/overview", "/cycle/details/1", "/operation", "/about")) {
            ResponseEntity<String> res = rest.exchange(route, HttpMethod.GET, HttpEntity.EMPTY, String.class);
            assertEquals(HttpStatus.OK, res.getStatusCode(), route);
            assertTrue(res.getBody().contains("CAH Dashboard"), route);
        }
    }
}
