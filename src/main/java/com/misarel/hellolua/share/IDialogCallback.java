/*
 * Declares four listener methods: two button clicks, text input, and cancellation.
 */
package com.misarel.hellolua.share;

public interface IDialogCallback {
    public void onButton1Click();
    public void onButton2Click();
    public void onTextInput(String input);
    public void onCancel();
}
