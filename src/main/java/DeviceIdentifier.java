/*
 * Builds a device identifier from environment variables, system properties, the local host name, a
 * value parsed from a shell command's output, and Android values reached through reflection. The
 * non-empty values are joined into one string, which a MessageDigest hashes into hex. The static
 * initializer decodes the embedded strings first and then unpacks constantTable from
 * encodedConstants; nearly every later method reads both, so this order must hold. getDeviceId
 * tries a memory field, then a cache file whose second line holds a smaller device-info string,
 * and recomputes when that string no longer matches the current one.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * 设备唯一标识：收集多项设备信息拼接后取摘要，并缓存到文件。
 */
public final class DeviceIdentifier {

/**
 * Unpacked from encodedConstants, four chars per entry; its entries act as separator characters,
 * buffer sizes, array lengths, indices, bounds and booleans in every method below, so changing an
 * entry changes all of those uses at once.
 */
private static int[] constantTable;
/**
 * Assigned last in initEncodedStrings because initConstants reads it straight away.
 */
private static String encodedConstants;
private static String shellCommand;
private static String shellOutputToken;

private static int opaqueFlag;
private static String cachedShellValue;
/**
 * Set once execAndParse has run, so a null result is remembered too and the command is not run
 * again.
 */
private static boolean cacheLoaded;
/**
 * Once set, getDeviceId returns it without reading or writing the cache file again for the rest of
 * the process.
 */
private static String cachedDeviceId;

private static String prefixDevice;
private static String labelShellValue;
private static String labelSecureId;
private static String cacheLineDelimiter;

private static String envNameA;
private static String envNameC;
private static String envNameB;
private static String systemPropertyA;
private static String envNameE;
private static String envNameF;
private static String envNameG;
private static String envNameH;
private static String envNameI;
private static String systemPropertyC;
private static String systemPropertyB;
private static String labelB;
private static String labelSecureIdValue;
private static String labelC;
private static String buildFieldA;
private static String labelD;
private static String buildFieldB;
private static String labelE;
private static String buildFieldC;
private static String emptyFallback;
private static String digestAlgorithm;
private static String charsetName;

private static String ignoredValueA;
private static String ignoredValueB;
private static String propertyMatchToken;

private static String getterMethodName;
private static String secureGetterMethodName;
private static String settingsKey;
private static String activityThreadMethodName;

private static String envNameD;
private static String systemPropertyFallback;
private static String cacheFileNameA;
private static String cacheFileNameB;
private static String cacheFileName;

/**
 * Every string field is filled through decodeString, and a field whose checksum does not match is
 * left as the empty string rather than null.
 */
private static void initEncodedStrings() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
prefixDevice = decodeString(new byte[]{});
envNameA = decodeString(new byte[]{});
envNameC = decodeString(new byte[]{});
envNameB = decodeString(new byte[]{});
systemPropertyA = decodeString(new byte[]{});
envNameE = decodeString(new byte[]{69,-40,-14,125,-116,58,-100,102,50,62,55,-43,-42,-126,-29,-75,-98,31,5,95,-119,120,-88,0});
envNameF = decodeString(new byte[]{});
envNameG = decodeString(new byte[]{});
envNameH = decodeString(new byte[]{});
envNameI = decodeString(new byte[]{});
systemPropertyC = decodeString(new byte[]{-92,-65,19,-88,-88,0,-14,-76,85});
systemPropertyB = decodeString(new byte[]{});
labelB = decodeString(new byte[]{});
labelSecureIdValue = decodeString(new byte[]{});
labelC = decodeString(new byte[]{});
buildFieldA = decodeString(new byte[]{});
labelD = decodeString(new byte[]{});
buildFieldB = decodeString(new byte[]{});
labelE = decodeString(new byte[]{});
buildFieldC = decodeString(new byte[]{});
emptyFallback = decodeString(new byte[]{});
digestAlgorithm = decodeString(new byte[]{-72,-46,0,103,-104,83,48});
charsetName = decodeString(new byte[]{});
ignoredValueA = decodeString(new byte[]{});
ignoredValueB = decodeString(new byte[]{});
propertyMatchToken = decodeString(new byte[]{});
shellCommand = decodeString(new byte[]{});
shellOutputToken = decodeString(new byte[]{});
getterMethodName = decodeString(new byte[]{-84,-83,-43,125,-42,1,-3,-116,-34,-55,88,40,6,-19,0,87,126,104,-99,105});
secureGetterMethodName = decodeString(new byte[]{});
settingsKey = decodeString(new byte[]{});
activityThreadMethodName = decodeString(new byte[]{});
labelShellValue = decodeString(new byte[]{});
labelSecureId = decodeString(new byte[]{});
envNameD = decodeString(new byte[]{});
systemPropertyFallback = decodeString(new byte[]{});
cacheFileNameA = decodeString(new byte[]{});
cacheFileNameB = decodeString(new byte[]{});
cacheFileName = decodeString(new byte[]{});
cacheLineDelimiter = decodeString(new byte[]{});
encodedConstants = decodeString(new byte[]{});
}

