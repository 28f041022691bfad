/*
 * Shows a full-screen translucent overlay and reports how it was closed to the caller's Handler
 * through empty messages. onCreate sets the layout, finds the views, attaches listeners and then
 * clears the application's guide flag. Touching the root view, the second button or pressing back
 * closes it and sends 40000021. The middle text and first button instead fetch ad settings on a
 * worker thread and, depending on the response, store them and send 10000048.
 */
package com.ralbezo.core.booklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.ad.AppSettingAdInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.webservice.AdDataService;

public class ReadGuideDialog extends Dialog implements IActivityInterface
{

    private View popupview;
    private Context context;
    private Handler handler;
    private CustumApplication application = null;
    private TextView guide_map_mid,guide_map_btn1,guide_map_btn2;

    public ReadGuideDialog(Context context, Handler handler)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.handler=handler;
        // The application context must be a CustumApplication, or this cast throws
        // ClassCastException.
        this.application = (CustumApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_firstopneread);

        // Without cancel or outside-touch dismissal, the dialog closes only through the paths set
        // up in InitListener and onKeyDown.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        this.getWindow().setWindowAnimations(R.style.popup_anim);

        // InitUI must run before InitListener, since the listeners are attached to the views it
        // finds.
        InitUI();
        InitData();
        InitListener();
        application.setShowguidepage(false);
    }

    @Override
    public void InitUI()
    {
        popupview =findViewById(R.id.read_guide_parent);
        guide_map_mid=(TextView)findViewById(R.id.guide_map_mid);
        guide_map_btn1=(TextView)findViewById(R.id.guide_map_btn1);
        guide_map_btn2=(TextView)findViewById(R.id.guide_map_btn2);
    }

    @Override
    public void InitData()
    {

    }

    @Override
    public void InitListener()
    {
        popupview.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch, so this closes the dialog and posts the
                // message instead of passing the event on.
                dismiss();
                handler.sendEmptyMessage(40000021);
                return true;
            }
        });

        guide_map_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs and closes only if the response
                // allows it.
                GetSettingAd();
            }
        });

        guide_map_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSettingAd();
            }
        });

        guide_map_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                handler.sendEmptyMessage(40000021);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        // Back is handled here because setCancelable(false) stops the default back dismissal.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            dismiss();
            handler.sendEmptyMessage(40000021);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void GetSettingAd() {
        try {
            // The request runs off the main thread. A null result leaves the dialog open, as does
            // code 0 with no data. Code 0 with data saves the settings and clears the stored guide
            // flag before closing. Any other code closes without saving anything.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ObjectParsing<AppSettingAdInfo> data = AdDataService.GetSettingAd(context,true);

                    if (data != null) {
                        if (data.getCode() == 0) {
                            if (data.getData() != null) {
                                LocalData.getInstance(context).SetSettingAdInfo(data.getData());
                                LocalData.getInstance(context).setIsShowGuidePage(false);
                                dismiss();
                                handler.sendEmptyMessage(10000048);
                            }

                        } else {
                            dismiss();
                            handler.sendEmptyMessage(10000048);
                        }
                    }

                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
