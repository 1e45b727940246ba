/*
 * Stores, for each project id, a JSON array of up to five MetaTemplate entries in the shared
 * preferences that UserStorage supplies, under the key "meta_templates_" plus the id.
 * getMetaTemplates reads and parses the array. saveMetaTemplate reads the same key, adds a
 * template whose fields are not yet present, and writes the array back. Both methods use the
 * widget Gson from GsonFactory, so what one writes the other can read.
 */
package cc.zenbefen.provisioning.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbefen.android.UserStorage;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDateTime;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class MetaTemplateStore extends UserStorage {

    public MetaTemplateStore(Context context, String host, int port) {
        super(context, host, port);
    }

    @Override
    protected boolean isTokenKey(String key) {
        // Keys with the template prefix count as token keys here, along with any key the parent
        // accepts.
        return super.isTokenKey(key) || (key != null && key.startsWith("meta_templates_"));
    }

    public MetaTemplate[] getMetaTemplates(int projectId) {
        SharedPreferences preferences = getPrefs();
        String keyedJson = preferences.getString("meta_templates_" + projectId, null);
        // A missing or empty value gives null, not an empty array, so callers must handle null.
        if (TextUtils.isEmpty(keyedJson)) {
            return null;
        }
        Type templateType = new TypeToken<MetaTemplate[]>() {
        }.getType();
        try {
            return GsonFactory.getWidgetGson().fromJson(keyedJson, templateType);
        } catch (JsonSyntaxException e) {
            // Unparseable JSON is deleted, so later reads return null at once instead of failing
            // to parse again.
            preferences.edit().remove("meta_templates_" + projectId).apply();
            return null;
        }
    }

    public void saveMetaTemplate(int projectId, MetaTemplate metaTemplate) {
        boolean updated = false;

        SharedPreferences preferences = getPrefs();
        String keyedJson = preferences.getString("meta_templates_" + projectId, null);

        Type templatesType = new TypeToken<MetaTemplate[]>() {
        }.getType();
        MetaTemplate[] metaTemplates;
        Gson gson = GsonFactory.getWidgetGson();
        if (!TextUtils.isEmpty(keyedJson)) {
            try {
                metaTemplates = gson.fromJson(keyedJson, templatesType);
            } catch (JsonSyntaxException e) {
                // Malformed stored data is treated as an empty list, so the new template becomes
                // the only entry and overwrites the bad value.
                metaTemplates = new MetaTemplate[0];
            }
            // ArrayUtils.indexOf uses MetaTemplate.equals, which compares only fields. A template
            // with the same fields under another name counts as present and is not saved.
            if (ArrayUtils.indexOf(metaTemplates, metaTemplate) < 0) {
                // keep at most five templates, dropping the oldest one
                if (metaTemplates.length >= 5) {
                    // Shifts entries 1..4 down one slot and puts the new one last. For example,
                    // [A,B,C,D,E] plus F becomes [B,C,D,E,F]; the array length does not change.
                    System.arraycopy(metaTemplates, 1, metaTemplates, 0, 4);
                    metaTemplates[4] = metaTemplate;
                } else {
                    metaTemplates = ArrayUtils.add(metaTemplates, metaTemplate);
                }
                updated = true;
            }
        } else {
            metaTemplates = new MetaTemplate[]{metaTemplate};
            updated = true;
        }

        // A duplicate leaves preferences untouched, since nothing is written unless the list
        // changed.
        if (updated) {
            String json = null;
            try {
                json = gson.toJson(metaTemplates, templatesType);
            } catch (JsonSyntaxException e) {
            }
            preferences.edit().putString("meta_templates_" + projectId, json).apply();
        }
    }

    /**
     * A named set of MetaField values stamped with its creation time. Two templates are equal only
     * by their field arrays.
     */
    public static final class MetaTemplate {

        private MetaField[] fields;
        private LocalDateTime createdAt;
        private String name;

        public MetaTemplate(String name, MetaField[] fields) {
            this.name = name;
            this.createdAt = LocalDateTime.now();
            this.fields = fields;
        }

        public LocalDateTime getCreatedAt() {
            return createdAt;
        }

        public MetaField[] getFields() {
            return fields;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MetaTemplate metaTemplate = (MetaTemplate) o;

            // Arrays.equals compares element by element with MetaField.equals, so name and
            // createdAt never affect equality.
            return Arrays.equals(fields, metaTemplate.fields);
        }

        @Override
        public int hashCode() {
            // Hashes the same array that equals compares, which keeps ArrayUtils.indexOf and
            // hash-based collections consistent.
            return Arrays.hashCode(fields);
        }
    }

}
