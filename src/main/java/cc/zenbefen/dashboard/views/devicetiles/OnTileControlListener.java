/*
 * Reports a tile control change: id, data stream index and new value.
 */
package cc.zenbefen.dashboard.views.devicetiles;

interface OnTileControlListener {

    void onControlChanged(int tileId, int pin, String value);

}
