/*
 * Builds HttpURLConnections with timeouts, a JSON content type, the client id and a signed random
 * request id. It then adds either a signature header or a client secret plus token, choosing by
 * whether the URL contains "/wms/". openConnectionWithHeaders layers caller headers on top of
 * openConnection, and readStream turns a response body into text. handleErrorResponse always
 * throws an exception chosen by HTTP status, may first post an EventBus event, and attaches the
 * x-request-id that getRequestId reads back from the response. configureSsl changes the
 * process-wide HttpsURLConnection defaults, not just one connection.
 */
package com.drateno.chat.http;

import android.os.Build;

import com.google.android.gms.security.ProviderInstaller;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.AuthException;
import com.drateno.chat.exceptions.ConfigException;
import com.drateno.chat.exceptions.NetworkException;
import com.drateno.chat.exceptions.RequestException;
import com.drateno.chat.exceptions.StorageException;
import com.drateno.chat.event.LocationDetailsMessageEvent;
import com.drateno.chat.event.SessionEvent;
import com.drateno.chat.event.SessionExpiredEvent;
import com.drateno.chat.model.TextMessage;
import com.drateno.chat.model.User;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Base class for HTTP utilities.
 * <p/>
 * Providing common HTTP connection utilities.
 */
public class HttpBase {
    /**
     * Logging tag.
     */
    private static final String TAG = "HttpBase";