private static void initConstants() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
String encoded = encodedConstants;
// Trailing chars that do not fill a group of four are dropped.
int count = encoded.length() / 4;
constantTable = new int[count];
for (int i = 0; i < count; i++) {
// Each char is shifted into one byte position, high to low, so chars 0,0,1,2 give 0x102 = 258; a
// char above 0xFF spills into the next position up.
constantTable[i] =
(encoded.charAt(i * 4  ) << 24) |
(encoded.charAt(i * 4 + 1) << 16) |
(encoded.charAt(i * 4 + 2) << 8) |
(encoded.charAt(i * 4 + 3));
}
}

static {
initEncodedStrings();
initConstants();
cachedDeviceId = null;
cachedShellValue = null;
// cacheLoaded starts from a table entry, so the shell step runs lazily only when that entry is
// zero.
cacheLoaded = constantTable[3] != 0;
}

// 解码内嵌字符串，末尾两字节为校验和，校验失败返回空串
private static String decodeString(byte[] data) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
// The last two bytes hold the checksum, so only the bytes before them are decoded.
int len = data.length - 2;
byte[] result = new byte[len];
byte[] aux = {};
for (int i = 0; i < len; i++) {
int x = data[i] & 0xFF;
// The first key byte depends only on position: i = 2 gives 26, and i = 20 gives 260 & 0xFF = 4.
int k1 = (i * 13) & 0xFF;
int k2 = aux[(i * 7 + 3) & 15] & 0xFF;
int k3 = aux[i & 15] & 0xFF;
// XOR with two key bytes, then subtracting a third, wrapped to eight bits.
result[i] = (byte) ((x ^ k1 ^ k2) - k3 & 0xFF);
}
int checksum = 0;
for (int i = 0; i < len; i++) {
// A 31-multiplier hash kept to 16 bits at each step: decoded bytes 1, 2 give 1, then 1*31+2 = 33.
checksum = checksum * 31 + (result[i] & 0xFF) & 0xFFFF;
}
// The stored checksum is read big-endian from the two trailing bytes.
int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
if (checksum != stored) {
return "";
}
try {
return new String(result, 0, len, "UTF-8");
} catch (Exception e) {
return "";
}
}

public static String getDeviceId() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
if (cachedDeviceId != null) {
return cachedDeviceId;
}
// A cached id is trusted only after readCachedId has checked its length, characters and recorded
// device info.
String fromCache = readCachedId();
if (fromCache != null) {
cachedDeviceId = fromCache;
return cachedDeviceId;
}
cachedDeviceId = computeDeviceId();
// The device info is stored next to the new id so a later readCachedId can tell whether the device
// has changed.
writeCache(cachedDeviceId, buildDeviceInfo());
return cachedDeviceId;
}

