/*
 * Builds TLS SSLContext objects and exposes the platform default hostname verifier. A context can
 * use either the platform's default key and trust material or a single X.509 certificate read from
 * a stream. On the certificate path, the stream is parsed into a certificate and stored in a new
 * in-memory PKCS12 key store. That one store then feeds both a key manager factory and a trust
 * manager factory, whose managers initialise the context. Each builder returns a fresh object; the
 * only shared state is the hostname verifier captured when the class loads.
 */
package com.hikvision.kit.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Utilities for {@link java.net} packet.
 *
 */

public class HttpUtils {

    public static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    protected HttpUtils() {
        // Any construction, including through a subclass constructor, ends in this exception.
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    @NonNull
    public static SSLContext getDefaultSSLContext() throws NoSuchAlgorithmException {
        // Each call returns a new, uninitialised context; init must run on it before it can create
        // sockets or engines.
        return SSLContext.getInstance("TLS");
    }

    @NonNull
    public static Certificate getX509Certificate(@NonNull InputStream isCertificate) throws CertificateException {
        // Reads one certificate from the stream's current position; this method does not close the
        // stream.
        return CertificateFactory.getInstance("X.509").generateCertificate(isCertificate);
    }

    @NonNull
    public static KeyStore getKeyStoreWithCertificate(@NonNull Certificate certificate)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loading with a null stream creates an empty store; without a load call,
        // setCertificateEntry would throw KeyStoreException.
        keyStore.load(null, null);
        // The certificate becomes a trusted-certificate entry under the alias "trust"; the store
        // holds no private key.
        keyStore.setCertificateEntry("trust", certificate);
        return keyStore;
    }

    @NonNull
    public static KeyManagerFactory getKeyManagerFactoryWithKeyStore(@NonNull KeyStore keyStore, char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
        KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // password is used to recover keys from the store and may be null, as
        // getSSLContextWithCertificate passes its nullable argument straight through.
        keyFactory.init(keyStore, password);
        return keyFactory;
    }

    @NonNull
    public static TrustManagerFactory getTrustManagerFactoryWithKeyStore(@NonNull KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Certificates held in keyStore become the trust anchors, in place of the system's default
        // trust store.
        trustManagerFactory.init(keyStore);
        return trustManagerFactory;
    }

    @NonNull
    public static SSLContext getSSLContextWithoutCertificate() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = getDefaultSSLContext();
        // Null key and trust managers make init fall back to the installed providers' defaults, so
        // this context uses the platform's standard trust material.
        sslContext.init(null, null, new SecureRandom());
        return sslContext;
    }

    @NonNull
    public static SSLContext getSSLContextWithCertificate(@NonNull InputStream isCertification, @Nullable char[] certificatePassword) throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException, UnrecoverableKeyException, KeyManagementException {
        SSLContext sslContext = getDefaultSSLContext();
        Certificate certificate = getX509Certificate(isCertification);
        KeyStore keyStore = getKeyStoreWithCertificate(certificate);
        KeyManager[] keyManagers = getKeyManagerFactoryWithKeyStore(keyStore, certificatePassword).getKeyManagers();
        TrustManager[] trustManagers = getTrustManagerFactoryWithKeyStore(keyStore).getTrustManagers();
        // The context is initialised last, once both manager arrays exist; a failure at any
        // earlier step propagates as one of the declared checked exceptions, and no context is
        // returned.
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    @NonNull
    public static HostnameVerifier getDefaultHostnameVerifier() {
        return DEFAULT_HOSTNAME_VERIFIER;
    }

    /**
     * Captured once at class initialisation, so later calls to
     * HttpsURLConnection.setDefaultHostnameVerifier are not reflected by
     * getDefaultHostnameVerifier.
     */
    @NonNull
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
}
