package unified.vpn.sdk;

/**
 * Validation reports nothing through a return value.
 */
public interface IMiddleConfigPatcher {

    /**
     * Validates config string.
     *
     * @param config plain string with Config
     */
    void validate(String config, boolean withSwitch);
}
