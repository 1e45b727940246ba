/*
 * Builds reverse lookup tables from numeric protocol codes to constant names when the class loads.
 * It does this by reflecting over the public fields of ServerResponse and Action. Lookups for
 * codes with no matching constant return null.
 */
package com.zenbefen.android.util;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ProtocolNames {

    private static final Map<Short, String> responseNames = buildNameMap(ServerResponse.class);
    private static final Map<Short, String> actionNames = buildNameMap(Action.class);

    private static Map<Short, String> buildNameMap(Class<?> clazz) {
        Map<Short, String> result = new HashMap<>();

        try {
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                // For static fields the receiver argument is ignored. Only values boxed as Short
                // are kept, so int or String constants are skipped, and when two constants share a
                // value the one later in getFields order wins.
                Object object = field.get(short.class);
                if (object instanceof Short) {
                    result.put((short) object, field.getName());
                }
            }
        } catch (IllegalAccessException e) {
            // If access fails, the map keeps whatever entries were added before the failure.
            e.printStackTrace();
        }

        return result;
    }

    public static String getActionName(short action) {
        return actionNames.get(action);
    }

    public static String getResponseName(short response) {
        return responseNames.get(response);
    }
}
