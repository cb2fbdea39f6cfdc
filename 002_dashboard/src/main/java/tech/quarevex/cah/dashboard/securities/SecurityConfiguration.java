/*
 * Sets up Spring Security for the dashboard: accounts are loaded from the users table by email,
 * passwords are checked with BCrypt, and requests are authorized by HTTP method and path. The same
 * PasswordEncoder bean is given to the authentication manager and injected into UserService, so
 * stored passwords must be BCrypt hashes for both HTTP Basic sign-in and UserService.verifyUser to
 * accept them.
 */
package tech.quarevex.cah.dashboard.securities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

import tech.quarevex.cah.dashboard.repositories.UserRepository;

@Configuration
public class SecurityConfiguration extends WebSecurityConfigurerAdapter {

  @Autowired
  private UserRepository userRepository;

  @Bean
  public PasswordEncoder passwordEncoder() {
    return new BCryptPasswordEncoder();
  }

  @Override
  protected void configure(AuthenticationManagerBuilder auth) throws Exception {
    // An unknown email raises UsernameNotFoundException. A found user gets the role USER and is
    // marked disabled when its enabled flag is false, so Spring rejects it even with the right
    // password.
    auth.userDetailsService(email -> userRepository.getUserByEmail(email)
        .map(u -> User.withUsername(u.getEmail()).password(u.getPassword()).disabled(!u.getEnabled()).roles("USER").build())
        .orElseThrow(() -> new UsernameNotFoundException(email)))
      .passwordEncoder(passwordEncoder());
  }

  @Override
  public void configure(WebSecurity web) throws Exception {
    // Paths under /h2/ bypass the security filter chain entirely, so none of the request rules
    // below apply to them.
    web.ignoring().antMatchers("/h2/**");
  }

  /**
   * STATELESS means no session is kept, so credentials must come with each protected request.
   * Matchers are tried in order and the first match decides, which is why anyRequest has to stay
   * last.
   */
  @Override
  public void configure(HttpSecurity http) throws Exception {
    // pages, reading, publishing and sign-in stay open; changing or removing stored cycles takes a user (HTTP Basic)
    http.csrf().disable()
      .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
      .httpBasic().and()
      .authorizeRequests()
      .antMatchers(HttpMethod.PUT, "/api/**").authenticated()
      .antMatchers(HttpMethod.DELETE, "/api/**").authenticated()
      .antMatchers("/api/result/cycles/merge/**").authenticated()
      .anyRequest().permitAll();
  }
}
