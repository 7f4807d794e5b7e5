/*
 * Lets the user pick one of four text-size levels, 0 to 3, either by tapping one of four labels or
 * by releasing a seek bar whose range equals the measured width of the dot row. Each choice is
 * saved through MyApplication.setThemeTextSize, resizes the sample text, tints the chosen label
 * red and snaps the thumb into that level's quarter of the bar. Measuring the row and restoring
 * the saved level wait for a posted layout pass, and only user-driven choices post a DataEvent.
 */
package com.norlatra.video.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logger.core.Logger;
import com.norlatra.video.R;
import com.norlatra.video.event.DataEvent;
import com.norlatra.video.event.EventBusManager;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class FontSetttingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.font_tip_text)
    AppCompatTextView mFontTipText;
    @BindView(R.id.font_dot_layout)
    LinearLayout mFontDotLayout;
    @BindView(R.id.font_small_text)
    AppCompatTextView mFontSmallText;
    @BindView(R.id.font_normal_text)
    AppCompatTextView mFontNormalText;
    @BindView(R.id.font_large_text)
    AppCompatTextView mFontLargeText;
    @BindView(R.id.font_xlarge_text)
    AppCompatTextView mFontXlargeText;
    @BindView(R.id.font_text_layout)
    LinearLayout mFontTextLayout;
    @BindView(R.id.font_setting_progress)
    SeekBar mFontSettingProgress;

    /**
     * A quarter of the dot row's width in pixels; stays 0 until the posted measurement runs, so
     * drag releases are ignored before then.
     */
    private int fontStepWidth;
    /**
     * Half of fontStepWidth, used to aim the thumb at the middle of a quarter.
     */
    private int halfFontStep;
    private int currentProgress;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_setting);

        ButterKnife.bind(this);

        setupDefaultToolbar();

        mFontSmallText.setOnClickListener(this);
        mFontNormalText.setOnClickListener(this);
        mFontLargeText.setOnClickListener(this);
        mFontXlargeText.setOnClickListener(this);

        toolbar.setTitle("字体大小调整");
        // Posted so it runs after layout, when getWidth is no longer 0. For a width of 800 the
        // step is 200, the half step 100 and the bar's max 800.
        mFontDotLayout.post(new Runnable() {
            @Override public void run() {
                int layoutWidth = mFontDotLayout.getWidth();
                fontStepWidth = layoutWidth / 4;
                halfFontStep=fontStepWidth/2;
                mFontSettingProgress.setMax(layoutWidth);
                int theme = MyApplication.getThemeTextSize();
                // Restores the saved level with fromUser false, so opening the screen posts no
                // DataEvent.
                applyFontLevel(theme, false);
                currentProgress = mFontSettingProgress.getProgress();
            }
        });
        mFontSettingProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                // Without this guard a release before measurement would divide by a zero step
                // below.
                if (fontStepWidth > 0) {
                    int progress = seekBar.getProgress();
                    Logger.tag("Activity").log("onProgressChanged::progress=" + progress);
                    // Maps the release position to a level by quarters. With step 200: progress
                    // 150 or exactly 200 gives 0, 350 gives 1, 799 gives 3, and 800 gives 4 before
                    // the clamp below.
                    int theme = (progress - fontStepWidth) <= 0 ? 0 : (progress / fontStepWidth);
                    if (theme > 3) theme = 3;
                    Logger.tag("Activity").log("onProgressChanged::theme=" + theme);
                    applyFontLevel(theme, true);
                }

            }
        });
    }

    /**
     * fromUser is true only for user actions. Those also post a DataEvent so other listeners
     * pick up the new size. Restoring the saved level on start posts nothing.
     */
    private void applyFontLevel(int level, boolean fromUser) {
        if (fromUser) {
            showFontLevel(level);
            EventBusManager.getInstance().post(new DataEvent());
        } else {
            showFontLevel(level);
        }
    }

    /**
     * The saved value is written first, then all four labels are reset to grey before one is
     * highlighted, so only the current level stays red. A level outside 0 to 3 is still saved but
     * leaves every label grey and the thumb where it was.
     */
    private void showFontLevel(int level) {
        MyApplication.setThemeTextSize(level);
        int themeColor = Color.parseColor("#444444");
        mFontSmallText.setTextColor(themeColor);
        mFontNormalText.setTextColor(themeColor);
        mFontLargeText.setTextColor(themeColor);
        mFontXlargeText.setTextColor(themeColor);
        if (level == 0) {
            // Each level aims at the middle of its quarter and shifts by the thumb offset: the
            // full offset back for 0, half back for 1, half forward for 2, the full offset forward
            // for 3. With step 200 and offset 20, level 2 gives 400 + 100 + 10 = 510.
            currentProgress = halfFontStep-mFontSettingProgress.getThumbOffset();
            mFontSettingProgress.setProgress(currentProgress);
            mFontTipText.setTextSize(16);
            mFontSmallText.setTextColor(Color.parseColor("#fe2537"));
        } else if (level == 1) {
            currentProgress = fontStepWidth + halfFontStep-mFontSettingProgress.getThumbOffset()/2;
            mFontSettingProgress.setProgress(currentProgress);
            mFontTipText.setTextSize(18);
            mFontNormalText.setTextColor(Color.parseColor("#fe2537"));
        } else if (level == 2) {
            currentProgress = fontStepWidth * 2 + halfFontStep+mFontSettingProgress.getThumbOffset()/2;
            mFontSettingProgress.setProgress(currentProgress);
            mFontTipText.setTextSize(20);
            mFontLargeText.setTextColor(Color.parseColor("#fe2537"));
        } else if (level == 3) {
            currentProgress = fontStepWidth * 3 + halfFontStep+mFontSettingProgress.getThumbOffset();
            mFontSettingProgress.setProgress(currentProgress);
            mFontTipText.setTextSize(22);
            mFontXlargeText.setTextColor(Color.parseColor("#fe2537"));
        }
    }

    @Override public void onFontChange(DataEvent event) {

    }

    @Override public void onClick(View v) {
        // The small, normal, large and extra-large labels map to levels 0 to 3, and each tap
        // counts as a user choice that posts a DataEvent.
        if (v == mFontSmallText) {
            applyFontLevel(0, true);
        } else if (v == mFontNormalText) {
            applyFontLevel(1, true);
        } else if (v == mFontLargeText) {
            applyFontLevel(2, true);
        } else if (v == mFontXlargeText) {
            applyFontLevel(3, true);
        }
    }

    /**
     * Analytics page tracking keyed by the activity's simple class name; onResume starts the page
     * and this ends it.
     */
    @Override protected void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override protected void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
    }
}
