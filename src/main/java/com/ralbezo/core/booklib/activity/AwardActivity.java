/*
 * Shows a full-screen award splash in which a view holding the amount and a message spins once
 * while sliding upward, and the activity closes itself when the slide ends. initParam reads the
 * amount and an optional message from the intent extras and sets the window to fullscreen. InitUI
 * looks up the views and calls InitData, which measures the screen and the view, sets the start
 * and end heights, and starts downToUP.
 */
package com.ralbezo.core.booklib.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BaseActivity;

public class AwardActivity extends BaseActivity {

    private LinearLayout globe;
    private float fromX = 20;
    private float fromY = 800;
    private float toX = 20;
    private float toY = 20;
    private int width = 0;
    private int height = 0;
    private TranslateAnimation tAnimation;
    private RotateAnimation rAnimation;
    private int bounceFactor = 2;
    /**
     * This is the exponent that shrinks toY after each run; starting at 1, the first shrink halves
     * it (100 becomes 50).
     */
    private int upcount = 1;
    private TextView awrd;
    private TextView awrdmessage;
    private String awrdNum;
    /**
     * This default is shown when the intent has no "message" extra.
     */
    private String awrdMessage="今日首次登陆奖励!";

    @Override
    public void initParam(Bundle params) {
        // requestWindowFeature must be called before content is added to the window, so this
        // relies on initParam running before the layout is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with an "Award" string, because downToUP calls
        // equalsIgnoreCase on it.
        awrdNum = bundle.getString("Award");
        if(bundle.containsKey("message")) {
            awrdMessage = bundle.getString("message");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_award;
    }

    @Override
    public void dealLogicBeforeInitUI() {
    }

    @Override
    public void InitUI() {
        globe = (LinearLayout) findViewById(R.id.free_fall_imageview);
        awrd= (TextView) findViewById(R.id.award);
        awrdmessage=(TextView)findViewById(R.id.awardmessage);
        InitData();
    }

    @Override
    public void InitData() {
        // The start height is derived from the display size, e.g. a 1920-pixel-tall screen gives
        // fromY = 1820.
        getWindowWidthAndHeight();
        //动画起始位置:
        fromY = height-100;

        //动画结束位置:
        toY = 100;

        // 身下所占的宽度均分
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the view's natural size before layout, so the
        // centring below can use it.
        globe.measure(widthMeasureSpec, heightMeasureSpec);

        // The view is centred horizontally using integer division, e.g. (1080 - 300) / 2 = 390.
        fromX = (width-globe.getMeasuredWidth())/2;
        downToUP();
    }

    @Override
    public void InitListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    private void downToUP() {
        //坠落-向上弹跳:
        tAnimation = new TranslateAnimation(0, 0, fromY, toY);
        tAnimation.setInterpolator(new DecelerateInterpolator());

        // The slide lasts 2600 ms, longer than the 1500 ms spin, so its end listener fires last
        // and closes the screen.
        tAnimation.setDuration(2600);

        awrd.setText(awrdNum);
        // An amount of "0" hides the amount text but still shows the message.
        if(awrdNum.equalsIgnoreCase("0")){
            awrd.setVisibility(View.GONE);
        }
        awrdmessage.setText(awrdMessage);
        globe.setVisibility(View.VISIBLE);
        tAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ////动画结束后防止点击闪烁
                globe.setVisibility(View.GONE);

                AwardActivity.this.finish();
            }
        });

        //旋转
        rAnimation = new RotateAnimation(0, 360);
        rAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rAnimation.setDuration(1500);
        // Passing false lets each child animation keep its own interpolator rather than sharing
        // one.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(rAnimation);

        //平移
        animSet.addAnimation(tAnimation);
        globe.startAnimation(animSet);
        // 位置变换
        fromY = toY;
        double d = 0.5;
        toY *= (float) (1 - Math.pow(d, upcount));
        upcount++;
    }

    //Activity在手机上实际显示区域的宽和高，没有去除通知bar高度
    private void getWindowWidthAndHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }
}