    /**
     * Returns the first value of the x-request-id response header. It returns null when the
     * connection, the header map or that header is missing, or when its list is empty;
     * handleErrorResponse passes the result into the exception it throws.
     */
    private String getRequestId(HttpURLConnection connection) {
        if (connection != null) {
            Map<String, List<String>> headers = connection.getHeaderFields();
            Logger.logDebug(TAG, "Printing Response Header...");
            if (headers != null) {
                List<String> requestIduseless = headers.get("x-request-id");
                if (requestIduseless != null) {
                    if (requestIduseless.size() > 0) {
                        return requestIduseless.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Any URL whose text contains "/wms/" anywhere counts; for example, "/api/wms/list" matches
     * but "/api/wmsx/" does not. A null url throws NullPointerException.
     */
    protected Boolean isWmsUrl(String url) {
        return url.contains("/wms/");
    }

    /**
     * An error status without a body has no error stream; that reads as null.
     */
    protected String readStream(InputStream responseStream) {
        if (responseStream == null) {
            return null;
        }
        // Each line read gets a newline appended, so the body "a\r\nb" comes back as "a\nb\n". A
        // last line without a line break also gains one.
        StringBuilder responseBuilder = new StringBuilder();
        String line;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
                responseBuilder.append("\n");
            }
        } catch (IOException e) {
            // Because readStream declares no checked exception, a read failure surfaces as an
            // unchecked AuthException with code 500 and the IOException as its cause.
            throw new AuthException(500, "failed to create json", e);
        }
        return responseBuilder.toString();
    }


    /**
     * All request properties are set here before anything is sent, because HttpURLConnection
     * rejects new properties once connected. urlSpec must be a valid absolute URI, otherwise
     * URI.create or toURL throws before any connection is opened.
     */
    protected HttpURLConnection openConnection(final String urlSpec,
                                                final String token) throws IOException {
        final URL url = URI.create(urlSpec).toURL();
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(AppConfig.connectTimeout);

        connection.setReadTimeout(AppConfig.readTimeout);
        connection.setDoInput(true);
        // Output is turned off, so a caller that needs to send a request body must enable it on
        // the returned connection itself.
        connection.setDoOutput(false);
        connection.setUseCaches(false);
        // Apply the custom SSL configuration
        if (AppConfig.useCustomSsl) {
            configureSsl(connection);
        }

        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("client-id", AppConfig.clientId);
        // Each call makes a fresh random id. Its HMAC under requestSignKey goes into
        // x-request-id-sign, and that header is left out when hmacSha256 returns null.
        String requestId = AppUtils.generateRandomId();
        connection.setRequestProperty("x-request-id", requestId);
        String signature = AppUtils.hmacSha256(AppConfig.requestSignKey, requestId);
        if (signature != null) {
            connection.setRequestProperty("x-request-id-sign", signature);
        }
        // WMS URLs get only the signature header; they never receive the client secret, the token
        // or the Cookie header.
        if (isWmsUrl(urlSpec)) {
            connection.setRequestProperty("signature", AppUtils.hmacSha256(AppConfig.signatureKey, AppConfig.signatureKey));
        } else {
            connection.setRequestProperty("client-secret", AppConfig.clientSecret);
            // A passed token takes priority. When it is null, the current user's token value is
            // used, but only if the application, the user, the token and its value are all
            // non-null.
            String tokenValue = token;
            if (tokenValue == null && WACApplication.getInstance() != null) {
                User user = WACApplication.getInstance().getCurrentUser();
                if (user != null && user.getToken() != null && user.getToken().getValue() != null) {
                    tokenValue = user.getToken().getValue();
                }
            }
            // With no token from either source, the connection still carries the client secret but
            // has no Cookie or x-owb-token headers.
            if (tokenValue == null) return connection;
            // The same token is sent twice: inside the Cookie header next to client-id, and again
            // as x-owb-token.
            connection.setRequestProperty("Cookie", "client-id=" + AppConfig.clientId + ";x-owb-token=" + tokenValue);
            connection.setRequestProperty("x-owb-token", tokenValue);
        }
        return connection;
    }

    /**
     * Caller headers are applied after openConnection, and setRequestProperty overwrites existing
     * values. A map entry such as Content-Type therefore replaces the default, while a null or
     * empty map leaves the connection unchanged.
     */
    protected HttpURLConnection openConnectionWithHeaders(final String urlConnection, final String token, final Map<String, String> headers) throws IOException {
        final HttpURLConnection con = openConnection(urlConnection, token);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return con;
    }

    /**
     * Never returns normally; it always throws. The exception type follows the HTTP status and
     * carries the body's code and message plus the response's request id. Code stays 0 and message
     * stays empty when the body is null, empty, not JSON, or lacks those keys. A parse error is
     * only logged, and a code read before the failure is kept.
     */
    protected void handleErrorResponse(int responseCode, String errorData, HttpURLConnection con) {
        String message = "";
        int code = 0;
        String requestId = getRequestId(con);
        if (errorData != null && !errorData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(errorData);
                if (jsonObject.has("code"))
                    code = jsonObject.getInt("code");
                if (jsonObject.has("message"))
                    message = jsonObject.getString("message");
            } catch (Exception e) {
                Logger.logError(TAG, "Error : ", e);
            }
        }
        switch (responseCode) {
            case 400:
                // A 400 reply with code 1156 posts a LocationDetailsMessageEvent with id 1, but
                // only if it has a subscriber. The trip is stopped regardless, and
                // NetworkException is thrown afterwards.
                if (code == 1156) {
                    if (EventBus.getDefault().hasSubscriberForEvent(LocationDetailsMessageEvent.class)) {
                        LocationDetailsMessageEvent event = new LocationDetailsMessageEvent();
                        event.setEventId(1);
                        EventBus.getDefault().post(event);
                    }
                    new AppUtils().stopTrip(false);
                }
                throw new NetworkException(code, message, requestId);
            case 401:
                // Code 0 also covers a body with no code or one that failed to parse. So a bare
                // 401 posts SessionExpiredEvent just as codes 4009 and 1004 do.
                if (code == 0 || code == 4009 || code == 1004) {
                    EventBus.getDefault().post(new SessionExpiredEvent());
                }
                throw new RequestException(code, message, requestId);
            case 403:
                // A 403 reply with code 1158 posts a SessionEvent whose TextMessage group id is
                // 1158 when that event has a subscriber; otherwise it stops the location service.
                // StorageException is thrown in either case.
                if (code == 1158) {
                    TextMessage group = new TextMessage();
                    group.setGroupId(code);
                    if (EventBus.getDefault().hasSubscriberForEvent(SessionEvent.class)) {
                        EventBus.getDefault().post(new SessionEvent(group));
                    } else {
                        new AppUtils().stopLocationService();
                    }
                }
                throw new StorageException(code, message, requestId);
            case 404:
                throw new ConfigException(code, message, requestId);
            default:
                // Every other status, including all 5xx replies, becomes an AuthException.
                throw new AuthException(code, message, requestId);
        }
    }

    /**
     * Builds an SSLContext and installs its socket factory as the default for all
     * HttpsURLConnections created afterwards. With trustAllCertificates off, it passes null trust
     * managers so the platform's default trust store applies. Any failure is logged rather than
     * thrown.
     */
    protected void configureSsl(final HttpURLConnection connection) {
        SSLSocketFactory sslFactory = null;
        String cypher = "TLS";
        TrustManager[] trustAllCertificates = null;

        if (AppConfig.trustAllCertificates) {
            cypher = "SSL";
            trustAllCertificates = new TrustManager[]{new X509TrustManager() {
                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                @Override
                public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
                    // Not implemented
                }

                @Override
                public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
                    // Not implemented
                }
            }};
        }

        try {
            SSLContext socketContext = SSLContext.getInstance(cypher);
            socketContext.init(null, trustAllCertificates, null);
            sslFactory = socketContext.getSocketFactory();

            // Update the security provider on old Android versions
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ProviderInstaller.installIfNeeded(WACApplication.getInstance());
            }

            HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
            // Skip host name checks only when all certificates are trusted
            if (AppConfig.trustAllCertificates) {
                HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Error : ", e);
        }
    }
}