private static String computeDeviceId() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
StringBuffer part = new StringBuffer();
// The order of these calls fixes the order of segments in the hashed string, so moving, adding or
// dropping one changes every identifier produced.
appendPart(part, prefixDevice, getCachedShellValue());
appendPart(part, "", getEnv(envNameA));
appendPart(part, "", getEnv(envNameC));
appendPart(part, "", getEnv(envNameB));
appendPart(part, "", getSystemProperty(systemPropertyA));
appendPart(part, "", getEnv(envNameE));
appendPart(part, "", getEnv(envNameF));
appendPart(part, "", getEnv(envNameG));
appendPart(part, "", getEnv(envNameH));
appendPart(part, "", getEnv(envNameI));
appendPart(part, "", getHostName2());
appendPart(part, "", getSystemProperty(systemPropertyC));
appendPart(part, "", getSystemProperty(systemPropertyB));
appendPart(part, labelB, DeviceInfoProvider.getInfo());
appendPart(part, labelSecureIdValue, getSettingsSecureValue());
appendPart(part, labelC, getBuildField(buildFieldA));
appendPart(part, labelD, getBuildField(buildFieldB));
appendPart(part, labelE, getBuildField(buildFieldC));
String src = part.toString();
if (src.length() == 0) {
// With no usable value at all, a fixed fallback is hashed so the result is still stable.
src = emptyFallback;
}
try {
byte[] hash = MessageDigest.getInstance(digestAlgorithm).digest(src.getBytes(charsetName));
return toHex(hash);
} catch (Exception e) {
// If the digest or the charset is unavailable, the hex of String.hashCode is returned, which is
// much shorter than a digest in hex.
return Integer.toHexString(src.hashCode());
}
}

/**
 * A smaller selection of sources than computeDeviceId, used only as the change check stored in the
 * cache file; null when nothing is available.
 */
private static String buildDeviceInfo() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
StringBuffer info = new StringBuffer();
String shellValue = getCachedShellValue();
if (shellValue != null && shellValue.length() > 0) {
info.append(labelShellValue).append(shellValue);
}
appendKeyValue(info, "", getEnv(envNameA));
appendKeyValue(info, "", getEnv(envNameB));
appendKeyValue(info, "", getEnv(envNameG));
appendKeyValue(info, "", getHostName2());
String sid = getSettingsSecureValue();
if (sid != null && sid.length() > 0) {
// The separator goes only between entries, matching appendKeyValue.
if (info.length() > 0) info.append((char)constantTable[0]);
info.append(labelSecureId).append(sid);
}
return info.length() > 0 ? info.toString() : null;
}

/**
 * Runs only when the lowercased systemPropertyC contains propertyMatchToken, and otherwise returns
 * null without starting a process.
 */
private static String execAndParse() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
String os = getSystemProperty(systemPropertyC);
if (os == null || os.toLowerCase().indexOf(propertyMatchToken) < 0) {
return null;
}
Process process = null;
try {
Runtime rt = Runtime.getRuntime();
process = rt.exec(shellCommand);
InputStream is = process.getInputStream();
ByteArrayOutputStream baos = new ByteArrayOutputStream();
byte[] buf = new byte[constantTable[2]];
int read;
// read returns -1 at end of stream, which ends the loop; all of standard output is collected
// before waitFor.
while ((read = is.read(buf)) > 0) {
baos.write(buf, constantTable[3], read);
}
try { is.close(); } catch (Exception ignored) {}
try { process.waitFor(); } catch (Exception ignored) {}
String cmdOut = baos.toString(charsetName);
int idx = cmdOut.indexOf(shellOutputToken);
if (idx >= 0) {
// The text after the token, skipping constantTable[4] chars, is cut at the first constantTable[5]
// char and then at the first constantTable[6] char, trimming after each cut.
String val = cmdOut.substring(idx + constantTable[4]).trim();
int firstCut = val.indexOf(constantTable[5]);
if (firstCut >= 0) {
val = val.substring(constantTable[3], firstCut).trim();
}
int secondCut = val.indexOf(constantTable[6]);
if (secondCut >= 0) {
val = val.substring(constantTable[3], secondCut).trim();
}
return val.length() > 0 ? val : null;
}
} catch (Throwable ignored) {

} finally {
if (process != null) {
try { process.destroy(); } catch (Throwable ignored) {}
}
}
return null;
}

