/*
 * Immutable pair of a server domain and a lock code, both fixed in the constructor.
 */
package model;

public class ServerInfo {

    private final String domain;
    private final String lockCode;

    public ServerInfo(String domain, String lockCode) {
        this.domain = domain;
        this.lockCode = lockCode;
    }

    public String getDomain() {
        return domain;
    }

    public String getLockCode() {
        return lockCode;
    }
}
