/*
 * Checks that the template store keeps at most five templates per id, oldest first, and skips a
 * template whose fields repeat one already stored. It also checks that when the stored text for an
 * id cannot be parsed, the store reports nothing and deletes that entry. Each test gets a fresh
 * store from store(), built on the Robolectric application context, so both tests read and write
 * that context's shared preferences.
 */
package cc.zenbefen.provisioning.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.TextMetaField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaTemplateStoreTest {

    /**
     * Builds a one-element field array whose only text field carries the given name; the duplicate
     * check in the first test is exercised purely through these names.
     */
    private static MetaField[] fields(String name) {
        TextMetaField field = new TextMetaField();
        field.setName(name);
        return new MetaField[]{field};
    }

    private static MetaTemplateStore store() {
        return new MetaTemplateStore(RuntimeEnvironment.getApplication(), "localhost", 9443);
    }

    @Test
    public void keepsFiveNewestTemplatesAndSkipsOnesWithTheSameFields() {
        MetaTemplateStore store = store();
        // Six saves under id 7 pass the cap of five, so "device 1" is expected to be evicted,
        // leaving "device 2" at index 0 through "device 6" at index 4.
        for (int i = 1; i <= 6; i++) {
            store.saveMetaTemplate(7, new MetaTemplateStore.MetaTemplate("device " + i, fields("room " + i)));
        }
        // This template reuses the fields of "device 6" under a new name; index 4 still reading
        // "device 6" shows it was not stored.
        store.saveMetaTemplate(7, new MetaTemplateStore.MetaTemplate("other name", fields("room 6")));

        MetaTemplateStore.MetaTemplate[] templates = store.getMetaTemplates(7);
        assertEquals(5, templates.length);
        assertEquals("device 2", templates[0].getName());
        assertEquals("device 6", templates[4].getName());
        assertEquals("room 6", templates[4].getFields()[0].getName());
        // Id 8 was never written, so the expected result is null rather than an empty array.
        assertNull(store.getMetaTemplates(8));
    }

    @Test
    public void dropsUnreadableTemplates() {
        MetaTemplateStore store = store();
        // Writes malformed JSON straight into the preference key the store reads for id 3,
        // bypassing saveMetaTemplate; commit() makes the write synchronous before the read.
        store.getPrefs().edit().putString("meta_templates_3", "{not json").commit();

        assertNull(store.getMetaTemplates(3));
        // The unreadable entry is expected to be removed from the preferences as well, not just
        // ignored.
        assertNull(store.getPrefs().getString("meta_templates_3", null));
    }
}
