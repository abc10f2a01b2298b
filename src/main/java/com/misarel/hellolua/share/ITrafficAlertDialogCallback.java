/*
 * Same four methods as IDialogCallback, except each button click also receives a checkbox flag.
 */
package com.misarel.hellolua.share;

public interface ITrafficAlertDialogCallback {
	public void onButton1Click(boolean withCheckBox);
	public void onButton2Click(boolean withCheckBox);
	public void onTextInput(String input);
	public void onCancel();
}
