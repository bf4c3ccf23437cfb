/*
 * A press-and-hold voice recording button built on the iFlytek SpeechRecognizer: touch down starts
 * listening, release stops it, and sliding upward marks the take as cancelled. The recognizer
 * writes raw PCM to a fixed temporary path set in init. Once speech begins, tRunnable polls that
 * file until its length stops changing, then reports the take as too short, deletes it on cancel,
 * or encodes it to AAC at a timestamped path. mRunnable stops recording after 60 seconds. Shared
 * flags carry the touch outcome into these delayed callbacks, and outcomes reach the host through
 * OnRecordListener.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.todoroo.aacenc.AACEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class IflytekRecordView extends TextView implements View.OnTouchListener{

    private static final long MIN_DURATION = 2000;// 录音最小时长   
    private static final long MAX_DURATION = 60000;// 录音最大时长    
    /**
     * startRecord replaces this with a name built from mStartTime, so each take is encoded to its
     * own AAC file.
     */
    private String aacPath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Audio, "aldelix_" + String.valueOf(System.currentTimeMillis()));
    private boolean mStateCancel = false;   // 用于标记是否取消
    private boolean mStateTooShort = false; // 用于标记是否太短
    /**
     * Set when mRunnable stopped recording at the limit; the next ACTION_UP reads and clears it so
     * the release does not stop a second time.
     */
    private boolean max_duration = false;   // 用于标记是否超过最大时长 
    private OnRecordListener mListener;
    private long mStartTime; 
    /**
     * Measured from mStartTime to onEndOfSpeech and handed to onRecordStoped with the AAC path.
     */
    private long AacDuration;
    private Context mContext;
    // 识别对象
    private SpeechRecognizer mIat;
    private int downX;
    private int downY;    
    private int x;
    private int y;
    private long lastDownTime,lastUpTime;
    
    private Runnable mRunnable = new Runnable() { // 用于判断录音时间（大于60s时停止录音） 
    
        // Re-posts itself every 5 ms until MAX_DURATION has passed; for a start at t it stops
        // recording at the first check at or after t+60000.
        public void run() {
            System.out.println("mDone");
            if(System.currentTimeMillis() - mStartTime >= MAX_DURATION) {
                max_duration = true;
                stopRecord();
            }else
                postDelayed(mRunnable, 5);
        }
    };
    
    /**
     * Length seen on the previous poll; two equal, non-zero lengths one second apart are taken as
     * the end of recording.
     */
    private long LastPcmFileLength;
    
    private Runnable tRunnable = new Runnable() { // PCM文件转码  
        
        public void run() {
            String pcmpath = mIat.getParameter("asr_audio_path");
            File pcmfile = new File(pcmpath);
            if (pcmfile.exists() && pcmfile.length() > 0) { // 已有录音数据
                // For example, 32000 bytes then 64000 bytes means still growing, so poll again;
                // 64000 twice in a row moves on to the outcome branches.
                if (pcmfile.length() != LastPcmFileLength) { // 说明还没有完成
                    LastPcmFileLength = pcmfile.length();
                    postDelayed(tRunnable, 1000);
                } else {
                    // The PCM file is left in place here; startRecord deletes it before the next
                    // take.
                    if (mStateTooShort) {
                        // 录音过短
                        if(mListener != null)
                            mListener.onRecordTooShort();
                    }else if (mStateCancel) {
                        // 取消
                        mStateCancel = mStateTooShort = false;
                        File mfile = new File(pcmpath);
                        if(mfile.exists())
                            mfile.delete();
                    } else {
                        // Encodes with the aacPath chosen by the latest startRecord.
                        tranToAAC(aacPath);
                        // 录音正常结束
                    }
                }
            } else {  // 还没有录音数据
                // No data yet, so keep polling; only removeCallbacks in onError or startRecord
                // ends this loop early.
                postDelayed(tRunnable, 1000);
            }
            
        }
    };
    
    private InitListener mInitListener = new InitListener() {  // 初始化监听
        
        public void onInit(int code) {
            // A non-zero code means the recognizer failed to initialise.
            if (code != 0 && mListener!=null) 
                mListener.onInitError();
        }
    };
    
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.d("IFly", "onBeginOfSpeech");
            if(mListener != null)
                mListener.onRecordStart();
            // PCM polling starts only once the SDK recorder is ready, not at touch down.
            post(tRunnable);
        }

        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.d("IFly", "onEndOfSpeech");
            removeCallbacks(mRunnable);
            // Skipped for too-short takes, which are never encoded.
            if(!mStateTooShort)
                AacDuration = System.currentTimeMillis() - mStartTime;  // 设置录制的AAC时长
        }

        public void onError(SpeechError error) {
            Log.d("IFly", "onError:" + error.getErrorCode());
            // Both pollers are cancelled, so no encoding or too-short report follows an error, and
            // the error itself is not forwarded when the take was already marked too short.
            removeCallbacks(mRunnable);
            removeCallbacks(tRunnable);
            if (mListener != null && !mStateTooShort)
                mListener.onRecordError(error.getPlainDescription(true)); // 识别错误
        }

        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
            Log.d("IFly", "onEvent arg0:"+arg0+"arg1:"+arg1+"arg2:"+arg2+"arg3:"+arg3);
        }

        //识别结果
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("IFly", "onResult");
            if(mListener != null)
                mListener.onRecordResult(results);
        }

        public void onVolumeChanged(int volume) {

        }

    
    };
    
    private void init() {
        setOnTouchListener(this);  
        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        
        // 清空参数
        mIat.setParameter("params", null);
        // 设置录音保存路径
        String pcmpath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Audio, "temp");// 讯飞录音以pcm输出 
        // The same temp PCM path is reused for every take, which is why startRecord deletes it
        // first and tRunnable and tranToAAC read it back.
        mIat.setParameter("asr_audio_path", pcmpath);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域   
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "1000");
        // 设置标点符号
        mIat.setParameter("asr_ptt","1");
        mIat.setParameter("asr_dwa","0");
    }

    /**
     * Order matters: stop any running session, reset the flags and both pollers, start the
     * 60-second watchdog, delete stale PCM so the poller cannot mistake it for new data, then
     * record the start time and AAC path before listening begins.
     */
    private void startRecord(){
        if(mIat.isListening()) {
             mIat.stopListening();  //安全判断
        }
        
        //清理纪录
        mStateCancel = mStateTooShort = false;
        removeCallbacks(mRunnable);
        removeCallbacks(tRunnable);
        post(mRunnable);
        
        //删除上次Pcm文件（如果出错）
        File mfile = new File(mIat.getParameter("asr_audio_path"));
        if(mfile.exists())
            mfile.delete();
        
        mStartTime = System.currentTimeMillis();// 获取开始时间
        aacPath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Audio, "aldelix_" + String.valueOf(mStartTime));
        mIat.startListening(mRecognizerListener);
    }
    
    /**
     * onProcessStart is sent only for a normal end. stopListening makes the SDK finish the PCM
     * file, which tRunnable then picks up.
     */
    private void stopRecord() {
        removeCallbacks(mRunnable);  // 录音结束
        if ((mListener != null) && (!mStateTooShort) && (!mStateCancel))
            mListener.onProcessStart();  //正常结束  
        mIat.stopListening(); 
    }
    
    /**
     * Returns true for handled events; returns false for an ignored press or for a release after
     * an automatic stop.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastDownTime = System.currentTimeMillis();//防止重复点击
            // A press within 1000 ms of the last release is ignored, e.g. release at 10000 and
            // press at 10800. Returning false on ACTION_DOWN also means the rest of that gesture
            // is not delivered here.
            if(lastDownTime - lastUpTime >1000) { 
                setSelected(true);
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                mStateCancel = false;
                startRecord();
            } else {
                return ret;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if(mListener != null)
                mListener.onActionUP(mStateCancel);
            lastUpTime = System.currentTimeMillis(); //防止重复点击
            // Recording was already stopped by mRunnable, so the release skips the stop logic.
            if (max_duration){
                max_duration = false; //如果超过60s则不进入释放按键逻辑
                return ret;
            }
 
            setSelected(false);

            // For example, a release after 1500 ms marks the take too short: stopRecord then skips
            // onProcessStart, and tRunnable later reports onRecordTooShort.
            if ((System.currentTimeMillis() - mStartTime) < MIN_DURATION)
                mStateTooShort = true;
            
            //按键松开，停止录音
            stopRecord();
            
            break;
        case MotionEvent.ACTION_MOVE:
            x = (int) event.getRawX();
            y = (int) event.getRawY();
          //考虑抖动因素
            
            boolean isOutside = (Math.abs(y -downY) > Math.abs(x - downX)) && ((y - downY) < 0) && (Math.abs(y - downY) >50);  
            if (isOutside) {
                // The listener is told only when the cancel state changes, both on entering and on
                // leaving it.
                if (!mStateCancel) { // 上滑超出一定距离后调用
                    mStateCancel = true;
                    if(mListener!=null)
                        mListener.onRecordCancel(mStateCancel);
                }
            }  else {
                if (mStateCancel){
                    mStateCancel = false;
                    if(mListener!=null)  //重新初始化界面
                        mListener.onRecordCancel(mStateCancel);
                }
            }
            break;
        }
        return true;
    }

    public IflytekRecordView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    public IflytekRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    public IflytekRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
 
    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }
    

    /** 
     * convert PCM to AAC 
     */ 
    private void tranToAAC(String aacPath) {
        // Reads the whole PCM file into one buffer and encodes it in a single call; the parameters
        // describe the input as 16 kHz mono 16-bit PCM at 64 kbps.
        AACEncoder mAACEncoder = new AACEncoder();
        int bitrate = 64000;   
        int channel = 1;   
        int sampleRate = 16000;   
        int bitsPerSample = 16;   
        
        mAACEncoder.init(bitrate, channel, sampleRate, bitsPerSample, aacPath);   
        int minBufferSize = 0;   
        byte[] audiodata = null;   
        
        try {
            File PcmFile = new File(mIat.getParameter("asr_audio_path"));   
            minBufferSize = (int) PcmFile.length();   
            audiodata = new byte[minBufferSize]; // bytes   
            FileInputStream fs = new FileInputStream(PcmFile);    
            fs.read(audiodata); //copy pcm file content into audiodata   
            fs.close();

            // Reached only if the read succeeded, so on an IOException the PCM file is kept.
            PcmFile.delete();  //success delete out pcm complete tranfer,or still keep data.
        } catch (IOException e) {
            e.printStackTrace();
        }   
        mAACEncoder.encode(audiodata);
        mAACEncoder.uninit();   
        if (mListener!=null){
            // Duration and path are reported before onEncodeEnd.
            mListener.onRecordStoped(AacDuration, aacPath);
            mListener.onEncodeEnd();
        }   
    }
      
    /**
     * Callbacks arrive from touch handling, SDK callbacks, or the polling runnables; every call
     * site checks for a null listener.
     */
    public interface OnRecordListener{
        void onActionUP(boolean cancel);
        void onRecordCancel(boolean cancel);
        void onInitError();
        void onProcessStart();
        void onRecordError(String errorInfo);
        void onRecordTooShort();
        void onRecordStart();
        void onRecordStoped(long length, String path);
        void onEncodeEnd();
        void onRecordResult(RecognizerResult results);
    }
    
}
