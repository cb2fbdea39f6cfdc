/*
 * Serves REST endpoints under /api/result/cycles that list, read, create, comment on, delete and
 * merge test cycle results, and hands all storage to CycleResultService. The create endpoint
 * checks the JSON body by hand. It first checks the cycle fields, then walks the cases array and
 * builds one CaseResultBean per element. At the first missing required field it returns 400 with
 * one message, so nothing is saved unless every case passes. Other endpoints pass the path id
 * straight to the service, and the endpoints that build a body return a map with a single
 * "message" key.
 */
package tech.quarevex.cah.dashboard.controllers.ws;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import tech.quarevex.cah.dashboard.models.CaseResultBean;
import tech.quarevex.cah.dashboard.models.TestCycleBean;
import tech.quarevex.cah.dashboard.models.TestCycleResultBean;
import tech.quarevex.cah.dashboard.services.CycleResultService;
import tech.quarevex.cah.dashboard.utils.JsonUtils;

@RestController
@RequestMapping(value = "/api/result/cycles")
public class CycleResultController {

    @Autowired
    private CycleResultService cycleResultService;


    /**
     * Spring serialises each TestCycleBean through its getters, so derived getters such as
     * getPassRate also become JSON properties.
     */
    @GetMapping
    @ResponseStatus(HttpStatus.OK)
    public List<TestCycleBean> getCyclesSummary() {
        return this.cycleResultService.getCyclesSummary();
    }

    /**
     * For reading, records are typed as a list of maps and logs as a list of strings, unlike the
     * String/String form used when posting.
     */
    @GetMapping(value = "/{id}")
    public TestCycleResultBean<List<Map<String, Object>>, List<String>> getCycleDetail(@PathVariable(required = true) int id) {

        return this.cycleResultService.getCycleDetail(id);
    }

    /**
     * Returns 201 with the new id inside the message text, or 400 naming the first required
     * property found missing.
     */
    @PostMapping
    public ResponseEntity<Map<String, String>> postCycleDetail(@RequestBody(required = true) JsonNode root) {
        Map<String, String> msgMap = new HashMap<>();

        TestCycleResultBean<String, String> tcr = new TestCycleResultBean<>();
        TestCycleBean tc = new TestCycleBean();
        List<CaseResultBean<String, String>> crList = new ArrayList<>();

        // path() returns a missing node rather than null for an absent property, so the helper
        // always gets a node to check.
        for (String n : Arrays.asList("suite", "module", "environment")) {
            if (!JsonUtils.isStringNodeNonEmtpy(root.path(n))) {
                msgMap.put("message", "property(" + n + ") is required in request body");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(msgMap);
            }
        }
        // The setters return the bean, which allows the chained calls.
        tc.setSuite(root.path("suite").asText())
                .setModule(root.path("module").asText())
                .setEnvironment(root.path("environment").asText());

        tcr.setTestCycle(tc);

        // A missing or non-array cases property is rejected. An empty array passes and saves a
        // cycle with no case results.
        if (!root.path("cases").isArray()) {
            msgMap.put("message", "property(cases) is required in request body");
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(msgMap);
        }
        // The cast holds because isArray was checked just above.
        ArrayNode an = (ArrayNode) root.path("cases");
        for (int i = 0; i < an.size(); i++) {
            CaseResultBean<String, String> cr = new CaseResultBean<>();

            // Class and method are required non-empty strings. Either one missing stops the whole
            // request, even if earlier cases were valid.
            if (JsonUtils.isStringNodeNonEmtpy(an.get(i).path("class"))) {
                cr.setCls(an.get(i).path("class").asText());
            } else {
                msgMap.put("message", "property(cases.class) is required in request body");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(msgMap);
            }

            if (JsonUtils.isStringNodeNonEmtpy(an.get(i).path("method"))) {
                cr.setMethod(an.get(i).path("method").asText());
            } else {
                msgMap.put("message", "property(cases.method) is required in request body");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(msgMap);
            }

            // Optional fields fall back to an explicit null, so an absent value is stored as null
            // and not as a default. Jackson's asInt turns numeric text into a number and gives 0
            // for text it cannot parse.
            if (JsonUtils.isNodeHasValue(an.get(i).path("status"))) {
                cr.setStatus(an.get(i).path("status").asInt());
            } else {
                cr.setStatus(null);
            }

            if (JsonUtils.isNodeHasValue(an.get(i).path("test_ids"))) {
                cr.setTestIds(an.get(i).path("test_ids").asText());
            } else {
                cr.setTestIds(null);
            }

            if (JsonUtils.isNodeHasValue(an.get(i).path("sub_module"))) {
                cr.setSubModule(an.get(i).path("sub_module").asText());
            } else {
                cr.setSubModule(null);
            }

            if (JsonUtils.isNodeHasValue(an.get(i).path("title"))) {
                cr.setTitle(an.get(i).path("title").asText());
            } else {
                cr.setTitle(null);
            }

            if (JsonUtils.isNodeHasValue(an.get(i).path("description"))) {
                cr.setDescription(an.get(i).path("description").asText());
            } else {
                cr.setDescription(null);
            }

            // Duration is required, unlike the surrounding optional fields.
            if (JsonUtils.isNodeHasValue(an.get(i).path("duration"))) {
                cr.setDuration(an.get(i).path("duration").asInt());
            } else {
                msgMap.put("message", "property(cases.duration) is required in request body");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(msgMap);
            }

            // Records and logs are kept as raw text here, because this bean's T1 and T2 are
            // String.
            if (JsonUtils.isNodeHasValue(an.get(i).path("records"))) {
                cr.setRecords(an.get(i).path("records").asText());
            } else {
                cr.setRecords(null);
            }

            if (JsonUtils.isNodeHasValue(an.get(i).path("clue"))) {
                cr.setClue(an.get(i).path("clue").asText());
            } else {
                cr.setClue(null);
            }

            if (JsonUtils.isNodeHasValue(an.get(i).path("logs"))) {
                cr.setLogs(an.get(i).path("logs").asText());
            } else {
                cr.setLogs(null);
            }

            if (JsonUtils.isNodeHasValue(an.get(i).path("screenshot_base64"))) {
                cr.setScreenshotBase64(an.get(i).path("screenshot_base64").asText());
            } else {
                cr.setScreenshotBase64(null);
            }

            crList.add(cr);
        }

        tcr.setCaseResults(crList);

        // Saving happens only after every case is parsed, so a 400 never leaves a partial cycle.
        Integer cycleId = this.cycleResultService.saveTestCycleResult(tcr);

        // Clients must parse the id from the text. For example, id 42 gives "new test cyle ID:
        // 42".
        msgMap.put("message", "new test cyle ID: " + cycleId);
        return ResponseEntity.status(HttpStatus.CREATED).body(msgMap);
    }

