/**
 * Joins the non-empty values of four standard MIDP system properties (platform, configuration,
 * profiles, locale) with '/', in that order, skipping missing ones. For example, only platform and
 * locale give platform/locale; with none set the result is null.
 */
final class DeviceInfoProvider {
    private static final String[] propertyNames = { "microedition.platform", "microedition.configuration",
            "microedition.profiles", "microedition.locale" };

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
