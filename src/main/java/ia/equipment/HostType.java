/*
 * Lists the pack hosting modes; getStr returns each mode's config key name, and UNKNOWN marks none
 * chosen.
 */
package ia.equipment;

public enum HostType {
    UNKNOWN("UNKNOWN"),
    NO("no-host"),
    AUTO_EXTERNAL("auto-external-host"),
    SELF("self-host"),
    EXTERNAL("external-host");

    private final String configName;

    private HostType(String configName) {
        this.configName = configName;
    }

    public String getStr() {
        return this.configName;
    }
}
