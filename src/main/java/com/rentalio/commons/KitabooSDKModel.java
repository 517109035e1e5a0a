package com.rentalio.commons;

/**
 * The signed-in user the reader works for, with their tokens, and the app and server the SDK was
 * set up with.
 */
public class KitabooSDKModel {
    private static KitabooSDKModel instance;
    private long userID;
    private String userToken = "";
    private String authUserToken = "";
    private String clientID = "";
    private String serviceUrl = "";
    private String themeFileName = "";
    private String appName = "";
    private String appVr = "";

    public static KitabooSDKModel getInstance() {
        if (instance == null) {
            instance = new KitabooSDKModel();
        }
        return instance;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAuthUserToken(String authUserToken) {
        this.authUserToken = authUserToken;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setThemeFileName(String themeFileName) {
        this.themeFileName = themeFileName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVr() {
        return appVr;
    }

    public void setAppVr(String appVr) {
        this.appVr = appVr;
    }

    /** The user's role in the class of the book being opened (as the class list names it). */
    private String roleName = "";

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /** The reader theme's colours, read from the theme file the SDK was set up with. */
    private com.rentalio.customui.playerTheme.ThemeUserSettingVo themeUserSettingVo = new com.rentalio.customui.playerTheme.ThemeUserSettingVo();

    public com.rentalio.customui.playerTheme.ThemeUserSettingVo getThemeUserSettingVo() {
        return themeUserSettingVo;
    }

    public void setThemeUserSettingVo(com.rentalio.customui.playerTheme.ThemeUserSettingVo themeUserSettingVo) {
        this.themeUserSettingVo = themeUserSettingVo;
    }
}
