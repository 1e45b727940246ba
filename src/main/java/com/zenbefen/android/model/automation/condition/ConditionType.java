/*
 * Enumerates the condition kinds and maps each one to its condition class, a new instance and a
 * display string resource. NUMBER_SUPPORTED and TEXT_SUPPORTED list which kinds apply to numeric
 * values and which to text values. Constant order matters, because BaseAutomationCondition parcels
 * a type as its ordinal.
 */
package com.zenbefen.android.model.automation.condition;

import com.zenbefen.android.ResourceIds;

public enum ConditionType {

    ANY, CHANGED,
    GT, GTE, LT, LTE, EQ, NEQ, BETWEEN, NOT_BETWEEN,
    STR_EQUAL, STR_NOT_EQUAL;

    /**
     * Every constant except STR_EQUAL and STR_NOT_EQUAL.
     */
    public static final ConditionType[] NUMBER_SUPPORTED =
            {ANY, CHANGED, GT, GTE, LT, LTE, EQ, NEQ, BETWEEN, NOT_BETWEEN};
    /**
     * The two kinds with no operand plus the two string comparisons.
     */
    public static final ConditionType[] TEXT_SUPPORTED =
            {ANY, CHANGED, STR_EQUAL, STR_NOT_EQUAL};

    /**
     * Matches the exact, case-sensitive constant name: "GTE" gives GTE, while "gte", an unknown
     * name or null gives ANY instead of an error.
     */
    public static ConditionType find(String value) {
        for (ConditionType type : values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return ANY;
    }

    /**
     * ANY falls to the default branch; this switch and getConditionClass must list the same cases,
     * or a type's class and its created instance disagree.
     */
    public BaseAutomationCondition create() {
        switch (this) {
            case CHANGED:
                return new ValueChanged();
            case GT:
                return new GreaterThan();
            case GTE:
                return new GreaterThanOrEqual();
            case LT:
                return new LessThan();
            case LTE:
                return new LessThanOrEqual();
            case EQ:
                return new Equal();
            case NEQ:
                return new NotEqual();
            case BETWEEN:
                return new Between();
            case NOT_BETWEEN:
                return new NotBetween();
            case STR_EQUAL:
                return new StringEqual();
            case STR_NOT_EQUAL:
                return new StringNotEqual();
            default:
                return new AnyValue();
        }
    }

    /**
     * Returns the class of the instance that create builds for the same constant.
     */
    public Class<? extends BaseAutomationCondition> getConditionClass() {
        switch (this) {
            case CHANGED:
                return ValueChanged.class;
            case GT:
                return GreaterThan.class;
            case GTE:
                return GreaterThanOrEqual.class;
            case LT:
                return LessThan.class;
            case LTE:
                return LessThanOrEqual.class;
            case EQ:
                return Equal.class;
            case NEQ:
                return NotEqual.class;
            case BETWEEN:
                return Between.class;
            case NOT_BETWEEN:
                return NotBetween.class;
            case STR_EQUAL:
                return StringEqual.class;
            case STR_NOT_EQUAL:
                return StringNotEqual.class;
            default:
                return AnyValue.class;
        }
    }

    /**
     * ANY has no case here and falls through to the return after the switch.
     */
    public int getTextResId() {
        switch (this) {
            case GT:
                return ResourceIds.eventor_condition_gt;
            case GTE:
                return ResourceIds.eventor_condition_gte;
            case LT:
                return ResourceIds.eventor_condition_lt;
            case LTE:
                return ResourceIds.eventor_condition_lte;
            case EQ:
                return ResourceIds.eventor_condition_eq;
            case NEQ:
                return ResourceIds.eventor_condition_neq;
            case BETWEEN:
                return ResourceIds.eventor_condition_between;
            case NOT_BETWEEN:
                return ResourceIds.eventor_condition_not_between;
            case STR_EQUAL:
                return ResourceIds.eventor_condition_str_eq;
            case STR_NOT_EQUAL:
                return ResourceIds.eventor_condition_str_neq;
            case CHANGED:
                return ResourceIds.eventor_condition_changed;
        }
        return ResourceIds.eventor_condition_any;
    }

}
