/*
 * Lets the user record a tally by speaking: pressing the voice area opens the iFlytek recognizer
 * dialog, the recognized words are posted to the server for classification, and a matched result
 * opens AccountDetailFragment. setListeners builds the progress HUD and the dialog and attaches
 * the touch handler, so it must run after findViews has bound voiceLayout. The dialog callback,
 * the HTTP callbacks and onAfter share the fields code, category, subCategory, amount,
 * recognizedText and tallyResult, and tallyResult decides whether navigation happens. Without
 * network a press opens WriteFragment instead, and missing microphone permission is requested and
 * acted on in onRequestPermissionsResult.
 */
package com.lormevik.miaocai.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lormevik.miaocai.fire.R;
import com.lormevik.miaocai.model.ManualTally;
import com.lormevik.miaocai.util.NetworkUtils;
import com.lormevik.miaocai.util.ToastUtils;
import com.lormevik.miaocai.widget.progress.ProgressHud;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceTallyFragment extends SwipeBackFragment {
    /**
     * Filled from a successful server response and mirror the matching fields of tallyResult.
     */
    String code = null;
    String category = null;
    String subCategory = null;
    Float amount = null;
    /**
     * Holds the words from the latest recognizer result, then the remark returned by the server
     * once it matches.
     */
    String recognizedText;
    private RecognizerDialog recognizerDialog;
    private ProgressHud progressHud;
    private FrameLayout voiceLayout;
    private ManualTally tallyResult;

    public static VoiceTallyFragment newInstance(){
        Bundle args = new Bundle();
        VoiceTallyFragment fragment = new VoiceTallyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_voice_tally;
    }



    @Override
    protected void setListeners() {
        this.setupPopToolbarWithTick(toolbar,true,"",titleView);
        progressHud = ProgressHud.create(activity)
                              .setStyle(ProgressHud.Style.SPIN_INDETERMINATE)
                              .setWindowColor(getResources().getColor(R.color.home_pay_txt))
                              .setAnimationSpeed(2);
        // Created once here with a null init listener and reused for every press of the voice
        // area.
        recognizerDialog = new RecognizerDialog(activity,null);
        recognizerDialog.setParameter(SpeechConstant.LANGUAGE,"zh_cn");
        recognizerDialog.setParameter(SpeechConstant.ACCENT,"mandarin");
        // ASR_PTT 0 asks the recognizer for text without punctuation, so the remark sent to the
        // server is plain words.
        recognizerDialog.setParameter(SpeechConstant.ASR_PTT,"0");
        recognizerDialog.setListener(new RecognizerDialogListener() {

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                recognizedText =  parseResult(recognizerResult);
                // Only non-final results start the server request; for a final result the callback
                // only overwrites recognizedText.
                if (!isLast) {
                    // A result of an earlier recognition must not open the detail page again.
                    tallyResult = null;
                    progressHud.show();
                    // The remark parameter carries the joined recognized words; the HUD shown
                    // above is dismissed by whichever of onError or onResponse runs.
                    OkHttpUtils.post()
                               .url("https://ios.api.example/app/tally/beforeTally.htm")
                               .addParams("remark",recognizedText)
                               .build()
                               .execute(new StringCallback() {
                                   @Override
                                   public void onError(Call call, Exception e, int id) {
                                       e.printStackTrace();
                                       progressHud.dismiss();
                                       ToastUtils.showToast("网络连接出错");
                                   }

                                   @Override
                                   public void onResponse(String response, int id) {
                                       Log.e("***识别后jSON字符串***",response);
                                       progressHud.dismiss();
                                       // Success is found by a substring match on the raw body, so
                                       // only a response containing the exact text "code":"200" is
                                       // parsed into ManualTally; anything else leaves tallyResult
                                       // null and shows a no-match toast.
                                       if (response.contains("\"code\":\"200\"")) {
                                           tallyResult = new com.google.gson.GsonBuilder().create().fromJson(response,ManualTally.class);
                                           code = tallyResult.getCode();
                                           category = tallyResult.getFirst();
                                           subCategory = tallyResult.getTwo();
                                           amount = tallyResult.getPaid();
                                           // The server's remark replaces the locally recognized
                                           // text.
                                           recognizedText = tallyResult.getRemark();
                                       } else {
                                            ToastUtils.showToast("没有匹配到分类信息和金额");
                                       }
                                   }

                                   // Runs after either onResponse or onError, so navigation is
                                   // decided in one place: only a parsed success leaves
                                   // tallyResult non-null and opens the detail page.
                                   @Override
                                   public void onAfter(int id) {
                                       super.onAfter(id);
                                       Log.i("VoiceTallyFragment", "onAfter: 执行了");

                                       if (tallyResult != null) {
                                           start(AccountDetailFragment.newInstall(tallyResult,0,true),1);
                                       }
                                   }
                               });
                }
            }

            @Override
            public void onError(SpeechError speechError) {
               // Every recognizer error is reported to the user as not having spoken, whatever its
               // cause.
               ToastUtils.showToast("您好像没有说话哦");
            }
        });
        /**
         * 按下时:
         * 1.判断网络是否可用,不可用则打开 WriteFragment
         * 2.判断是否有录音权限
         * 3.弹出讯飞语音识别框
         */
        voiceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true for every event so the view consumes the whole gesture, but only
                // ACTION_DOWN acts; move and up events are swallowed without effect.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            startListening();
                        } else {
                            start(WriteFragment.newInstance());
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Request code 11011 must match the case in onPermissionResult, which shows the dialog once
     * the user grants the permission.
     */
    private void startListening() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //没有录音权限,申请录音权限
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},11011);
        } else {
            recognizerDialog.show();
        }
    }

    private String parseResult(RecognizerResult recognizerResult) {
        String json = recognizerResult.getResultString();
        return parseIatResult(json);

    }

    /**
     * Joins the first candidate word of each segment: for
     * {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"cd"}]}]} it returns abcd. A parse error stops the
     * loop, so the words gathered up to that point are returned, and an unparseable string yields
     * an empty string.
     */
    public String parseIatResult(String text){
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(text);
            JSONObject jsonObject = new JSONObject(tokener);
            JSONArray jsonArray = jsonObject.getJSONArray("ws");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject recordJsonObject = jsonArray.getJSONObject(i);
                JSONArray recordArray = recordJsonObject.getJSONArray("cw");
                // Only the first entry of each cw array is used; any others are ignored.
                JSONObject wordObject = recordArray.getJSONObject(0);
                String word = wordObject.getString("w");
                ret.append(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }



    @Override
    protected void findViews() {
        this.toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        this.titleView = (TextView)rootView.findViewById(R.id.tvToolbarTitle);
        this.voiceLayout = (FrameLayout)activity.findViewById(R.id.fl_voice_tally);
    }

    /**
     * Logs the start and end of speech and each raw result string; the volume and event callbacks
     * do nothing.
     */
    private RecognizerListener recognizerListener = new  RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            Log.i("VoiceTallyFragment", "onBeginOfSpeech: 开始录音了");
        }

        @Override
        public void onEndOfSpeech() {
            Log.i("VoiceTallyFragment", "onBeginOfSpeech: 结束录音了");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {

           Log.d("Result:", recognizerResult.getResultString());
        }

        @Override
        public void onError(SpeechError speechError) {
            speechError.getPlainDescription(true);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets the base class see the result first, then hands the code and grants to
        // onPermissionResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode,grantResults);
    }

    private void onPermissionResult(int requestCode,int[] grantResults) {
       switch (requestCode) {
           // An empty grantResults array means the request was interrupted, so it is treated like
           // a denial.
           case 11011:
               //再次判断是不是重新赋予了权限
               if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recognizerDialog.show();
               } else {
                    ToastUtils.showToast("麦克风被禁用,请开启后再试");
               }
       }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VoiceTallyFragment");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the recognizer dialog when the page leaves the foreground; the null check covers
        // a pause before setListeners has created it.
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
        MobclickAgent.onPageEnd("VoiceTallyFragment");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



}
