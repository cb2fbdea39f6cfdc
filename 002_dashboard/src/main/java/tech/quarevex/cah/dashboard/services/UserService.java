package tech.quarevex.cah.dashboard.services;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tech.quarevex.cah.dashboard.models.UserBean;
import tech.quarevex.cah.dashboard.repositories.UserRepository;

@Service
public class UserService {
  @Autowired
  private UserRepository userRepository;

  public Optional<UserBean> verifyUser(String email, String password) {
    Optional<UserBean> optional = userRepository.getUserByEmail(email);
    if (optional.isEmpty())
      return optional;
    if (optional.get().getEnabled() && optional.get().getPassword().equals(password))
      return optional;
    return Optional.empty();
  }
}
