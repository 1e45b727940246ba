package cc.zenbefen.provisioning.utils.model;

/**
 * Body of the board's answer to a config post; only its HTTP code is used.
 */
public class ConfigResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
