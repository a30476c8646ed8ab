package com.welridex.android.bcotp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welridex.android.bcotp.net.ConnAsyncTask;
import com.welridex.android.bcotp.net.NetworkManager;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.net.conn.IClientConnector;
import com.welridex.android.bcotp.net.tr.TR_028;
import com.welridex.android.bcotp.util.DialogUtil;
import com.welridex.android.bcotp.util.NetUtil;

/**
 * 앱 시작 화면 Activity
 *
 * <ul>
 *     <li>최소 1초 동안 시작화면을 출력한다.</li>
 *     <li>자동 업데이트 확인을 위해 서버 접속을 시도한다.</li>
 *     <li>발급 정보와 단말 상태에 따라 인증서 발급 화면 또는 OTP 메인 화면으로 이동한다.</li>
 * </ul>
 *
 */
public class StartActivity extends AbsOtpNetActivity {

    /**
     * 다음 화면 이동 delay 시간 (1초)
     */
    private static final long INTRO_DELAY_TIME = 1000L;

    private Intent intentGetInfo = null;
    private String ata = null;
    private String ataFresh = null;

    private String appToappCheck = null;

    /**
     * 다음 화면 start를 위한 Handler
     */
    private Handler mStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created in a field initializer with no Looper argument, so it binds
            // to the thread that constructs the activity, which is the main thread.
            gotoStartActivity();
        }
    };

    /** 폐기되어 인증서 발급이 필요한 경우 확인 다이얼로그 리스너 */
    private  DialogInterface.OnClickListener mReissueDialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    // Stored OTP info is deleted before moving to issuance. Cancel closes this
                    // screen instead.
                    mContextUtil.deleteOtpInfo();

                    // 인증서 발급 화면으로 이동한다.
                    Intent intent = new Intent(StartActivity.this, SerialNumberActivity.class);
                    intent.putExtra("ata", ata);
                    intent.putExtra("ataFresh", ataFresh);
                    // Unlike the issuance path in executeForDefault, this one does not finish this
                    // activity.
                    startActivityForResult(VIEW_ID_KEY_ISSUE, intent);

                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    finish();

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_intro);

        intentGetInfo = this.getIntent();

        // The launch action is forwarded as "ata", and the incoming "ata" extra is forwarded as
        // "ataFresh" to every next screen.
        ata = intentGetInfo.getAction();

        ataFresh = intentGetInfo.getStringExtra("ata");


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on create, so returning to this screen repeats the server
        // request.
        checkVersion();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pending start is dropped when the screen leaves; onResume checks the version again and
        // schedules it anew.
        mStartHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 서버에 접속하여 업데이트 버전을 확인한다.
     *
     * <ul>
     *     <li>업데이트가 필요 없으면 다음 화면으로 이동한다.</li>
     * </ul>
     *
     */
    private void checkVersion() {

        // Captured before the dialog and the request, so network time counts toward the 1 second
        // minimum intro time.
        final long startTime = System.currentTimeMillis();

        startNetworkDialog();

        ConnAsyncTask.ConnectorListener listener = new ConnAsyncTask.ConnectorListener() {
            @Override
            public Object run() throws Exception {
                IClientConnector connector = null;
                PacketBody result = null;
                // The connector is closed in finally whether the exchange succeeds or throws. The
                // exception is still rethrown to the caller of run().
                try {
                    connector = NetworkManager.getInstance().getConnector();
                    connector.open();
                    result = connector.sendRecvMsg(TR_028.ActionID, null).getPacketBody();
                } catch (Exception e) {
                    throw e;
                } finally {
                    if (connector != null) {
                        connector.close();
                    }
                }

                return result;
            }

            @Override
            public void view(ConnAsyncTask.QueryResult queryResult) {
                super.view(queryResult);

                // Closed before any branch, so the update, error or next-screen dialogs never
                // appear over it.
                endNetworkDialog();

                // Both a zero result and non-null data are required. Anything else goes to the
                // error dialog with errorStr.
                if (queryResult.result == ConnAsyncTask.QueryResult.SUCCESS && queryResult.data != null) {
                    TR_028 tr = (TR_028) queryResult.data;

                    long serverVersion = NetUtil.getVersionNum(tr.androidVer);
                    long appVersion = NetUtil.getVersionNum(mContextUtil.getAppVersion(getApplicationContext()));

                    // Only a strictly newer server version forces the update. An equal or older
                    // one continues, and the return keeps the next screen from being scheduled.
                    if (serverVersion > appVersion) {
                        makeDialogForceUpdateProgram(StartActivity.this,
                                getString(R.string.intro_require_update),
                                tr.updateURL
                                );
                        return;
                    }

                    // 다음 화면으로
                    long intervalTime = INTRO_DELAY_TIME -
                            (System.currentTimeMillis() - startTime);
                    Message msgStart = mStartHandler.obtainMessage();
                    if (intervalTime > 0) {
                        mStartHandler.sendMessageDelayed(msgStart, intervalTime);
                    } else {
                        mStartHandler.sendMessage(msgStart);
                    }
                } else {
                    makeErrorDialogCloseProgram(StartActivity.this, queryResult.errorStr);
                }
            }
        };

        ConnAsyncTask connAsyncTask = new ConnAsyncTask();
        connAsyncTask.execute(listener);
    }

    /**
     * 다음 화면 이동에 대한 판단을 한다.
     *
     * <ul>
     *     <li>인증서 발급 정보가 없거나 초기화가 필요한 경우 인증서 발급 화면으로 이동한다.</li>
     *     <li>단말이 변경되었거나 PIN 오류 횟수가 초과된 경우 재발급 확인 다이얼로그를 띄운다.</li>
     *     <li>그 외에는 OTP 메인 화면으로 이동한다.</li>
     * </ul>
     *
     */
    private void gotoStartActivity() {

        // 인증서 발급 여부 (1이면 발급됨)
        int nSerialInfoYN = mContextUtil.getIssued();

        // PIN 입력 오류 횟수
        int pinErrCount = mContextUtil.getPinErrCount();

        // 단말 변경 여부
        boolean isDeviceChanged = !mContextUtil.checkDeviceCode(mContextUtil.getDeviceCode(this));

        executeForDefault(nSerialInfoYN, isDeviceChanged, pinErrCount);

    }

    /*
     * -------------------------------------------------
     * Private Method
     * -------------------------------------------------
     */

    /**
     * 기본 앱 사용 과정(인증서가 발급된 후의 과정)을 처리한다.
     *
     * @param nSerialInfoYN 인증서 발급 여부 (1이면 발급됨)
     * @param isDeviceChanged 단말 변경 여부
     * @param pinErrCount PIN 입력 오류 횟수
     *
     * @return 항상 true
     */
    private boolean executeForDefault(int nSerialInfoYN, boolean isDeviceChanged, int pinErrCount) {
        boolean isSuccess = true;

        Boolean initUSE = mContextUtil.getInitUSE();

        // initUSE forces issuance even when already issued. Only in that case is the stored user
        // verification info cleared.
        if (nSerialInfoYN != YES || initUSE) {

            if(initUSE) {

                mContextUtil.setUserVerifyInfo(null);//개인정보
            }

            // 인증서 발급 화면으로 이동
            Intent intent = new Intent(StartActivity.this, SerialNumberActivity.class);
            intent.putExtra("ata", ata);
            intent.putExtra("ataFresh", ataFresh);

            startActivityForResult(VIEW_ID_KEY_ISSUE, intent);
            // Finished right after starting, so this activity leaves the back stack.
            finish();

        }else {

            // Device change is checked before the PIN count. Both lead to the same reissue dialog,
            // whose OK deletes OTP info first.
            if(isDeviceChanged) {
                // 단말 변경 확인 다이얼로그 출력 후 처리
                DialogUtil.makeConfirmCloseDialog(this, getResources().getString(R.string.err_device_change_title),
                        getResources().getString(R.string.err_device_change_msg),
                        mReissueDialogButtonClickListener);

            } else if (pinErrCount >= PIN_ERR_COUNT_MAX) {
                // PIN 입력 오류 횟수가 5회 이상일 경우
                DialogUtil.makeConfirmCloseDialog(this, getResources().getString(R.string.err_pin_max_err_title),
                        getResources().getString(R.string.err_pin_max_err_msg),
                        mReissueDialogButtonClickListener);

            } else {
                // OTP 메뉴 화면으로 이동

                // 정상적으로 OTP 데이터를 가져왔는 지 판단한다.
                isSuccess = false;
                // Any exception from login counts as failure, the same as a false return.
                try {
                    // OTP 로그인
                    isSuccess = OtpObject.getInstance(this).login(mContextUtil.getOtpUseBcNo().getBytes());
                } catch (Exception e) {
                    // OTP 데이터를 가져오지 못한 경우 실패로 처리한다.
                    isSuccess = false;
                }

                if (isSuccess) {

                    // Auto time sync is turned off before the OTP screen opens.
                    mContextUtil.setIsTimeSyncAuto(false);


                    Intent intent = new Intent(this, OtpActivity.class);
                    intent.putExtra("ata", ata);
                    intent.putExtra("ataFresh", ataFresh);

                    startActivityForResult(VIEW_ID_OTP, intent);

                    finish();
                } else {
                    // On failure the app stays on this screen until OK, which finishes it.
                    DialogUtil.makeNoticeDialog(this,
                            getResources().getString(R.string.errorDialog_title),
                            getResources().getString(R.string.err_getOtpDataFail),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK 버튼 클릭 시 앱을 종료한다.
                                    finish();
                                }
                            });
                }
            }
        }

        // The result never reflects isSuccess.
        return true;
    }

}
