/*
 * Receives the cancel or confirm press from the two-button dialog in AlertDialogFactory.
 */
package com.example.mylibrary.utils;

public interface DialogChoiceCallback {
    void onCancelBtn();

    void onSureBtn();
}
