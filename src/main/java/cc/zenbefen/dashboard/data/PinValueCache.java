/*
 * Caches, per integer input, a float value and its hardware-converted counterpart for one pin data
 * stream. update must be called first: it clears both maps and refills them for every integer from
 * start to end inclusive, optionally through a ValueMapper, then through RangeMapper.unmapFloat.
 * Lookups of keys outside the last filled range return the stream's minimum.
 */
package cc.zenbefen.dashboard.data;

import android.util.SparseArray;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.util.RangeMapper;

public final class PinValueCache {

    public interface ValueMapper {
        float map(int value, float in_min, float in_max);
    }

    /**
     * Keys are the integer inputs; values are the results after the optional mapper.
     */
    private final SparseArray<Float> values;
    /**
     * Same keys as values, holding each mapped value after RangeMapper.unmapFloat for the board
     * model.
     */
    private final SparseArray<Float> convertedValues;
    /**
     * Default for any lookup miss; it stays 0 until the first update.
     */
    private float minValue;

    private ValueMapper mapper;

    public PinValueCache() {
        this.values = new SparseArray<>();
        this.convertedValues = new SparseArray<>();
    }

    protected float getValue(int index) {
        return values.get(index, minValue);
    }

    float getConvertedValue(int index) {
        return convertedValues.get(index, minValue);
    }

    void setMapper(ValueMapper mapper) {
        this.mapper = mapper;
    }

    protected void update(Project project, int targetId, PinDataStream pinDataStream, int start, int end) {
        // Clearing first means a smaller new range leaves no stale keys; for example, after 0..255
        // then 0..100, key 200 falls back to minValue.
        values.clear();
        convertedValues.clear();
        minValue = pinDataStream.getMin();
        float maxValue = pinDataStream.getMax();

        HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByTargetId(project, targetId);
        // Inclusive bounds: start 0, end 255 stores 256 entries, and start greater than end stores
        // none.
        for (int value = start; value <= end; value++) {
            float mappedValue = value;
            if (mapper != null) {
                mappedValue = mapper.map(value, minValue, maxValue);
            }

            values.put(value, mappedValue);
            float convertedValue = RangeMapper.unmapFloat(hardwareModel, pinDataStream, mappedValue);
            convertedValues.put(value, convertedValue);
        }
    }
}
