package com.ixtefen.game.kgtw;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.android.support.Main;
import com.ixtefen.game.kgtw.util.BeaconSDKLauncher;
import com.ixtefen.game.kgtw.util.CrashSDKLauncher;
import com.ixtefen.game.kgtw.util.MSDKEnvPreInit;
import com.ixtefen.game.kgtw.util.QuickEventMgr;
import com.ngame.resources.IResourceDecompressEventHandler;
import com.ngame.resources.IResourceDecompressViewProvider;
import com.ngame.resources.RD_FileIntegrityChecker;
import com.ngame.resources.ResourceDecompressActivity;
import com.ngame.util.Logger;
import com.tencent.ngame.utility.SGameUtility;

public class SGameActivity extends ResourceDecompressActivity {

    private static final String TAG = "SGameActivity";
    private static final String STYLE_KEY = "ngame.splash.style";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Main.BeginGameLaunch(this);
        //初始化资源解压
        initForResourceDecompress();
        super.onCreate(savedInstanceState);
        //保存启动intent
        SGameUtility.setSavedIntent(getIntent());
        //开始解压动画和逻辑
        startResourceDecompresss();
    }

    /*
     * 资源加载的回调和参数
     */
    private void initForResourceDecompress() {
        final android.app.Activity context = this;
        eventHandler = new IResourceDecompressEventHandler() {
            @Override
            public void RD_OnAwake() {
                Logger.d("Resources", "OnAwake");
                MSDKEnvPreInit.init(context);
                CrashSDKLauncher.init(getApplicationContext());
                BeaconSDKLauncher.init();
                QuickEventMgr.reportAppStart();
            }

            @Override
            public void RD_OnStart() {
                Logger.d("Resources", "OnStart");
                QuickEventMgr.reportExtractStart();
            }

            @Override
            public void RD_OnFinish(boolean isSoExist) {
                Logger.d("Resources", "OnExtracted: " + isSoExist);
                QuickEventMgr.reportExtractEnd(isSoExist);
            }

            @Override
            public void RD_OnError(int errorCode, String msg) {
                Logger.d("Resources", "OnError errorCode= " + errorCode + ", errorMsg = " + msg);
                QuickEventMgr.reportExtractError(errorCode, msg);
            }

            @Override
            public void RD_OnException(String exceptionMsg, Throwable err) {
                CrashSDKLauncher.reportException(exceptionMsg, err);
            }

            @Override
            public void RD_OnMD5CheckError(String failMsg, RD_FileIntegrityChecker.MD5CheckResultInfo failReason) {
                if (!failReason.result) {
                    QuickEventMgr.reportMD5CheckError(failReason.fileName, failReason.fileMD5, failReason.errorMD5, md5RetryCount, failMsg);
                    CrashSDKLauncher.reportException("CheckAllExtractorFilesCorrectException", new Throwable(failMsg + "|" + failReason.exceptionMsg + "|" + failReason.fileName + "|" + failReason.fileMD5 + "|" + failReason.errorMD5));
                }
            }
        };

        viewProvider = new IResourceDecompressViewProvider() {
            @Override
            public int GetContainer() {
                return R.layout.activity_extractor;
            }

            @Override
            public int GetProgressBar() {
                return R.id.extractor_progress_bar;
            }

            @Override
            public int GetProgressBarContainer() {
                return R.id.extractor_progress_container;
            }

            @Override
            public int GetProgressBarNum() {
                return R.id.extractor_progress_number;
            }

            @Override
            public int GetErrorDialogTitle() {
                return R.string.extractor_error_dialog_title;
            }

            @Override
            public int GetErrorDialogMessage() {
                return R.string.extractor_error_dialog_message;
            }

            @Override
            public int GetErrorDialogConfirm() {
                return R.string.extractor_error_dialog_positive_btn;
            }
        };

            ResourceDecompressActivity.UnityPlayerActivityClass = SGameRealActivity.class;//用户自定义

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SGameUtility.setSavedIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume = " + this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i(TAG, "onStart = " + this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i(TAG, "onRestart = " + this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause = " + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop = " + this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy = " + this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Logger.i(TAG, "onWindowFocusChanged try hide system ui");
            hideSystemUI(this);
        }

    }
    public static int getSystemVersion()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static void hideSystemUI(android.app.Activity act){
        if(act == null)
            return;
        View v = act.getWindow().getDecorView();
        if(v == null)
            return;
        if(getSystemVersion() >= android.os.Build.VERSION_CODES.KITKAT){
            Logger.i(TAG, "hideSystemUI start hide system ui");
            v.setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private String getStringResourceByName(String name) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Logger.d("XXXX", e.getLocalizedMessage());
        }
        if (appInfo == null) {
            return "";
        }
        String ret = appInfo.metaData.getString(name);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }
}
