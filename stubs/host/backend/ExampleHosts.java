package backend;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Part of the back end's stand-in (see Backend): sends every http and https request for a host under
 * ".example", the app's back-end hosts, to the stand-in on this machine as plain http. Every other
 * address goes where it would go anyway. The app's URLs stay as they are.
 */
final class ExampleHosts implements URLStreamHandlerFactory {

    private static final String PORT = "backend.port";
    private static final String INSTALLED = "backend.hosts.installed";

    // made before the factory is installed, so they keep the JDK's own handlers
    private final URL http = new URL("http://127.0.0.1/");
    private final URL https = new URL("https://127.0.0.1/");

    private ExampleHosts() throws MalformedURLException {
    }

    static synchronized void pointAt(int port) throws MalformedURLException {
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty(INSTALLED) == null) {
            URL.setURLStreamHandlerFactory(new ExampleHosts());
            System.setProperty(INSTALLED, "true");
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("http") && !protocol.equals("https")) {
            return null;
        }
        final URL own = protocol.equals("http") ? http : https;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (u.getHost().endsWith(".example")) {
                    return new URL(http, "http://127.0.0.1:" + System.getProperty(PORT) + u.getFile()).openConnection();
                }
                return new URL(own, u.toString()).openConnection();
            }
        };
    }
}
