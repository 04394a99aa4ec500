// Describes the MIDP device for the device fingerprint (DeviceIdentifier.computeDeviceId).
final class DeviceInfoProvider {
	private static final String[] propertyNames = { "microedition.platform", "microedition.configuration",
			"microedition.profiles", "microedition.locale" };

	// The device properties joined by '/', or null when the device names none of them.
	static String getInfo() {
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < propertyNames.length; i++) {
			String value = System.getProperty(propertyNames[i]);
			if (value != null && value.length() > 0) {
				if (info.length() > 0) {
					info.append('/');
				}
				info.append(value);
			}
		}
		return info.length() > 0 ? info.toString() : null;
	}
}
