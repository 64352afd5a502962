/*
 * Sends one HTTPS request carrying a transaction id, log id and timestamp, and reports the
 * server's reply to a Command listener. run opens the connection, signs the query with a hash of
 * the transaction id, current time and a salt, and writes a JSON body. getIndex must run
 * afterwards on the same instance, because it reads the reply from the connection that run stored.
 */
package app.telemetry;

import android.net.Uri;
import android.text.TextUtils;

import app.crypto.Hasher;

import app.api.DataAction;
import app.base.Command;
import app.base.Task;
import app.common.DebugLog;
import app.common.Secrets;
import app.net.TlsConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PingRequest implements Task {
    /**
     * Set by run and read by getIndex and closeQuietly; it stays null until run gets that far.
     */
    private HttpsURLConnection connection = null;
    private final DataAction dataAction = DataAction.DATA_DELETE;
    private final Command listener;
    private final String logId;
    private final long timestamp;
    private final String transactionId;

    public PingRequest(String transactionId, String logId, long timestamp, Command commandListener) {
        this.transactionId = transactionId;
        this.logId = logId;
        this.timestamp = timestamp;
        this.listener = commandListener;
    }

    /**
     * Does nothing without a listener. Success goes to onRecord; failures pass the HTTP status and
     * rc to onReport, or 0 and an empty code when getIndex caught an exception.
     */
    private void dispatchResult(int responseCode, String returnCode) {
        if (this.listener != null) {
            if (responseCode == 200 && returnCode.equalsIgnoreCase("1000")) {
                this.listener.onRecord(0, "", "", "");
                return;
            }
            this.listener.onReport(responseCode, returnCode, "", "");
        }
    }

    /**
     * Closes the raw stream, then the reader, then disconnects; an IOException ends the sequence
     * silently.
     */
    private void closeQuietly(BufferedReader stream, InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (stream != null) {
                stream.close();
            }
            HttpsURLConnection httpsURLConnection = this.connection;
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        } catch (IOException unused) {
        }
    }

    /**
     * Status 400 and above is read from the error stream. The method returns 0 in every case, so
     * the outcome reaches the caller only through the listener.
     */
    @Override // app.base.Task
    public int getIndex() {
        InputStream inputStream = null;
        BufferedReader inputReader = null;
        try {
            // If run never opened the connection this throws, and the catch turns that into
            // dispatchResult(0, "").
            int responseCode = this.connection.getResponseCode();
            if (responseCode >= 400) {
                inputStream = this.connection.getErrorStream();
            } else {
                inputStream = this.connection.getInputStream();
            }
            inputReader = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first line is parsed, as a JSON object whose rc field holds the return
            // code; bad JSON or a missing field ends in the catch.
            String returnCode = new JSONObject(inputReader.readLine()).getString("rc");
            // Both branches dispatch the same values; only the debug log differs.
            if (responseCode == 200 && returnCode.equalsIgnoreCase("1000")) {
                DebugLog.d("Success : " + responseCode + " " + returnCode);
                dispatchResult(responseCode, returnCode);
            } else {
                DebugLog.d("Fail : " + responseCode + " " + returnCode);
                dispatchResult(responseCode, returnCode);
            }
        } catch (Exception unused) {
            dispatchResult(0, "");
        } finally {
            closeQuietly(inputReader, inputStream);
        }
        return 0;
    }

    /**
     * A JSONException is swallowed, keeping the fields added so far; the timestamp is sent as a
     * string.
     */
    private String buildJsonBody() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tid", this.transactionId);
            jSONObject.put("lid", this.logId);
            jSONObject.put("ts", String.valueOf(this.timestamp));
        } catch (JSONException unused) {
        }
        return jSONObject.toString();
    }

    /**
     * Builds and sends the request without reading the reply; any exception is swallowed, which
     * can leave connection unset or half configured for getIndex.
     */
    @Override // java.lang.Runnable
    public void run() {
        try {
            Uri.Builder uriBuilder = Uri.parse(this.dataAction.getUrl()).buildUpon();
            // Style 2 is DateFormat.MEDIUM; the same string goes into ts and into the hc hash, so
            // the hash covers the exact ts value sent.
            String currentTime = SimpleDateFormat.getTimeInstance(2).format(new Date());
            uriBuilder.appendQueryParameter("tid", this.transactionId).appendQueryParameter("ts", currentTime).appendQueryParameter("hc", Hasher.hash(this.transactionId + currentTime + Secrets.hashSalt));
            URL url = new URL(uriBuilder.build().toString());
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            this.connection = httpsURLConnection;
            // The socket factory comes from the shared TlsConfig SSL context, not the platform
            // default.
            httpsURLConnection.setSSLSocketFactory(TlsConfig.getInstance().getSslContext().getSocketFactory());
            this.connection.setRequestMethod(this.dataAction.getRequestMethod());
            // Connect and read timeouts are 3000 ms.
            this.connection.setConnectTimeout(3000);
            this.connection.setReadTimeout(3000);
            this.connection.setRequestProperty("Content-Type", "application/json");
            String jsonData = buildJsonBody();
            if (!TextUtils.isEmpty(jsonData)) {
                // setDoOutput must be set before getOutputStream; getBytes encodes with the
                // platform default charset.
                this.connection.setDoOutput(true);
                BufferedOutputStream buffer = new BufferedOutputStream(this.connection.getOutputStream());
                buffer.write(jsonData.getBytes());
                buffer.flush();
                buffer.close();
            }
        } catch (Exception unused) {
        }
    }
}