private static String getSettingsSecureValue() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
try {
Object activityThread = getActivityThread();
if (activityThread == null) return null;
// The zero-length arrays from constantTable[3] select and call a method with no parameters on the
// ActivityThread instance; its result is used as the resolver.
Method getCR = activityThread.getClass().getMethod(getterMethodName, new Class[constantTable[3]]);
Object resolver = getCR.invoke(activityThread, new Object[constantTable[3]]);
if (resolver == null) return null;
Class<?> secureCls = Class.forName("android.provider.Settings$Secure");
// Two slots, at constantTable[3] and constantTable[7], matching a static Settings.Secure method
// that takes a ContentResolver and a String key.
Class<?>[] paramTypes = new Class[constantTable[8]];
paramTypes[constantTable[3]] = Class.forName("android.content.ContentResolver");
paramTypes[constantTable[7]] = String.class;
Method getStr = secureCls.getMethod(secureGetterMethodName, paramTypes);
Object[] args = new Object[constantTable[8]];
args[constantTable[3]] = resolver;
args[constantTable[7]] = settingsKey;
Object res = getStr.invoke(null, args);
return res != null ? res.toString() : null;
} catch (Throwable t) {
return null;
}
}

/**
 * Calls a static no-argument method of android.app.ActivityThread; off Android the class lookup
 * fails and null comes back.
 */
private static Object getActivityThread() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
try {
Class<?> atClass = Class.forName("android.app.ActivityThread");
Method m = atClass.getMethod(activityThreadMethodName, new Class[constantTable[3]]);
return m.invoke(null, new Object[constantTable[3]]);
} catch (Throwable t) {
return null;
}
}

/**
 * Reads a public static field of android.os.Build by name; a missing class or field yields null.
 */
private static String getBuildField(String fieldName) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
try {
Class<?> build = Class.forName("android.os.Build");
Object val = build.getField(fieldName).get(null);
return val != null ? val.toString() : null;
} catch (Throwable t) {
return null;
}
}

private static String getEnv(String name) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
try {
// A null name makes getenv throw, which is caught here, so an empty or missing decoded name simply
// contributes nothing.
return System.getenv(name);
} catch (Throwable t) {
return null;
}
}

private static String getSystemProperty(String key) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
try {
// A null key throws NullPointerException and an empty key throws IllegalArgumentException; both
// are caught and give null.
return System.getProperty(key);
} catch (Throwable t) {
return null;
}
}

private static String getHostName2() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
try {
// Name resolution can fail or take time on a misconfigured network; any failure gives null.
InetAddress addr = InetAddress.getLocalHost();
return addr.getHostName();
} catch (Throwable t) {
return null;
}
}

/**
 * A value rejected by normalizeValue leaves no trace, separator included, so a missing source does
 * not shift the others.
 */
private static void appendPart(StringBuffer buf, String prefix, String value) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
String normalized = normalizeValue(value);
if (normalized == null || normalized.length() == 0) {
return;
}
if (buf.length() > 0) {
buf.append((char)constantTable[0]);
}
// Segments look like prefix, constantTable[1], value, with constantTable[0] between segments:
// ("a","x") then ("","y") gives a, sep1, x, sep0, sep1, y.
buf.append(prefix).append((char)constantTable[1]).append(normalized);
}

/**
 * Unlike appendPart it neither trims nor filters the two ignored values, and it uses
 * constantTable[12] between key and value.
 */
private static void appendKeyValue(StringBuffer buf, String key, String value) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
if (value == null || value.length() == 0) {
return;
}
if (buf.length() > 0) {
buf.append((char)constantTable[0]);
}
buf.append(key).append((char)constantTable[12]).append(value);
}

private static String normalizeValue(String value) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
if (value == null) return null;
String trimmed = value.trim();
if (trimmed.length() == 0) return null;
// Matching either ignored value, in any letter case, counts as absent.
if (ignoredValueA.equalsIgnoreCase(trimmed) || ignoredValueB.equalsIgnoreCase(trimmed)) return null;
return trimmed;
}

// 每个字符都须落在三个允许的区间之一
private static boolean hasAllowedChars(String s) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
// An empty string skips the loop and gets the same result as one whose chars all pass.
for (int i = constantTable[3]; i < s.length(); i++) {
char c = s.charAt(i);
if (c >= constantTable[11] && c <= constantTable[14]) continue;
if (c >= constantTable[15] && c <= constantTable[16]) continue;
if (c >= constantTable[17] && c <= constantTable[18]) continue;
return constantTable[3] != 0;
}
return constantTable[7] != 0;
}

