/*
 * Runs OTP token issuance in two steps and, in its other mode, shows the stored serial. In issue
 * mode the one request button first sends the login ID and user name (TR_024). Once that succeeds,
 * the user-name field is hidden, and the same button then asks for a serial with the temporary
 * access number (TR_025), followed by a server-time query (TR_030) whose offset is stored. A
 * successful issue writes the serial and key, loads them into the shared OtpObject, registers the
 * login ID as the PIN and opens OtpActivity. The login ID from step one stays saved until a serial
 * is issued, so a relaunch resumes at step two.
 */
package com.welridex.android.bcotp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welridex.android.bcotp.data.AppInfo;
import com.welridex.android.bcotp.data.DataManager;
import com.welridex.android.bcotp.net.ConnAsyncTask;
import com.welridex.android.bcotp.net.NetworkManager;
import com.welridex.android.bcotp.net.PacketBody;
import com.welridex.android.bcotp.net.conn.IClientConnector;
import com.welridex.android.bcotp.net.tr.TR_024;
import com.welridex.android.bcotp.net.tr.TR_025;
import com.welridex.android.bcotp.net.tr.TR_030;
import com.welridex.android.bcotp.util.DialogUtil;
import com.welridex.android.bcotp.util.IConstantsDefine;
import com.welridex.android.bcotp.util.Logger;
import com.welridex.android.bcotp.util.NetUtil;
import com.welridex.android.bcotp.util.OtpUtil;
import com.welridex.android.bcotp.util.StringUtil;

/**
 * "시리얼 번호 발급" 및 "시리얼 번호 조회" Activity<br>
 * - 조회 : 시리얼 번호 표시<br>
 * - Issue : 로그인ID입력 -> 이용자명입력 -> 보안서버 임시접속번호 입력 -> 시리얼 번호 화면이동 -> 확인
 */

public class SerialNumberActivity extends AbsOtpNetActivity
{    
    // 뷰 객체
    private EditText mTmpURLText;
    private Button mRequireBtn;

    // 뷰객체(for Issue)
    private InputMethodManager mImManager;
    private EditText mLoginIdText;
    private EditText mUserNameText;
    private View mLayoutForUser;
    private View mLayoutForSerial;
    
    // 멤버변수    
    private OtpObject mOtpObject;
    /**
     * Serial and key from the last successful TR_025 reply. It stays null in serial-view mode,
     * where the confirm button then only navigates.
     */
    private TR_025 mRecvTr;
    /**
     * Set when goNextActivity starts, so a second call (a double tap on confirm, or confirm after
     * the automatic success path) does nothing. It is cleared only when writing the PIN fails,
     * which allows a retry.
     */
    private boolean mProgressing = false;

