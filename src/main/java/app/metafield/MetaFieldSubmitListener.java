/*
 * Callback through which a parent fragment receives a submitted sign-up field.
 */
package app.metafield;

import app.signup.meta.SignUpField;

public interface MetaFieldSubmitListener {

    void onSubmit(SignUpField signUpField);

}
