/*
 * Parses eight metafield JSON objects with the widget Gson and checks which ids
 * DefaultProcessor.getVisibleFields keeps, both for normal use and for provisioning. ids() reduces
 * each result to its list of ids, so the order of the kept fields is compared as well. From the
 * assertions, fields 1, 3, 5 and 8 are always left out. Field 7, with includeInProvision false, is
 * kept only when the flag is false.
 */
package com.zenbefen.android;

import android.app.Application;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.util.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaFieldProcessorTest {

    /**
     * Each object carries the id the assertions use, plus a type and the attributes that decide
     * whether it is kept.
     */
    private static final String FIELDS = "["
            + "{\"id\":1,\"type\":\"Text\",\"name\":\"Manufacturer\",\"value\":\"Acme\"},"
            + "{\"id\":2,\"type\":\"Text\",\"name\":\"Serial\",\"value\":\"S-1\"},"
            + "{\"id\":3,\"type\":\"Number\",\"name\":\"Fixed\",\"min\":5,\"max\":5},"
            + "{\"id\":4,\"type\":\"Number\",\"name\":\"Floor\",\"min\":0,\"max\":10},"
            + "{\"id\":5,\"type\":\"List\",\"name\":\"Empty\"},"
            + "{\"id\":6,\"type\":\"List\",\"name\":\"Color\",\"options\":[\"red\"]},"
            + "{\"id\":7,\"type\":\"Email\",\"name\":\"Mail\",\"includeInProvision\":false},"
            + "{\"id\":8,\"type\":\"HotspotName\",\"name\":\"Hotspot\"}]";

    private static List<Integer> ids(List<MetaField> fields) {
        List<Integer> ids = new ArrayList<>();
        for (MetaField field : fields) {
            ids.add(field.getId());
        }
        return ids;
    }

    @Test
    public void hiddenKindsAreLeftOutAndProvisioningKeepsItsOwn() {
        // The widget Gson turns each object into a MetaField according to its type before the
        // processor sees it.
        MetaField[] fields = GsonFactory.createWidgetGson().fromJson(FIELDS, MetaField[].class);
        MetaFieldProcessor processor = new MetaFieldProcessor.DefaultProcessor();

        // Normal mode keeps 2, 4, 6 and 7 in input order; the excluded 3 has min equal to max and
        // 5 is a list with no options.
        assertEquals(List.of(2, 4, 6, 7), ids(processor.getVisibleFields(fields, false)));
        // Provisioning mode also drops 7, the only field marked includeInProvision false.
        assertEquals(List.of(2, 4, 6), ids(processor.getVisibleFields(fields, true)));
    }
}
