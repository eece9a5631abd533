// Replacement for scribe 1.3.7's LinkedInApi, which speaks OAuth 1.0a: MainActivity drives
// LinkedIn as OAuth 2 (no request token, an authorization "code"), so this class, found on the
// classpath ahead of the jar's, gives scribe LinkedIn's OAuth 2 endpoints.
package org.scribe.builder.api;

import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;

import java.util.UUID;

public class LinkedInApi extends DefaultApi20 {

    private static final String AUTHORIZE_URL =
            "https://www.linkedin.com/uas/oauth2/authorization?response_type=code&client_id=%s&redirect_uri=%s&state=%s";

    private final String state = UUID.randomUUID().toString();

    @Override
    public String getAccessTokenEndpoint() {
        return "https://www.linkedin.com/uas/oauth2/accessToken?grant_type=authorization_code";
    }

    @Override
    public Verb getAccessTokenVerb() {
        return Verb.POST;
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        return new JsonTokenExtractor();
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        return String.format(AUTHORIZE_URL, config.getApiKey(),
                OAuthEncoder.encode(config.getCallback()), state);
    }
}
