/*
 * Serves one login-check endpoint that passes an email and password from the JSON body to
 * UserService and reports the result in a map. Every outcome returns HTTP 200, whether it is a
 * match, a rejected login or missing fields. Clients must therefore read the boolean "result" key,
 * not the status code.
 */
package tech.quarevex.cah.dashboard.controllers.ws;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import tech.quarevex.cah.dashboard.models.UserBean;
import tech.quarevex.cah.dashboard.services.UserService;
import tech.quarevex.cah.dashboard.utils.JsonUtils;

@RestController
@RequestMapping(value = "/api/user")
public class UserController {

    @Autowired
    private UserService userService;

    @PostMapping(value = "/verify")
    public ResponseEntity<Map<String, Object>> verifyUser(@RequestBody(required = true) JsonNode root) {
        Map<String, Object> msgMap = new HashMap<>();


        // Both fields must be present. If either is missing, the service is never called and the
        // code falls through to the message at the end.
        if (JsonUtils.isNodeHasValue(root.path("email")) && JsonUtils.isNodeHasValue(root.path("password"))) {
            Optional<UserBean> optional = this.userService.verifyUser(root.path("email").asText(), root.path("password").asText());

            // An empty Optional from the service means no user matched the email and password.
            if (optional.isEmpty()) {
                msgMap.put("message", "Authentication is failed, please check user email and password again!");
                msgMap.put("result", false);

                return ResponseEntity.status(HttpStatus.OK).body(msgMap);
            }

            msgMap.put("message", "Authentication is good, welcome to us!");
            msgMap.put("result", true);
            // Only a successful check adds a username, taken from the matched bean's name.
            msgMap.put("username", optional.get().getName());

            return ResponseEntity.status(HttpStatus.OK).body(msgMap);
        }

        msgMap.put("message", "both email and password are required!");
        msgMap.put("result", false);
        return ResponseEntity.status(HttpStatus.OK).body(msgMap);
    }

}