    // This handler is to show soft-keyboard(EditText Cursor)
    private Handler mImeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (mImManager != null)
            {
                // Focuses the keyboard on the login ID field. onResume posts this with an 800 ms
                // delay rather than calling it directly.
                mImManager.showSoftInput(mLoginIdText, 0);
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before every findViewById below, because it sets the view_serial layout and
        // reveals the frame for the current mode.
        setScreenById(mViewID);
        
        // The shared OtpObject is loaded with serial, key and user hash after an issue. Both the
        // confirm button and onSuccessSerial log it in.
        mOtpObject = OtpObject.getInstance(this);
        
        // 로그인ID, 이용자명, 임시URL 입력 뷰객체 초기화
        mLayoutForUser = findViewById(R.id.layout_for_user);
        mLoginIdText = (EditText) findViewById(R.id.edit_login_id);
        mUserNameText = (EditText) findViewById(R.id.edit_user_name);
        mTmpURLText = (EditText) findViewById(R.id.edit_tmp_url);
        mRequireBtn = (Button) findViewById(R.id.btn_request_serial);
        mRequireBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The user-name field's visibility records the current step. switchRequireSerial
                // hides the field, which moves this button from requireUser to requireSerial.
                if(mUserNameText.getVisibility() == View.VISIBLE)
                    requireUser();
                else
                    requireSerial();
            }
        });
        
        // 시리얼 입력 뷰객체 초기화
        mLayoutForSerial = findViewById(R.id.layout_for_serial);
        mEditSerial = (TextView) findViewById(R.id.edit_serial);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        // The confirm button is looked up by ID and may be absent, hence the null check before
        // attaching the listener.
        if(mBtnConfirm != null)
        {
            mBtnConfirm.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // mRecvTr is set only by a successful TR_025 in this activity, so in
                    // serial-view mode this skips straight to navigation.
                    if(mRecvTr != null)
                    {
                        String id = mLoginIdText.getText().toString();
                        mOtpObject.setSerial(mRecvTr.serial.getBytes());
                        mOtpObject.setKey(mRecvTr.opk.getBytes());
                        mOtpObject.setUserHash(id.getBytes());
                        mOtpObject.login(mContextUtil.getDefaultPassword(SerialNumberActivity.this));
                    }
                    goNextActivity(mViewID);
                }
            });
        }
        
        mImManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // A login ID saved by an earlier step one skips the user-name step. A null or UNSET value
        // means starting at step one.
        if(mViewID == VIEW_ID_KEY_ISSUE)
        {
            // 로그인ID 
            String loginID = mContextUtil.getUserVerifyInfo();
            if( (loginID != null) && !loginID.equals(IConstantsDefine.UNSET_STRING))
            {
                mLoginIdText.setText(loginID);
                switchRequireSerial(mLoginIdText.getText().toString());
            }
        }
        else if(mViewID == VIEW_ID_HELP_SERIAL)
        {
            mLayoutForUser.setVisibility(View.GONE);
            mLayoutForSerial.setVisibility(View.VISIBLE);
            // Serial-view mode hides the input layout and shows the serial stored for the current
            // OTP ID. The serial is passed through StringUtil.getFormatting with "-" and
            // KEY_UNIT_LEN.
            mEditSerial.setText(StringUtil.getFormatting(mOtpObject.getSerial(mContextUtil.getOtpId()), "-", KEY_UNIT_LEN));
        }
        
        intentGetInfo = getIntent();
        // Carried through unchanged and put on the intent that opens OtpActivity in
        // goNextActivity.
        ataFresh = intentGetInfo.getStringExtra("ataFresh");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Show soft-keyboard(EditText cursor) - After Duration Times
        mImeHandler.sendMessageDelayed(mImeHandler.obtainMessage(), 800);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Terminating current soft-keyboard
        if(mImManager != null)
        {
            // Uses the login field's window token, which the other fields in this screen share.
            if(mImManager.isActive())
                mImManager.hideSoftInputFromWindow(mLoginIdText.getApplicationWindowToken(), 0);
        }        
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////

    private void switchRequireSerial(String data)
    {
        // Saving the ID here is what lets onCreate resume at this step on a later launch. The
        // field is then locked so the ID sent in TR_025 matches the one checked in step one.
        mContextUtil.setUserVerifyInfo(data);
        mLoginIdText.setEnabled(false);
        mUserNameText.setVisibility(View.GONE);
        mTmpURLText.setVisibility(View.VISIBLE);
        mTmpURLText.requestFocus();
    }
    
    private void requireUser()
    {        
        // 로그인 Id 
        if(mLoginIdText.length() == 0)
        {
            // Empty fields are rejected before any network work. Focus moves to the first empty
            // field, and an error dialog names it.
            mLoginIdText.requestFocus();
            DialogUtil.makeErrorDialog(this, getString(R.string.err_nullLoginID));
            return;
        }

        // 이용자명
        if(mUserNameText.length() == 0)
        {
            mUserNameText.requestFocus();
            DialogUtil.makeErrorDialog(this, getString(R.string.err_nullUserName));
            return;
        }
        
        // Issue 로그인ID, 이용자명 TR전송.
        final String loginID = mLoginIdText.getText().toString();
        final String userName = mUserNameText.getText().toString();
        
        // The progress dialog opened here is closed in view() on both success and failure.
        startNetworkDialog();
        
        ConnAsyncTask.ConnectorListener listener = new ConnAsyncTask.ConnectorListener()
        {
            @Override
            public Object run() throws Exception
            {
                // A connection is opened per request and closed in finally whenever one was
                // obtained, even if sendRecvMsg throws. The catch only rethrows.
                IClientConnector conn = null;
                
                try
                {
                    conn = NetworkManager.getInstance().getConnector();
                    conn.open();
                    // The TR_024 reply body becomes result.data. view() checks only that it is
                    // non-null and reads none of its fields.
                    return conn.sendRecvMsg(TR_024.ActionID, new String[] {loginID, userName}).getPacketBody();
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    if(conn != null)
                        conn.close();
                }
            }

            @Override
            public void view(ConnAsyncTask.QueryResult result)
            {
                super.view(result);
                endNetworkDialog();
                // Success needs both a SUCCESS code and a non-null body. Any other outcome shows
                // result.errorStr and leaves the screen at step one.
                if (result.result == ConnAsyncTask.QueryResult.SUCCESS && result.data != null)
                {
                    switchRequireSerial(mLoginIdText.getText().toString());
                } 
                else 
                {
                    DialogUtil.makeErrorDialog(SerialNumberActivity.this, result.errorStr);
                }
            }           
        };
        
        new ConnAsyncTask().execute(listener);
    }
    
    /**
     * 로그인ID와 보안서버 임시접속번호로 시리얼 발급을 요청한다.
     */
    private void requireSerial()
    {
        // Issue 로그인ID, 임시번호 길이 체크
        if(mLoginIdText.length() < 8)
        {
            // Both fields need at least 8 characters. For example, a 7-character login ID is
            // rejected with the same message as an empty one.
            mLoginIdText.requestFocus();
            DialogUtil.makeErrorDialog(this, getString(R.string.err_nullLoginID));
            return;
        }
        
        if(mTmpURLText.length() < 8)
        {
            mTmpURLText.requestFocus();
            DialogUtil.makeErrorDialog(this, getString(R.string.err_nullTmpURL));
            return;
        }

        final String loginID = mLoginIdText.getText().toString();
        final String url = mTmpURLText.getText().toString();
            
        startNetworkDialog();
        
        ConnAsyncTask.ConnectorListener listener = new ConnAsyncTask.ConnectorListener()
        {
            @Override
            public Object run() throws Exception
            {
                IClientConnector conn = null;
                try
                {
                    conn = NetworkManager.getInstance().getConnector();
                    conn.open();
                    
                    // 거래코드(025) 설정
                    PacketBody recvBody = conn.sendRecvMsg(TR_025.ActionID, new String[] {loginID, url, "N"}).getPacketBody();
                    
                    // 시간 조회 거래코드(030) 
                    TR_030 tr030 = (TR_030) conn.sendRecvMsg(TR_030.ActionID, null).getPacketBody();
                    
                    // 서버 시간과의 차이 저장
                    if(Logger.mUseLogSetting) Logger.i(TAG, "serverTime=" + tr030.serverTime);
                    // The stored gap is server time minus local OTP time. For example, if the
                    // server value parses to 1000 and OtpUtil.getTime() returns 990, the gap saved
                    // is 10.
                    int serverDate = NetUtil.getInt(tr030.serverTime);
                    int timeGap = serverDate - OtpUtil.getTime();
                    mContextUtil.setTimeGap(timeGap);
                    
                    // The TR_025 body, not the time reply, is what view() receives as result.data.
                    return recvBody;
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    if(conn != null)
                        conn.close();
                }
            }

             @Override
            public void view(ConnAsyncTask.QueryResult result)
            {
                super.view(result);
                // On this path the progress dialog stays open; goNextActivity closes it. Each
                // failure branch below closes it itself before showing an error.
                if (result.result == ConnAsyncTask.QueryResult.SUCCESS && result.data != null)
                {
                    TR_025 tr025 = (TR_025) result.data;
                    
                    // 디폴트 PIN Data 가져오기.
                    byte[] password = null;
                    try
                    {
                        // An exception while reading or decrypting the PIN is swallowed. This
                        // leaves password null, which takes the same error path as a missing PIN.
                        password = getPinBytesByViewId(mViewID);
                    }
                    catch(Exception e)
                    {
                        // nothing
                    }
                    
                    // 초기 PIN 값이 있으면 ...
                    if(password != null)
                    {
                        // Kept so that onSuccessSerial, or a later confirm tap, can load this
                        // serial and key into the OtpObject.
                        mRecvTr = tr025;
                        
                        // OTP 정보 저장
                        AppInfo appInfo = DataManager.getInstance().getAppInfo();
                        // The serial and key are written under this login ID before the issued
                        // flag is set; if a file cannot be written, the token is not marked issued.
                        if (!mContextUtil.writeOtpInfo(tr025.serial,
                                0,
                                tr025.opk.getBytes(),
                                loginID,
                                "",
                                password,
                                appInfo.versionCode,
                                mContextUtil.getDeviceCode(SerialNumberActivity.this)))
                        {
                            // On a write failure, neither the issued nor the PIN flags change, and
                            // the request button stays usable.
                            endNetworkDialog();
                            DialogUtil.makeErrorDialog(SerialNumberActivity.this,
                                    SerialNumberActivity.this.getResources().getString(R.string.err_otpKeyWriteFail));
                            return;
                        }
                        
                        // 발급 상태 설정
                        mContextUtil.setIssued(YES);
                        // The token is issued but has no PIN yet. goNextActivity sets the PIN flag
                        // once the login ID has been written as the PIN.
                        mContextUtil.setPin(NO);
                        
                        // Disabled and hidden, so the serial cannot be requested a second time on
                        // this screen after an issue.
                        mRequireBtn.setEnabled(false);
                        mRequireBtn.setVisibility(View.INVISIBLE);
                        
                        if (mImManager != null && mImManager.isActive())
                            mImManager.hideSoftInputFromWindow(mLoginIdText.getApplicationWindowToken(), 0);                                                                          
                        
                        onSuccessSerial();
                    }
                    else
                    {
                        // Reached when getPinBytesByViewId returned null, either through an
                        // exception or because the view ID matched none of its cases.
                        endNetworkDialog();
                        DialogUtil.makeErrorDialog(SerialNumberActivity.this,
                                SerialNumberActivity.this.getResources().getString(R.string.err_otpKeyWriteFail));
                    }
                }
                else
                {
                    endNetworkDialog();
                    DialogUtil.makeErrorDialog(SerialNumberActivity.this, result.errorStr);
                }
            }
        };
        
        new ConnAsyncTask().execute(listener);
    }

    private void onSuccessSerial()
    {
        String id = mLoginIdText.getText().toString();
        // Repeats the confirm button's loading of the OtpObject, then logs in with the default
        // password before the PIN is changed.
        mOtpObject.setSerial(mRecvTr.serial.getBytes());
        mOtpObject.setKey(mRecvTr.opk.getBytes());
        mOtpObject.setUserHash(id.getBytes());
        mOtpObject.login(mContextUtil.getDefaultPassword(SerialNumberActivity.this));
        // Clearing the saved ID makes the next launch start again at step one, since the issue is
        // complete.
        mContextUtil.setUserVerifyInfo(null);
        
        goNextActivity(mViewID);
    }
    
    ///////////////////////////////////////////////////////////////////////////

    private void setScreenById(int viewid)
    {
        // Other view IDs set no layout here, so the findViewById calls in onCreate would find
        // nothing.
        if(viewid == VIEW_ID_KEY_ISSUE)
        {
            setScreen(R.string.title_issue, R.layout.view_serial, false, true);
            View subView = findViewById(R.id.frame_sub_issue);
            subView.setVisibility(View.VISIBLE);
        }
        else if(viewid == VIEW_ID_HELP_SERIAL)
        {
            setScreen(R.string.title_help_serial, R.layout.view_serial, true);
            View subView = findViewById(R.id.frame_sub_serial_view);
            subView.setVisibility(View.VISIBLE);
        }
    }

    private byte[] getPinBytesByViewId(int viewid) throws Exception
    {
        // Returns null for any view ID other than the three handled below.
        byte[] pin = null;
        
        if(viewid == VIEW_ID_KEY_ISSUE)
        {
            // Issue mode uses the device's default password.
            pin = mContextUtil.getDefaultPassword(this);
        }
        else if(viewid == VIEW_ID_SET_RE_ISSUE_2
                || viewid == VIEW_ID_HELP_SERIAL)
        {
            Intent intent = getIntent();
            byte[] otpPinData = intent.getByteArrayExtra(EXTRA_ENCPIN);
            byte[] inkey = mContextUtil.getUUID(this);
            // Reissue and serial-view modes decrypt the PIN passed in EXTRA_ENCPIN, using the
            // device UUID as the key.
            pin = mContextUtil.decrypt(otpPinData, inkey);
        }
        
        return pin;
    }
    
    /**
     * 다음 뷰 또는 패스워드 등록뷰로 이동
     * @param viewid
     */
    private void goNextActivity(int viewid)
    {
        // Only the first call proceeds, because mProgressing is set at once. A later call returns
        // without doing anything until a failure resets the flag.
        if(mProgressing == false)
        {
            mProgressing = true;
            
            // 로그인ID를 PIN 값으로 Setting 파일에 기록
            mContextUtil.setOtpUseBcNo(mLoginIdText.getText().toString());
            String loginid = mLoginIdText.getText().toString();
            boolean written = false;
            byte[] initPin = loginid.getBytes();
            try
            {
                // Called with the default password and the login ID bytes. An exception is printed
                // and leaves written false, so it is handled the same way as a failed write.
                written = mContextUtil.writeChangePin(mContextUtil.getDefaultPassword(this), initPin);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // Closes the dialog left open by the serial request path before either outcome is
            // shown.
            endNetworkDialog();
            if(!written)
            {
                DialogUtil.makeErrorDialog(this, getResources().getString(R.string.err_getOtpKeyFail));
                // Reset so that the confirm button, or a later call, can try again.
                mProgressing = false;
                return;
            }
            
            // The login ID is now the PIN in use, registered as SetPinActivity registers a typed one.
            mContextUtil.setUsePin(YES);
            mContextUtil.setPin(YES);
            // The OtpObject is logged in with the new PIN, because the stored PIN has just changed
            // from the default password.
            mOtpObject.login( initPin );
            Intent intent = new Intent(this, OtpActivity.class);
            intent.putExtra("ataFresh", ataFresh);
            startActivityForResult(VIEW_ID_OTP, intent);            
            // Cleared after OtpActivity is requested. This screen then finishes, so back
            // navigation does not return to it.
            mContextUtil.setInitUSE(false);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(mViewID == VIEW_ID_KEY_ISSUE)
            {
                makeDialogCloseProgram(this, getResources().getString(R.string.end_dialog));
                // In issue mode, Back shows the exit dialog and does not reach the default
                // handling. Other modes fall through to the base class.
                return false;
            }
        }
        
        return super.onKeyDown(keyCode, event);      
    }
 

    ///////////////////////////////////////////////////////////////////////
    
    private String ataFresh;
    
    /**
     * Shows the serial in serial-view mode. It is assigned in onCreate, next to the confirm
     * button.
     */
    private TextView mEditSerial;
    
    private Button   mBtnConfirm;
    
    /**
     * The intent this activity was started with, kept so ataFresh can be read from it.
     */
    private Intent   intentGetInfo;
}
