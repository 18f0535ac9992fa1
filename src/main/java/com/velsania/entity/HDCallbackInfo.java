/*
 * Immutable holder for a login result: seven strings set once through a constructor and read back
 * through getters. The six-argument constructor delegates to the full one with an empty extra.
 */
package com.velsania.entity;

/**
 * 登录结果
 */
public class HDCallbackInfo {
    private String accessToken;
    private String expireTime;
    private String sessionId;
    private String appId;
    private String gameUserId;
    private String userName;
    /**
     * Empty, never null, when built through the six-argument constructor.
     */
    private String extra;

    public HDCallbackInfo(String accessToken, String expireTime, String sessionId, String appId,
                          String gameUserId, String userName) {
        // Passing "" keeps getExtra non-null for callers that use the shorter form.
        this(accessToken, expireTime, sessionId, appId, gameUserId, userName, "");
    }

    public HDCallbackInfo(String accessToken, String expireTime, String sessionId, String appId,
                          String gameUserId, String userName, String extra) {
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.sessionId = sessionId;
        this.appId = appId;
        this.gameUserId = gameUserId;
        this.userName = userName;
        this.extra = extra;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getExtra() {
        return extra;
    }
}
