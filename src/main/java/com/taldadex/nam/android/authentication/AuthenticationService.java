/*
 * Turns authentication parameters into a result holding a code or an error.
 */
package com.taldadex.nam.android.authentication;

public interface AuthenticationService {
    AuthenticationResult authenticate(AuthenticationParams params);
}
