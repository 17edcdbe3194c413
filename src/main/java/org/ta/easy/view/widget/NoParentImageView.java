package org.ta.easy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that does not take the pressed state from its pressed parent. */
public class NoParentImageView extends AppCompatImageView {

    public NoParentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) return;
        super.setPressed(pressed);
    }
}