/**
 * Both the base directory and the subdirectory depend on the same property test used by
 * execAndParse; with no base directory there is no cache and null is returned.
 */
private static File cacheFile() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
try {
String base = null;
String os = getSystemProperty(systemPropertyC);
int matched = (os != null && os.toLowerCase().indexOf(propertyMatchToken) >= 0) ? constantTable[7] : constantTable[3];
if (matched != 0) {
base = getEnv(envNameD);
if (base == null || base.length() == 0) {
base = getSystemProperty(systemPropertyFallback);
}
} else {
base = getSystemProperty(systemPropertyFallback);
}
if (base == null || base.length() == 0) {
return null;
}
String subDir = matched != 0 ? cacheFileNameA : cacheFileNameB;
File cacheDir = new File(base, subDir);
return new File(cacheDir, cacheFileName);
} catch (Throwable t) {
return null;
}
}

// 缓存文件格式：第一行为标识，第二行为生成时的设备信息
private static String readCachedId() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
File f = cacheFile();
if (f == null) return null;
if (!f.exists() || !f.isFile()) return null;
FileInputStream fis = null;
try {
fis = new FileInputStream(f);
// A single read of at most constantTable[2] bytes; anything beyond that is never seen.
byte[] buf = new byte[constantTable[2]];
int read = fis.read(buf);
if (read <= 0) return null;
String content = new String(buf, constantTable[3], read, charsetName);
// String.split treats the delimiter as a regular expression, while writeCache separates the two
// lines with "\n".
String[] parts = content.split(cacheLineDelimiter);
if (parts.length <= 0) return null;
String id = parts[constantTable[3]].trim();
// With only one part the stored info is empty, and the check below then accepts the id without
// comparing.
String cachedInfo = parts.length >= constantTable[8] ? parts[constantTable[7]].trim() : "";
// The id must have exactly constantTable[13] chars, all in the allowed ranges, before it is used.
if (id.length() == constantTable[13] && hasAllowedChars(id)) {
String currentInfo = buildDeviceInfo();
// The file is deleted only when both info strings exist and differ, forcing getDeviceId to compute
// and write a new id.
if (cachedInfo.length() != 0 && currentInfo != null && !currentInfo.equals(cachedInfo)) {
try { f.delete(); } catch (Throwable ignored) {}
return null;
}
return id;
}
return null;
} catch (Throwable t) {
return null;
} finally {
if (fis != null) { try { fis.close(); } catch (Exception ignored) {} }
}
}

private static void writeCache(String id, String info) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
File f = cacheFile();
// Without a cache location or an id, nothing is written and getDeviceId still returns the computed
// id.
if (f == null || id == null || id.length() == 0) return;
FileOutputStream fos = null;
try {
File dir = f.getParentFile();
if (dir != null && !dir.exists()) {
dir.mkdirs();
}
// The append flag comes from constantTable[3], the same entry that gives the initial cacheLoaded.
fos = new FileOutputStream(f, constantTable[3] != 0);
// A null info leaves an empty second line, which readCachedId treats as nothing to compare.
String content = id + "\n" + (info != null ? info : "");
fos.write(content.getBytes(charsetName));
fos.flush();
} catch (Throwable t) {

} finally {
if (fos != null) { try { fos.close(); } catch (Exception ignored) {} }
}
}

private static String getCachedShellValue() {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
// Both a value and a null from an earlier run are returned without running the command again.
if (cacheLoaded) return cachedShellValue;
cachedShellValue = execAndParse();
cacheLoaded = constantTable[7] != 0;
return cachedShellValue;
}

private static String toHex(byte[] hash) {
if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
StringBuffer sb = new StringBuffer();
for (int i = constantTable[3]; i < hash.length; i++) {
// Each byte is masked to its unsigned value and padded with char constantTable[11] below
// constantTable[10]; that char is the lower bound of the first range in hasAllowedChars.
int v = hash[i] & constantTable[9];
if (v < constantTable[10]) sb.append((char)constantTable[11]);
sb.append(Integer.toHexString(v));
}
return sb.toString();
}
}
