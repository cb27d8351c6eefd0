/*
 * Receives the confirm press from the one-button dialog in AlertDialogFactory.
 */
package com.example.mylibrary.utils;

public interface DialogSureCallback {
    void sure();
}
