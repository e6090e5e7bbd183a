// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): the signed-in account of a platform.
package cn.sharesdk.framework;

/**
 * Keeps the signed-in account only in these four fields, so it lasts only as long as this object,
 * whereas ShareSDK's PlatformDb keeps the account stored on the device between launches.
 */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;
    private String token;

    void set(String userId, String userName, String userIcon, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }
}
