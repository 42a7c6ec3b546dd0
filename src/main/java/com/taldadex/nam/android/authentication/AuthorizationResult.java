/*
 * Declares an empty result type with no fields or methods.
 */
package com.taldadex.nam.android.authentication;

public class AuthorizationResult {
}
