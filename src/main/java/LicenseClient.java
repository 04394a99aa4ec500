import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// The address of the licence service is not part of this build, so the request fails here and
// statusDetail says why.
final class LicenseClient implements Runnable {
    static volatile boolean success;
    static volatile String authToken;
    static volatile String statusDetail;
    static volatile boolean busy;

    private static final String serviceUrl = "";
    private static final String failedText = "Licence check failed: ";

    static synchronized void send() {
        if (busy) {
            return;
        }
        busy = true;
        success = false;
        authToken = null;
        statusDetail = null;
        new Thread(new LicenseClient()).start();
    }

    static synchronized void clear() {
        if (!busy) {
            success = false;
            authToken = null;
            statusDetail = null;
        }
    }

    public void run() {
        HttpConnection connection = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            String deviceId = DeviceIdentifier.getDeviceId();
            String stored = PersistentStore.loadValue();
            connection = (HttpConnection) Connector.open(serviceUrl);
            connection.setRequestMethod(HttpConnection.POST);
            out = connection.openDataOutputStream();
            out.writeUTF(deviceId);
            out.writeUTF(stored != null ? stored : "");
            out.writeUTF(GameMidlet.version);
            out.writeInt(GameMidlet.buildId);
            out.flush();
            int code = connection.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                statusDetail = failedText + code + " " + connection.getResponseMessage();
            } else {
                in = connection.openDataInputStream();
                boolean granted = in.readBoolean();
                String value = in.readUTF();
                String detail = in.readUTF();
                statusDetail = detail;
                if (granted && value.length() > 0) {
                    String list = in.readUTF();
                    PersistentStore.save(value, list);
                    authToken = list;
                    success = list.length() > 0;
                }
            }
        } catch (Throwable e) {
            statusDetail = failedText + e.toString();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
            busy = false;
        }
    }
}
