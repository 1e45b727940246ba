/*
 * Value types a BaseValueType can hold, each mapped to its concrete BaseValueType subclass.
 */
package com.zenbefen.android.model.organization;

import com.zenbefen.android.model.organization.datatype.BooleanValueType;
import com.zenbefen.android.model.organization.datatype.DoubleValueType;
import com.zenbefen.android.model.organization.datatype.IntValueType;
import com.zenbefen.android.model.organization.datatype.StringValueType;

public enum DataType {
    STRING,
    INT,
    DOUBLE,
    BOOLEAN;

    /**
     * Exact, case-sensitive match on the constant name; null or unknown input such as "int" falls
     * back to STRING.
     */
    public static DataType find(String value) {
        for (DataType dataType : DataType.values()) {
            if (dataType.toString().equals(value)) {
                return dataType;
            }
        }
        return DataType.STRING;
    }

    /**
     * Every constant has a case; the final return only satisfies the compiler and also yields the
     * string class.
     */
    public Class<? extends BaseValueType> getValueClass() {
        switch (this) {
            case STRING: {
                return StringValueType.class;
            }
            case INT: {
                return IntValueType.class;
            }
            case DOUBLE: {
                return DoubleValueType.class;
            }
            case BOOLEAN: {
                return BooleanValueType.class;
            }
        }
        return StringValueType.class;
    }
}
