/*
 * Checks an email and password pair against the stored account, using the PasswordEncoder bean
 * shared with the security setup.
 */
package tech.quarevex.cah.dashboard.services;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

import tech.quarevex.cah.dashboard.models.UserBean;
import tech.quarevex.cah.dashboard.repositories.UserRepository;

@Service
public class UserService {
  @Autowired
  private UserRepository userRepository;
  @Autowired
  private PasswordEncoder passwordEncoder;

  public Optional<UserBean> verifyUser(String email, String password) {
    Optional<UserBean> optional = userRepository.getUserByEmail(email);
    if (optional.isEmpty())
      return optional;
    // An unknown email, a disabled account and a wrong password all end as an empty Optional, so
    // callers cannot tell these cases apart.
    if (optional.get().getEnabled() && passwordEncoder.matches(password, optional.get().getPassword()))
      return optional;
    return Optional.empty();
  }
}