    /**
     * Requires a comments property. The reply is 200 once the service call returns without
     * throwing.
     */
    @PutMapping(value = "/{id}/comments")
    public ResponseEntity<Map<String, String>> putCycleComments(@PathVariable(required = true) int id,
                                                                @RequestBody(required = true) JsonNode root) {
        Map<String, String> msgMap = new HashMap<>();

        if (!JsonUtils.isNodeHasValue(root.path("comments"))) {
            msgMap.put("message", "property(comments) is required in request body");
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(msgMap);
        }

        this.cycleResultService.updateCycleComments(id, root.path("comments").asText());

        msgMap.put("message", "Successful to update");
        return ResponseEntity.status(HttpStatus.OK).body(msgMap);
    }

    /**
     * Replies 204 with no body once the service call returns.
     */
    @DeleteMapping(value = "/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCycleDetail(@PathVariable(required = true) int id) {
        this.cycleResultService.deleteTestCycleResult(id);
    }

    /**
     * A merge is triggered by a GET. Any exception from the service becomes a 400 whose message
     * includes both ids and the exception text. For example, ids 3 and 5 produce "...master cycle:
     * 3 and slave cycle: 5...".
     */
    @GetMapping(value = "/merge/master/{masterCycleId}/slave/{slaveCycleId}")
    public ResponseEntity<Map<String, String>> mergeCycles(@PathVariable(required = true) int masterCycleId,
                                                           @PathVariable(required = true) int slaveCycleId) {
        Map<String, String> msgMap = new HashMap<>();

        try {
            this.cycleResultService.mergeTwoCycles(masterCycleId, slaveCycleId);
        } catch (Exception e) {
            String msg = "Merge action is not successful by master cycle: " + masterCycleId + " and slave cycle: " + slaveCycleId + ", and error message from backend: " + e.getMessage();
            msgMap.put("message", msg);

            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(msgMap);
        }


        String msg = "Merge action is successful by master cycle: " + masterCycleId + " and slave cycle: " + slaveCycleId;
        msgMap.put("message", msg);

        return ResponseEntity.status(HttpStatus.OK).body(msgMap);
    }

}
