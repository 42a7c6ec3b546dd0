package com.taldadex.nam.android.authentication;

import com.google.inject.AbstractModule;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The Guice module that RoboGuice reads from the manifest's "roboguice.modules" meta-data: it binds
 * the {@link AuthenticationService} and the HTTP client and context it is injected with. Each
 * service gets its own client and context, so the requests of one authentication share their
 * cookies.
 */
public class AuthenticationModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AuthenticationService.class).to(AuthenticationServiceImpl.class);
        bind(HttpClient.class).to(DefaultHttpClient.class);
        bind(HttpContext.class).to(BasicHttpContext.class);
    }
}
