/*
 * A decoded packet field given as two strings: its raw form and its changed form.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IProtocolDecodedField {
    String getRaw();

    String getChanged();
}
