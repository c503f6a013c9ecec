package security;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS trust: the system's CAs plus the server certificates the user chose to trust. It is
 * installed as the default of every HttpsURLConnection, so the client's requests and the uploads
 * both use it.
 */
public final class CertificateUtils implements X509TrustManager, HostnameVerifier {
    /**
     * Certificates the user chose to trust (the stored cert.crt among them).
     */
    public static final CopyOnWriteArrayList<X509Certificate> trustedCertificates = new CopyOnWriteArrayList<>();
    /**
     * Captured once when the class loads, before install() replaces the default. It stays the
     * platform verifier, so verify() never calls itself.
     */
    public static final HostnameVerifier systemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * With system null every server is accepted: only used to fetch a certificate to show.
     */
    public final X509TrustManager system;
    public final X509TrustManager user;

    public CertificateUtils(X509TrustManager system, X509TrustManager user) {
        this.system = system;
        this.user = user;
    }

    /**
     * Trusts exactly this certificate beside the system's CAs; null trusts the system's CAs only.
     */
    public static synchronized void useCertificate(X509Certificate certificate) {
        // Clearing first makes this a replacement, so at most one user certificate stays trusted.
        trustedCertificates.clear();
        if (certificate != null) {
            trustedCertificates.add(certificate);
        }
        // Every change is followed by install(), because the socket factory works from a key store
        // built from the list at that moment.
        install();
    }

    public static synchronized void addTrustedCertificate(X509Certificate certificate) {
        // Duplicates are not checked; adding the same certificate twice gives two key-store
        // entries.
        trustedCertificates.add(certificate);
        install();
    }

    /**
     * Not synchronized itself, unlike the two callers above. Only connections opened after it runs
     * see the new trust.
     */
    public static void install() {
        try {
            X509TrustManager userManager = null;
            if (!trustedCertificates.isEmpty()) {
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty in-memory store, which has to exist before
                // entries can be set.
                store.load(null, null);
                for (int i = 0; i < trustedCertificates.size(); i++) {
                    // Aliases only need to be unique within this store, e.g. trusted0, trusted1.
                    store.setCertificateEntry("trusted" + i, trustedCertificates.get(i));
                }
                // With no user certificates, userManager stays null and only the system CAs apply.
                userManager = trustManager(store);
            }
            // trustManager(null) yields the platform's default CA trust.
            CertificateUtils trust = new CertificateUtils(trustManager(null), userManager);
            HttpsURLConnection.setDefaultSSLSocketFactory(context(trust).getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(trust);
        } catch (GeneralSecurityException | IOException e) {
            // On failure the previously installed defaults stay in place.
            e.printStackTrace();
        }
    }

    /**
     * The certificate the server at baseUrl presents, read through a handshake that accepts any
     * certificate; null when the server cannot be reached. Blocks: call it off the main thread.
     */
    public static X509Certificate fetchServerCertificate(String baseUrl) {
        try {
            URL url = new URL(baseUrl);
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            // With both managers null, checkServerTrusted returns at once, so any certificate
            // completes this handshake.
            try (SSLSocket socket = (SSLSocket) context(new CertificateUtils(null, null)).getSocketFactory().createSocket()) {
                // Five-second limits on connecting and on reading keep the thread from hanging on
                // a silent host.
                socket.connect(new InetSocketAddress(url.getHost(), port), 5000);
                socket.setSoTimeout(5000);
                socket.startHandshake();
                // Element 0 is the server's own certificate; the rest of the chain is not
                // returned.
                return (X509Certificate) socket.getSession().getPeerCertificates()[0];
            }
        } catch (GeneralSecurityException | IOException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when t, or one of its causes, is a failed check of the server's certificate.
     */
    public static boolean isCertificateError(Throwable t) {
        // Walks the cause chain because the SSL error often arrives wrapped, e.g. inside a
        // VolleyError. Any handshake failure counts, even one not caused by the certificate.
        for (; t != null; t = t.getCause()) {
            if (t instanceof SSLHandshakeException || t instanceof SSLPeerUnverifiedException || t instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }

    private static X509TrustManager trustManager(KeyStore store) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Thrown when the platform offers no X.509 manager; install() then keeps the old defaults.
        throw new GeneralSecurityException("No X509TrustManager");
    }

    private static SSLContext context(CertificateUtils trust) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // With null key managers and a null random source, no client certificate is sent and the
        // default randomness is used.
        context.init(null, new TrustManager[]{trust}, null);
        return context;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only the instance used to fetch a certificate has a null system manager.
        if (system == null) {
            return;
        }
        try {
            // The system CAs are tried first; user certificates are tried only when the system CAs
            // reject the chain.
            system.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (user == null) {
                // With no user certificates, the system's own error is passed on unchanged.
                throw e;
            }
            // If neither accepts the chain, this exception replaces the system one.
            user.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client certificates are never accepted, so this always throws.
        throw new CertificateException("No client certificates are trusted");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Only the system CAs are listed; user certificates are accepted without being advertised.
        return system == null ? new X509Certificate[0] : system.getAcceptedIssuers();
    }

    /**
     * A certificate the user trusted is accepted even when the host name does not match it (a
     * NAS's self-signed certificate rarely names the address it is reached by).
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        // The platform check runs first, so certificates that match their host need no user trust.
        if (systemVerifier.verify(host, session)) {
            return true;
        }
        try {
            Certificate[] chain = session.getPeerCertificates();
            // Only the leaf certificate is matched against the trusted list; an empty chain is
            // refused.
            return chain.length > 0 && trustedCertificates.contains(chain[0]);
        } catch (SSLPeerUnverifiedException e) {
            // A session whose peer is not verified never passes.
            return false;
        }
    }
}
