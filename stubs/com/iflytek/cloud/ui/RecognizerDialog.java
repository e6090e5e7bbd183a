// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui): the speech device is not rebuilt.
// The dialog asks the user to type what they would say; on OK the text comes back as a result in
// the engine's JSON, followed by an empty last result. Nothing typed gives onError.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class RecognizerDialog {

    // The engine's code for "no speech heard".
    private static final int ERROR_NO_MATCH = 10118;

    private final Context context;
    private final HashMap<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;
    private AlertDialog dialog;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
        // Typing needs no engine, so it is ready at once.
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    /**
     * Language, accent and punctuation settings; typed text needs none of them, they are kept.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(context);
        dialog = new AlertDialog.Builder(context)
                .setTitle("请输入您想说的话")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        deliver(input.getText().toString().trim());
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void deliver(String text) {
        if (listener == null) {
            return;
        }
        if (text.isEmpty()) {
            listener.onError(new SpeechError(ERROR_NO_MATCH, "no speech input"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject wordSet = new JSONObject().put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("ws", new JSONArray().put(wordSet));
            listener.onResult(new RecognizerResult(result.toString()), false);
            listener.onResult(new RecognizerResult(new JSONObject().put("ws", new JSONArray()).toString()), true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
