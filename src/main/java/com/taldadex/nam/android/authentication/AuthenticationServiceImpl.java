/*
 * Runs the login against the server's authorize endpoint in two HTTP requests that share one
 * injected client and context. A GET with the client id, redirect URI, state and response type in
 * the query string opens the flow, and a POST to the same URL sends the user id, Base64-encoded
 * password and resources as a form. The POST response text is searched for a code value; if none
 * is found, its error and error description fields become a failure message. Any exception or
 * missing field is returned inside the result rather than thrown to the task.
 */
package com.taldadex.nam.android.authentication;

import android.util.Base64;
import android.util.Log;

import com.taldadex.nam.android.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Implementation of the interface {@link com.taldadex.nam.android.authentication.AuthenticationService}.
 */
public class AuthenticationServiceImpl implements AuthenticationService {

    /**
     * Appended to the server URL taken from the parameters.
     */
    public static final String AUTHORIZE_PATH = "/oauth2/authorize";

    @Inject
    HttpClient httpClient;

    @Inject
    HttpContext httpContext;

    @Override
    public AuthenticationResult authenticate(AuthenticationParams params) {
        String fullPath = String.format("%s?client_id=%s&redirect_uri=%s&state=%s&response_type=%s", params.getUrl() + AUTHORIZE_PATH, params.getClientId(), params.getRedirectUri(), params.getState(), params.getResponseType());

        Log.d(AppConstants.LOG_TAG, "Full Authentication Path: " + fullPath);

        HttpGet httpGet = new HttpGet(fullPath);

        // executing HTTP GET to initiate authorization
        HttpResponse response;
        try {
            // Any failure of the opening request ends the attempt with a failure result and the
            // POST is never sent.
            response = httpClient.execute(httpGet, this.httpContext);

            // Reading the body fully also consumes the entity before the same client is used for
            // the POST.
            Log.d(AppConstants.LOG_TAG, "Verification Response: [" + EntityUtils.toString(response.getEntity()) + "]");
        } catch (Exception e) {
            return new AuthenticationResult(e);
        }

        // The POST reuses the full URL, query string included, and the same context as the GET.
        HttpPost httpPost = new HttpPost(fullPath);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("user_id", params.getUserId()));
        // Android's Base64.DEFAULT output wraps long lines and ends with a newline, and the
        // encoded text is then form-encoded like the other fields.
        nameValuePairs.add(new BasicNameValuePair("password", Base64.encodeToString(params.getPassword().getBytes(), Base64.DEFAULT)));
        nameValuePairs.add(new BasicNameValuePair("resources", params.getResources()));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            response = this.httpClient.execute(httpPost, this.httpContext);

            String responseString = EntityUtils.toString(response.getEntity());

            // the response may carry the authorization code, so its content is not logged
            Log.d(AppConstants.LOG_TAG, "Authentication Response received (" + responseString.length() + " chars)");

            // This is the regular expression used to extract out the authorization code from the server.
            // Only the authorization code is captured if it exist.
            Pattern codePattern = Pattern.compile("(?<=code=)[a-z0-9]*");
            // The lookbehind starts the match right after the first "code=" and takes lowercase
            // letters and digits, so "…?code=ab12cd&state=s1" yields "ab12cd"; "code=" followed by
            // another character still matches, with an empty code.
            Matcher codeMatcher = codePattern.matcher(responseString);

            if (codeMatcher.find()) {
                return new AuthenticationResult(responseString.substring(codeMatcher.start(), codeMatcher.end()));
            } else {
                // This is the regular expression used to extract out the error message (e.g. failure message) from the
                // server.
                Pattern errorPattern = Pattern.compile("(?<=error=)[a-zA-Z0-9+]*");
                Pattern errorDescriptionPattern = Pattern.compile("(?<=error_description=)[a-zA-Z0-9+]*");

                Matcher errorMatcher = errorPattern.matcher(responseString);

                // get error
                if (errorMatcher.find()) {
                    String errorCode = responseString.substring(errorMatcher.start(), errorMatcher.end()).replace('+', ' ');

                    // get error description message
                    Matcher errorDescriptionMatcher = errorDescriptionPattern.matcher(responseString);

                    if (errorDescriptionMatcher.find()) {
                        String errorDescription = responseString.substring(errorDescriptionMatcher.start(),
                                errorDescriptionMatcher.end()).replace('+', ' ');

                        return new AuthenticationResult(new RuntimeException(
                                String.format("%s. %s.", errorCode, errorDescription)));
                    } else {
                        // Thrown so the catch below wraps it into a failure result like any other
                        // error.
                        throw new AssertionError("Authorization code was not returned - expecting 'error_description' field here.");
                    }
                } else {
                    throw new AssertionError("Authorization code was not returned - expecting 'error' field here.");
                }
            }
        } catch (Exception | AssertionError e) {
            // Every failure after the GET, including the AssertionErrors above, becomes the
            // result's throwable.
            return new AuthenticationResult(e);
        }
    }
}
