/*
 * Wraps a single-line Android text field for use on top of a Cocos2d-x GL surface view, handling
 * keyboard show/hide, input type, length limit, placement and an optional clear ("X") button. Text
 * and focus events arrive through the platform listener callbacks and are forwarded to one
 * registered AnimalEditText.TextWatcher, which is how the game side learns of edits. Mode and flag
 * codes passed in by callers are translated into InputType bits, and both stored halves are OR-ed
 * together on every change. setCocos2dxGLSurfaceView must be called before the keyboard is closed,
 * because closing hands focus back to that view.
 */
package com.misarel.AndroidAnimal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misarel.android.utils.LogUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/** 输入框操作类，继承自系统输入框 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnimalEditText extends EditText implements android.text.TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    private static final String TAG = AnimalEditText.class.getSimpleName();

    /**
     * Input mode codes accepted by setInputMode; callers pass these plain ints, so the values 0 to
     * 6 must match on both sides.
     */
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;

    /**
     * Input flag codes accepted by setInputFlag, numbered 0 to 4 and independent of the mode codes
     * above.
     */
    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    /**
     * Last InputType bits chosen by setInputMode and setInputFlag; each setter rewrites only its
     * own half and then applies both, so a later flag change keeps the earlier mode.
     */
    private int mInputModeContraints = 0;
    private int mInputFlagConstraints = 0;

    private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    /**
     * Created only by createClearButton; while null, every clear-button branch below is skipped.
     */
    private Button mClearButton = null;//edittext的"X"按钮

    public AnimalEditText(Context context) {
        super(context);

        setSingleLine();
        setSelectAllOnFocus(false);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);//记录焦点
        // The OR adds one IME option bit to whatever options the field already has, instead of
        // replacing them.
        setImeOptions(getImeOptions() | 268435456/*EditorInfo.IME_FLAG_NO_EXTRACT_UI*/);
        setIncludeFontPadding(false);
        setOnEditorActionListener(this);
        setPadding(0,0,0,0);
        // Long-click is turned off, and the blocks below also empty the context menu (before 3.0)
        // or refuse the selection action mode (3.0 and later), so no copy or paste menu can
        // appear.
        setLongClickable(false);

        //长按出来的选择菜单去掉
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {//2.x
            this.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.clear();
                }
            });
        } else {//3.0
            this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
                public void onDestroyActionMode(ActionMode mode) {          }
                public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false;  }
            });
        }
    }

    /**
     * Always reports that pasting is unavailable.
     */
    boolean canPaste() {
        return false;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /**
     * 打开键盘
     */
    public void openKeyboard() {
        // Focus is taken first so the input method manager has a focused view to attach the
        // keyboard to, then the cursor is moved past the last character.
        this.requestFocus(); //设置焦点
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);//显示键盘
        this.setSelection(this.getText().length());//设置光标到末尾
    }

    /**
     * 关闭键盘
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        LogUtils.i("AndroidEditText", "keyboardClosed!!!!!!!!!! ...");
        // Throws if setCocos2dxGLSurfaceView was never called, since the view reference is still
        // null.
        mCocos2dxGLSurfaceView.requestFocus();//cocos2d的视图重新获得焦点
    }

    /**
    * 设置输入框最大字符数
    */
    public void setMaxLength(int maxLength) {
        // Replaces any existing filters with just this one length filter.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        this.setFilters(fArray);
    }

    /**
     * 设置输入框输入模式
     */
    public void setInputMode(int inputMode) {
        // An unknown mode code matches no case, so the previous mode bits stay and are applied
        // again.
        switch(inputMode) {
            case kEditBoxInputModeAny:
                // The "any" mode adds the multi-line flag, while single-line mode (code 6) uses
                // only the text class.
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case kEditBoxInputModeEmailAddr:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case kEditBoxInputModeNumeric:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModePhoneNumber:
                mInputModeContraints = InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeUrl:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case kEditBoxInputModeDecimal:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case kEditBoxInputModeSingleLine:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                break;
        }
        this.setInputType(mInputModeContraints | mInputFlagConstraints);
    }

    /**
     * 设置输入框标志
     */
    public void setInputFlag(int inputFlag) {
        switch(inputFlag)
        {
            // The password flag sets the text class and installs the dot-masking transformation;
            // other flags do not remove a transformation installed earlier.
            case kEditBoxInputFlagPassword:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT;
                this.setTransformationMethod(new MyPasswordTransformationMethod());
                break;
            case kEditBoxInputFlagSensitive:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
        }
        this.setInputType(mInputModeContraints | mInputFlagConstraints);
    }

    /**
     * Both the field and the optional clear button are placed inside a FrameLayout by margins from
     * its top-left corner, in pixels.
     */
    public void setEditTextRect(int left, int top, int width, int height, int fontSize) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.setLayoutParams(layoutParams);

        if (mClearButton != null) {
            // The params object was already given to the field, so shrinking its width here leaves
            // a square of side height for the button; for left 10, width 200, height 40 the field
            // is 160 wide and the button sits at left 170, 40 by 40.
            layoutParams.width -= height;
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = left + width - height;
            layoutParams.topMargin = top;
            layoutParams.width = height;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mClearButton.setLayoutParams(layoutParams);
        }

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);//单位为像素
    }

    /**
     * Callback set for the game side, carrying the text as a String and focus as a boolean instead
     * of platform types.
     */
    public interface TextWatcher
    {
        public void beforeTextChanged();
        public void onTextChanged(String text);
        public void afterTextChanged();
        public void onFocusChange(boolean hasFocus);
    };

    /**
     * Only one handler is held; registering again replaces the previous one.
     */
    private TextWatcher mTextWatcher;

    public void registerScriptEditBoxHandler(TextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    /**
     * 卸载输入框事件处理器
     */
    public void unregisterScriptEditBoxHandler() {
        mTextWatcher = null;
    }

    /**
     * 设置输入框
     */
    public void setEditText(final String  editBoxContentText) {
        // clear the handler before set text.
        TextWatcher temp = mTextWatcher;
        mTextWatcher = null;
        this.setText(editBoxContentText);
        mTextWatcher = temp;
        this.setSelection(this.getText().length());//将光标定位到文字末尾
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null)
            mTextWatcher.beforeTextChanged();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button shows only while the field is focused and not empty.
        if (mClearButton != null)
            mClearButton.setVisibility((this.isFocused() && this.getText().length() > 0) ? View.VISIBLE : View.GONE);

        if (mTextWatcher != null)
            mTextWatcher.onTextChanged(s.toString());
    }

    public void afterTextChanged(Editable s) {
        if (mTextWatcher != null)
            mTextWatcher.afterTextChanged();
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action id 6 closes the keyboard and consumes the event; any other action returns
        // false so default handling goes on.
        if (actionId == 6) {
            closeKeyboard();
            return true;
        }
        return false;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (mClearButton != null)
            mClearButton.setVisibility((hasFocus && this.getText().length() > 0) ? View.VISIBLE : View.GONE);

        if (mTextWatcher != null)
            mTextWatcher.onFocusChange(hasFocus);
    }

    public void setCocos2dxGLSurfaceView(Cocos2dxGLSurfaceView view) {
        mCocos2dxGLSurfaceView = view;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is intercepted before the input method sees it, so the keyboard closes through
        // closeKeyboard and focus returns to the GL view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.i("AndroidEditText", "keyboard disappeared!!!!!!!!!!! ...");
            closeKeyboard();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Masks the shown text while the stored text stays unchanged.
     */
    public class MyPasswordTransformationMethod extends PasswordTransformationMethod {
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence (CharSequence source) {
                mSource = source; // Store char sequence
            }
            public char charAt (int index) {
                // Every position returns the same dot, so the mask has the source's length but
                // none of its characters.
                return '\u25CF';//每个字符都显示为圆点
            }
            public int length() {
                return mSource.length(); // Return default
            }
            /**
             * Returns a piece of the unmasked source text, not dots.
             */
            public CharSequence subSequence (int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    //clear button for single-line EditText only
    public Button getClearButton() {
        return mClearButton;
    }

    /**
     * The button is created hidden and is not added to any layout here; the caller has to attach
     * it and then call setEditTextRect to place it.
     */
    public void createClearButton(Context context) {
        mClearButton = new Button(context);
        mClearButton.setBackgroundResource(R.drawable.clear_button);
        mClearButton.setVisibility(View.GONE);
        mClearButton.setOnClickListener(new OnClickListener() {//x按钮的点击回调
            @Override
            public void onClick(View v) {
                mClearButton.setVisibility(View.GONE);
                // With a handler registered, it gets before, changed and after calls with an empty
                // string around the clear, in addition to the calls setText itself triggers
                // through the listener methods above.
                if (mTextWatcher == null) {
                    setText("");
                } else {
                    mTextWatcher.beforeTextChanged();
                    setText("");
                    mTextWatcher.onTextChanged("");
                    mTextWatcher.afterTextChanged();
                }

            }
        });
    }

    public void setClearButtonBG(int index) {
        if (mClearButton != null) {
            // Only index 1 has a background; any other value leaves the current one.
            switch(index) {
                case 1: mClearButton.setBackgroundResource(R.drawable.clear_button_1); break;
            }
        }
    }

    public void hideClearButton() {
        if (mClearButton != null) mClearButton.setVisibility(View.GONE);
    }
    //===========clear button

}
