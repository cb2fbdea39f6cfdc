/*
 * Starts the dashboard as a Spring Boot application, with auto-configuration and component
 * scanning from this package down.
 */
package tech.quarevex.cah.dashboard;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DashboardApplication {

    public static void main(String[] args) {
        SpringApplication.run(DashboardApplication.class, args);
    }
}
