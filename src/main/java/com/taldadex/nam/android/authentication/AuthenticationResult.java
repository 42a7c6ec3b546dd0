/*
 * Carries the outcome of one authentication: each constructor sets either the authorization code
 * or a throwable, leaving the other null, and callers check the throwable first.
 */
package com.taldadex.nam.android.authentication;

public class AuthenticationResult {
    private String authorizationCode;
    private Throwable throwable;

    public AuthenticationResult(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public AuthenticationResult(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
