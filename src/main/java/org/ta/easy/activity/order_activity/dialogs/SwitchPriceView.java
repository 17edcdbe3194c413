package org.ta.easy.activity.order_activity.dialogs;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A price slider with its value shown above it. Values are in hundredths of the currency, moved
 * in steps between the limits that setRange gives.
 */
public class SwitchPriceView extends LinearLayout {

    public interface TextFormatter {
        String format(float value);
    }

    private final TextView mText;
    private final SeekBar mSeekBar;
    private TextFormatter mFormatter;
    private float mMin;
    private float mStep = 1;

    public SwitchPriceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(22);
        mSeekBar = new SeekBar(context);
        addView(mText);
        addView(mSeekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showValue();
    }

    public void setTextFormatter(TextFormatter formatter) {
        mFormatter = formatter;
        showValue();
    }

    /**
     * Limits, step and starting value, all in hundredths. The number of steps is rounded down (float
     * noise aside), so the top value stays within max.
     */
    public void setRange(float min, float max, float step, float value) {
        mMin = min;
        mStep = step > 0 ? step : 1;
        mSeekBar.setMax(Math.max(0, (int) Math.floor((max - min) / mStep + 1e-4)));
        mSeekBar.setProgress(Math.round((value - min) / mStep));
        showValue();
    }

    public float getCurrentValue() {
        return mMin + mSeekBar.getProgress() * mStep;
    }

    private void showValue() {
        float value = getCurrentValue();
        mText.setText(mFormatter == null ? String.valueOf(value) : Html.fromHtml(mFormatter.format(value)));
    }
}
