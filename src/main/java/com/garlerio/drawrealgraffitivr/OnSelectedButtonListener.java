/*
 * Declares four callbacks, each taking an int that identifies the pressed button.
 */
package com.garlerio.drawrealgraffitivr;

public interface OnSelectedButtonListener {
    void onStartFragmentSelected(int button);
    void onGameFragment(int button);
    void onEndClickButton(int button);
    void onDialogSelected(int button);
}
