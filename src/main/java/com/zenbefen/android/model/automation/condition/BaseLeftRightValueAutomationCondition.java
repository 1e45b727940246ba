/*
 * Condition with two Serializable operands, left and right, either of which may be null; equality,
 * hashing and parceling each extend the base type handling with both operands.
 */
package com.zenbefen.android.model.automation.condition;

import android.os.Parcel;

import java.io.Serializable;

public abstract class BaseLeftRightValueAutomationCondition<T extends Serializable>
        extends BaseAutomationCondition {

    private T left;
    private T right;

    public BaseLeftRightValueAutomationCondition(ConditionType type) {
        super(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Class and type are compared first, then left and right are compared null-safely, so two
        // null operands count as equal.
        if (!super.equals(o)) return false;

        BaseLeftRightValueAutomationCondition<?> that = (BaseLeftRightValueAutomationCondition<?>) o;

        if (left != null ? !left.equals(that.left) : that.left != null) return false;
        return right != null ? right.equals(that.right) : that.right == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds type, left and right with the factor 31, and a null operand contributes 0; with
        // type hash h and both operands null the result is 961*h.
        result = 31 * result + (left != null ? left.hashCode() : 0);
        result = 31 * result + (right != null ? right.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(left);
        dest.writeSerializable(right);
    }

    BaseLeftRightValueAutomationCondition(Parcel in) {
        super(in);
        left = (T) in.readSerializable();
        right = (T) in.readSerializable();
    }

    public T getLeft() {
        return left;
    }

    public T getRight() {
        return right;
    }

    public void setLeft(T left) {
        this.left = left;
    }

    public void setRight(T right) {
        this.right = right;
    }

}
