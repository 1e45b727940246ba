/*
 * Reports a group control change: group id, control data stream index and new value.
 */
package cc.zenbefen.dashboard.views.devicetiles;

interface OnGroupControlDataStreamChangedListener {

    void onControlChanged(int id, int pin, String value);

}
