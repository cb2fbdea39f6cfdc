/*
 * Sends the front end's page routes to one static page, so a refresh or deep link on any of them
 * still loads it.
 */
package tech.quarevex.cah.dashboard.controllers.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class WebController {

    @GetMapping({
            "/login",
            "/",
            "/dashboard",
            "/cycle/overview",
            "/cycle/details/*",
            "/operation",
            "/about"
    })
    public String index() {

        // A forward is handled inside the server, so the browser keeps the URL it asked for.
        return "forward:/index.html";
    }

}
