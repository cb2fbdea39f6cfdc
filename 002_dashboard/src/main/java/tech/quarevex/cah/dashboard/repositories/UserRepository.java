/*
 * Reads user accounts from the users table for the security setup and for UserService, mapping
 * each row to a UserBean through one private row mapper.
 */
package tech.quarevex.cah.dashboard.repositories;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

import tech.quarevex.cah.dashboard.models.UserBean;

@Repository
public class UserRepository {
  @Autowired
  private JdbcTemplate jdbc;

  public List<UserBean> getEnabledUsers() {
    return jdbc.query("SELECT * FROM users WHERE enabled = true", getRowMapperForUserBean());
  }

  /**
   * When several rows share the email, the first one returned is used; no match gives an empty
   * Optional.
   */
  public Optional<UserBean> getUserByEmail(String email) {
    String query = "SELECT * FROM users WHERE email = ?";
    List<UserBean> list = jdbc.query(query, getRowMapperForUserBean(), email);
    if (list.isEmpty())
      return Optional.empty();
    return Optional.of(list.get(0));
  }

  //  ------------------------------------------ private method ------------------------------------------

  private RowMapper<UserBean> getRowMapperForUserBean() {
    // getBoolean reads a NULL enabled column as false, so such a user counts as disabled.
    return (rs, rowNum) -> {
      return new UserBean().setEmail(rs.getString("email"))
          .setPassword(rs.getString("password"))
          .setEnabled(rs.getBoolean("enabled"))
          .setName(rs.getString("name"))
          .setCreatedDate(rs.getString("created_time"));
    };
  }
}
