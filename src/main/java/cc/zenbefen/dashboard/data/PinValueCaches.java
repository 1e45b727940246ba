/*
 * Holds a fixed number of PinValueCache instances and forwards every read, mapper change and
 * update to the one at the given index, so callers address caches by position rather than holding
 * them.
 */
package cc.zenbefen.dashboard.data;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;

public class PinValueCaches {

    private final PinValueCache[] caches;

    /**
     * A count of 0 gives an empty array, and any index outside 0..count-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public PinValueCaches(int count) {
        caches = new PinValueCache[count];
        for (int i = 0; i < count; i++) {
            caches[i] = new PinValueCache();
        }
    }

    protected float getValue(int index, int value) {
        return caches[index].getValue(value);
    }

    protected float getConvertedValue(int index, int value) {
        return caches[index].getConvertedValue(value);
    }

    protected void setMapper(int index, PinValueCache.ValueMapper mapper) {
        caches[index].setMapper(mapper);
    }

    protected void update(Project project, int index, int targetId, PinDataStream pinDataStream, int start, int end) {
        caches[index].update(project, targetId, pinDataStream, start, end);
    }

}
