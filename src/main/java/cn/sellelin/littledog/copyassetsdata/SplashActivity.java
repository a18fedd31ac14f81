/*
 * Launch screen that makes sure external-storage write access is granted, runs the asset copy when
 * the first-run flag is set, then starts the activity named in manifest meta-data and closes
 * itself. Control moves through messages on m_SplashActivityHandler: 2 requests permission, 1
 * checks the flag and copies on a worker thread, and 0 launches the next activity once
 * m_bDataIsCopy is true. The permission callback feeds back into the same messages.
 */
package cn.sellelin.littledog.copyassetsdata;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SplashActivity extends Activity {
    /**
     * Set only after the copy finished or was not needed; message 0 does nothing while it is
     * false.
     */
    private boolean  m_bDataIsCopy = false;
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread.
     */
    private Handler m_SplashActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {

                case 1:
                {
                    copyData();
                    break;
                }
                case 0:
                {
                    if(m_bDataIsCopy)
                    {
                        // The target class name comes from manifest meta-data and is started as a
                        // MAIN/LAUNCHER entry in a new task before this screen finishes.
                        String className = SUtils.getGameStartActivityName(SplashActivity.this);
                        Intent intent1=new Intent();
                        intent1.setClassName(getPackageName(), className);
                        intent1.setAction(intent1.ACTION_MAIN);
                        intent1.addCategory(intent1.CATEGORY_LAUNCHER);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        finish();
                    }
                    break;
                }
                case 2:
                {
                    SUtils.PermissionWriteExternal(SplashActivity.this);
                    break;
                }
            }
        }
    };

    private void copyData() {
        // isFirstRun also creates the progress dialog on the UI thread before the worker thread
        // starts posting to it.
        boolean isFirstRun = SUtils.isFirstRun(SplashActivity.this);
        if(isFirstRun)
        {
            new Thread()
            {

                @Override
                public void run() {
                    super.run();
                    try {
                        SUtils.copy_data(SplashActivity.this);
                        // The flag is written before message 0 is posted, so the handler sees it
                        // set; the message is handled about one second later.
                        m_bDataIsCopy = true;
                        m_SplashActivityHandler.sendEmptyMessageDelayed(0, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the dialog is dismissed and the activity closes without
                        // launching; the first-run flag stays set, so a later launch copies again.
                        SUtils.m_Handler.sendEmptyMessage(-1);
                        finish();
                    }

                }
            }.start();
        }
        else {
            m_bDataIsCopy = true;
            m_SplashActivityHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Work is queued as messages rather than done here, so it runs after onCreate returns.
        boolean bHasPermission = SUtils.HasWriteExternalPermission(this);

        if(bHasPermission)
            m_SplashActivityHandler.sendEmptyMessage(1);
        else
            m_SplashActivityHandler.sendEmptyMessage(2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the one used by SUtils.PermissionWriteExternal.
        if(requestCode == 1) {
            for(int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED)
                {
                    m_SplashActivityHandler.sendEmptyMessage(1);
                }
                else if(shouldShowRequestPermissionRationale(permission))
                {
                    // Denied, but the system still allows asking again, so the request is
                    // repeated.
                    m_SplashActivityHandler.sendEmptyMessage(2);
                }
                else
                {
                    // Denied with no rationale allowed, which happens after the user refuses
                    // further prompts, so the activity closes.
                    finish();
                }
            }
        }
    }
}
