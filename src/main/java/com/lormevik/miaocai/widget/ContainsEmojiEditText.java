/*
 * Keeps emoji out of an EditText by watching each edit. Before a change the watcher saves the
 * current text. When the inserted part holds a char outside the allowed ranges, it shows a toast,
 * puts the saved text back and moves the cursor to the end. The isRestoring flag marks the change
 * caused by that restore, so the watcher neither snapshots nor checks it.
 */
package com.lormevik.miaocai.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 这是一个禁止输入Emoji表情符号的输入框
 */

public class ContainsEmojiEditText extends EditText {
    //定义上下文对象
    private Context context;
    //定义最后保存的文本
    private String lastText;
    /**
     * True only from the restoring setText until the onTextChanged it triggers, which clears the
     * flag again.
     */
    private boolean isRestoring;

    //构造函数的重载
    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initTextWatcher();
    }

    //构造函数的重载
    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextWatcher();
    }

    //构造函数的重载
    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTextWatcher();
    }

    private void initTextWatcher() {
        //添加文字改变监听器
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isRestoring) {
                    // Snapshot taken before the edit; onTextChanged restores lastText when the
                    // inserted text holds an emoji.
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change of two or more chars has its inserted part checked, so a single
                // typed char never is. A supplementary character arrives as a surrogate pair of
                // two chars and is caught here. During a restore, the nested call falls into the
                // else branch and resets the flag.
                if (!isRestoring) {
                    //如果输入的内容中包含有表情符号
                    if (count >= 2 && containsEmoji(s.subSequence(start, start + count).toString())) {
                        // Set before the restoring setText, so the callbacks that setText fires
                        // skip both the snapshot and the check.
                        isRestoring = true;
                        Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                        //回退到原来输入正常的状态
                        setText(lastText);
                        //将光标移到文本末尾
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spannable = (Spannable) text;
                            Selection.setSelection(spannable, text.length());
                        }
                    }
                } else {
                    isRestoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

    }

    /**
     * 检测是否有emoji字符
     *
     * @return 一旦含有就返回true
     */
    public static boolean containsEmoji(String source) {
        // Scans char by char and stops at the first char that fails isValidChar. An empty string
        // returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是允许输入的普通字符（不是Emoji）
     */
    private static boolean isValidChar(char c) {
        // Surrogate chars 0xD800–0xDFFF fall in none of these ranges, so either half of a
        // surrogate pair counts as emoji. Control chars other than 0x0, tab, line feed and
        // carriage return are rejected too, and so are 0xFFFE and 0xFFFF.
        return (c == 0x0) ||
                (c == 0x9) ||
                (c == 0xA) ||
                (c == 0xD) ||
                ((c >= 0x20) && (c <= 0xD7FF)) ||
                ((c >= 0xE000) && (c <= 0xFFFD)) ||
                ((c >= 0x10000) && (c <= 0x10FFFF));
    }
}
