/*
 * Checks how ProvisioningUrl parses truid and https URLs, the URLs it derives from them, and the
 * constructor that builds one from host, user and activation code. The second test lists inputs
 * that the constructor must refuse with ProvisioningUrlException.
 */
package com.lanlenix.core.controller.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Provisioning URLs, parsed and built.
 */
public class ProvisioningUrlTest {

    @Test
    public void parsesAndBuildsHttpsAndTruidUrls() throws Exception {
        // u and ac carry percent-encoded ';', ':', '/', '=' and '%'. The getters return them
        // decoded, while the derived https URL and the query string keep them encoded.
        ProvisioningUrl url = new ProvisioningUrl("truid://host.example:8443/portal?u=joe%3Bbob%3A1;ac=a%2Fb%3Dc%25;");
        assertEquals("joe;bob:1", url.getUsername());
        assertEquals("a/b=c%", url.getActivationCode());
        assertEquals("https://host.example:8443/portal?u=joe%3Bbob%3A1;ac=a%2Fb%3Dc%25;", url.getHttpsUrl());
        // The DSKPP URL keeps host and port but replaces the path with /dskpp/post and drops the
        // query.
        assertEquals("https://host.example:8443/dskpp/post", url.getDskppUrl());
        assertEquals("host.example:8443/portal", url.getHostUrl());
        assertEquals("u=joe%3Bbob%3A1;ac=a%2Fb%3Dc%25;", url.getQueryString());
        // Parsing the https form again must give an equal object, so the scheme doesn't change
        // equality.
        assertEquals(url, new ProvisioningUrl(url.getHttpsUrl()));

        ProvisioningUrl built = new ProvisioningUrl("host.example", "ann:x", "1/2");
        // The built truid URL names port 443 and the root path explicitly, while the https form
        // leaves the port out.
        assertEquals("truid://host.example:443/?u=ann%3Ax;ac=1%2F2;", built.getTruIdUrl());
        assertEquals("https://host.example/?u=ann%3Ax;ac=1%2F2;", built.getHttpsUrl());
        assertEquals("ann:x", new ProvisioningUrl(built.getHttpsUrl()).getUsername());

        // a colon or slash after the first separator belongs to the path or the query
        ProvisioningUrl colonInPath = new ProvisioningUrl("https://host.example/a:b/c?u=x:y;");
        assertEquals("host.example/a:b/c", colonInPath.getHostUrl());
        assertEquals("x:y", colonInPath.getUsername());
        // Without a path, the host URL gets a '/' after the port, and the '/' inside the query
        // isn't taken for a path.
        assertEquals("host.example:8443/", new ProvisioningUrl("host.example:8443?u=a/b;").getHostUrl());

        // Without a query, username and query string are null, and the DSKPP URL is still derived
        // from the host.
        ProvisioningUrl bare = new ProvisioningUrl("https://host.example");
        assertNull(bare.getUsername());
        assertNull(bare.getQueryString());
        assertEquals("https://host.example/dskpp/post", bare.getDskppUrl());
    }

    @Test
    public void badUrlsAreRefused() {
        // Refused in order: plain http, an empty host, a non-numeric port, a port over 65535, a u
        // key with no value, and an invalid percent escape.
        String[] bad = {"http://host.example", "https://:443/", "https://host.example:port", "https://host.example:70000",
                "https://host.example/?u", "https://host.example/?u=%zz;"};
        for (String url : bad) {
            try {
                new ProvisioningUrl(url);
                fail(url);
            } catch (ProvisioningUrlException expected) {
                // refused
            }
        }
    }
}
