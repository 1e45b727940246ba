/*
 * Receives the warning dialog's choice of which settings to prefill.
 */
package app.provisioning.staticip;

public interface StaticIpListener {

    void onPrevious();
    void onCurrent();

}
