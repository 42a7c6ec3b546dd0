/*
 * Holds the eight values of one authentication, each fixed at construction because the fields are
 * final. Nothing here checks them, so a null or empty value is kept and returned as it was given.
 */
package com.taldadex.nam.android.authentication;

/**
 * The parameters of one authentication: where and for which client to authorize, and the user's
 * credentials.
 */
public class AuthenticationParams {
    private final String url;
    private final String clientId;
    private final String redirectUri;
    private final String state;
    private final String responseType;
    private final String userId;
    private final String password;
    private final String resources;

    /**
     * All eight parameters are Strings, so two arguments given in the wrong order still compile;
     * keep to the order url, clientId, redirectUri, state, responseType, userId, password,
     * resources.
     */
    public AuthenticationParams(String url, String clientId, String redirectUri, String state, String responseType, String userId, String password, String resources) {
        this.url = url;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.state = state;
        this.responseType = responseType;
        this.userId = userId;
        this.password = password;
        this.resources = resources;
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getState() {
        return state;
    }

    public String getResponseType() {
        return responseType;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getResources() {
        return resources;
    }
}
