/*
 * The login reply, filled by Gson through reflection: each field takes the JSON key of the same
 * name, camel case included, such as expireDate and forceUpdate. Keys missing from the reply leave
 * status at 0 and the rest null. Panel answers status 100 on success and 102 on refusal.
 */
package response;

public class LoginResponse {

    private int status;
    private String message;
    private String username;
    private String password;
    private String host;
    private String expireDate;
    private String packageName;
    private String maxConnections;
    private String createdAt;
    private String notice;
    private String supportUrl;
    private String version;
    /**
     * An Integer rather than int, so an absent forceUpdate stays null and can be told apart from
     * 0.
     */
    private Integer forceUpdate;
    private String updateUrl;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMaxConnections() {
        return maxConnections;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getNotice() {
        return notice;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public String getVersion() {
        return version;
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
