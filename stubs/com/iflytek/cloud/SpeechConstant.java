// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): names of recognizer parameters.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    // "0" leaves punctuation out of the results.
    public static final String ASR_PTT = "asr_ptt";
}
