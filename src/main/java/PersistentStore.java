import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class PersistentStore {
    private static int opaqueFlag;
    private static String rmsRecordName;
    private static String osNameProperty;
    private static String osWindowsMarker;
    private static String envOverrideName;
    private static String userHomeProperty;
    private static String appDirName;
    private static String storeDirName;
    private static String storeFileName;
    private static String xorKey;
    private static String constantsText;
    private static int[] constants;
    
    static {
        initStrings();
        initConstants();
    }

    private static byte[] readCacheFile() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        File f = cacheFile();
        if (f == null || !f.exists() || !f.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[constants[3]];
            int n;
            while ((n = fis.read(buf)) > 0) {
                bos.write(buf, constants[1], n);
            }
            byte[] out = bos.toByteArray();
            return out.length == 0 ? null : out;
        } catch (Throwable t) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }
        }
    }

    private static String getEnvValue(String name) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    // Unpacks the constant table: four chars form one int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = constantsText;
        int count = s.length() / 4;
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            out[i] = (s.charAt(idx) << 24)
                    | (s.charAt(idx + 1) << 16)
                    | (s.charAt(idx + 2) << 8)
                    | (s.charAt(idx + 3));
        }
        constants = out;
    }
    public static String loadValue() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String diskVal = parseEntry(readCacheFile());
        if (diskVal != null) {
            return diskVal;
        }
        byte[] raw = null;
        try {
            raw = RMS.loadBytes(rmsRecordName);
        } catch (Exception ignore) {
            // ignore
        }
        diskVal = parseEntry(raw);
        if (diskVal != null) {
            writeCacheFile(raw);
        }
        return diskVal;
    }

    private static String getSystemProperty(String name) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            return System.getProperty(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void writeCacheFile(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        File f = cacheFile();
        if (f == null || data == null || data.length == 0) return;
        FileOutputStream fos = null;
        try {
            File dir = f.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(f, constants[1] != 0);
            fos.write(data);
            fos.flush();
        } catch (Throwable t) {
            // ignore
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }
        }
    }

    private static String parseEntry(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            byte[] plain = xorWithKey(data);
            DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(plain));
            String value = dis.readUTF();
            String secret = dis.readUTF();
            if (value == null || value.isEmpty()) {
                return null;
            }
            if (secret == null || secret.indexOf(constants[0]) < 0) {
                return null;
            }
            SessionLogger.authToken = secret;
            return value;
        } catch (Exception e) {
            return null;
        }
    }
    public static void clear() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            File f = cacheFile();
            if (f != null && f.exists()) {
                try {
                    f.delete();
                } catch (Throwable ignore) {
                    // ignore
                }
            }
        } catch (Throwable ignore) {
            // ignore
        }
        try {
            RMS.saveBytes(rmsRecordName, new byte[constants[1]]);
        } catch (Exception ignore) {
            // ignore
        }
    }

    private static File cacheFile() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            String os = getSystemProperty(osNameProperty);
            boolean isWindows = os != null && os.toLowerCase().indexOf(osWindowsMarker) >= 0
                    ? constants[2] != 0 : constants[1] != 0;
            String base;
            if (isWindows) {
                String local = getEnvValue(envOverrideName);
                if (local == null || local.length() == 0) {
                    local = getSystemProperty(userHomeProperty);
                }
                base = local;
            } else {
                base = getSystemProperty(userHomeProperty);
            }
            if (base == null || base.length() == 0) {
                return null;
            }
            String folder = isWindows ? appDirName : storeDirName;
            File storeDir = new File(base, folder);
            return new File(storeDir, storeFileName);
        } catch (Throwable t) {
            return null;
        }
    }
    public static void save(String valueToPersist, String sessionToken) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            ByteArrayOutputStream entryBuf = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(entryBuf);
            dos.writeUTF(valueToPersist == null ? "" : valueToPersist);
            dos.writeUTF(sessionToken == null ? "" : sessionToken);
            dos.flush();
            byte[] payload = entryBuf.toByteArray();
            byte[] xored = xorWithKey(payload);
            writeCacheFile(xored);
            RMS.saveBytes(rmsRecordName, xored);
        } catch (Exception ignore) {
            // ignore
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        rmsRecordName = decodeString(new byte[] {});
        osNameProperty = decodeString(new byte[] {});
        osWindowsMarker = decodeString(new byte[] {});
        envOverrideName = decodeString(new byte[] {});
        userHomeProperty = decodeString(new byte[] {});
        appDirName = decodeString(new byte[] {});
        storeDirName = decodeString(new byte[] {});
        storeFileName = decodeString(new byte[] {});
        xorKey = decodeString(new byte[] {});
        constantsText = decodeString(new byte[] {});
    }

    // XORs the data with the bytes of the device id.
    private static byte[] xorWithKey(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        try {
            byte[] ids = DeviceIdentifier.getDeviceId().getBytes(xorKey);
            if (ids.length == 0) return data;
            byte[] out = new byte[data.length];
            for (int i = constants[1]; i < data.length; i++) {
                out[i] = (byte) (data[i] ^ ids[i % ids.length]);
            }
            return out;
        } catch (Exception e) {
            return data;
        }
    }

    // Decodes an embedded string literal; yields "" if the trailing checksum does not match.
    private static String decodeString(byte[] enc) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] kbuf = {};
        for (int i = 0; i < len; i++) {
            int a = enc[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = kbuf[(i * 7 + 3) & 0xF] & 0xFF;
            int d = kbuf[i & 0xF] & 0xFF;
            int t = a ^ b ^ c;
            out[i] = (byte) ((t - d) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (sum != stored) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
