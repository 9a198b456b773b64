/*
 * Wraps the webview-workaround property in a WebViewWorkaround at construction; a missing key is
 * passed on as an empty string.
 */
package org.renvaren.app.lib.common.config;

import java.util.Properties;

public class Compatibility {
    private final WebViewWorkaround webViewWorkaround;

    public Compatibility(Properties p) {
        webViewWorkaround = new WebViewWorkaround(p.getProperty("webview-workaround", ""));
    }

    public WebViewWorkaround getWebViewWorkaround() {
        return webViewWorkaround;
    }
}
