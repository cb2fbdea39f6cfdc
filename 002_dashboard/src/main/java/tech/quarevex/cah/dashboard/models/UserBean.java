/*
 * Holds one dashboard user's email, password, enabled flag, name and creation date as plain
 * fields. Each setter returns this so calls chain, as in new UserBean().setEmail(e).setName(n).
 * Getters return the fields exactly as stored, with no validation or conversion.
 */
package tech.quarevex.cah.dashboard.models;

public class UserBean {
    private String email;
    private String password;
    private Boolean enabled;
    private String name;
    private String createdDate;

    public String getEmail() {
        return email;
    }

    public UserBean setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public UserBean setPassword(String password) {
        this.password = password;
        return this;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public UserBean setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getName() {
        return name;
    }

    public UserBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public UserBean setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
        return this;
    }
}
