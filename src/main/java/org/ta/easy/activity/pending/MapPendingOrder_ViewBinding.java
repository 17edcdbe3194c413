/*
 * Binds the views of a pending-order layout into fields of MapPendingOrder. It wires two debounced
 * click handlers and five raw touch handlers to methods on the target. The constructor does every
 * required, type-checked lookup against a source view. The views that receive listeners are also
 * kept in private fields of this binding. unbind nulls every field on the target and detaches
 * those listeners, and a second call throws.
 */
package org.ta.easy.activity.pending;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import org.ta.easy.R;

public class MapPendingOrder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value here marks the binding as already released.
   */
  private MapPendingOrder target;

  private View cancelClickView;

  private View shareClickView;

  /**
   * Touch views are tracked apart from click views because unbind must clear them with
   * setOnTouchListener instead of setOnClickListener.
   */
  private View lPlus5TouchView;

  private View lPlus10TouchView;

  private View lPlus20TouchView;

  private View lPlusTextTouchView;

  private View lRingTouchView;

  /**
   * Searches from the window's decor view, so the activity's content must be inflated before this
   * binding is made.
   */
  public MapPendingOrder_ViewBinding(MapPendingOrder target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapPendingOrder_ViewBinding(final MapPendingOrder target, View source) {
    this.target = target;

    View view;
    // A missing ID, or a view that is not a FrameLayout, throws IllegalStateException and aborts
    // construction. Fields bound before the failure stay set.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancel'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    // Unlike share, onCancel receives the tapped view itself as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    target.text_tariff = Utils.findRequiredViewAsType(source, R.id.text_tariff, "field 'text_tariff'", TextView.class);
    target.driver_layout = Utils.findRequiredViewAsType(source, R.id.driver_layout, "field 'driver_layout'", LinearLayout.class);
    target.ch_price_layout = Utils.findRequiredViewAsType(source, R.id.ch_price_layout, "field 'ch_price_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'share'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", LinearLayout.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    target.text_searching_start = Utils.findRequiredViewAsType(source, R.id.text_searching_start, "field 'text_searching_start'", TextView.class);
    target.pay_type = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'pay_type'", TextView.class);
    target.textView16 = Utils.findRequiredViewAsType(source, R.id.textView16, "field 'textView16'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.car_number = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'car_number'", TextView.class);
    target.car_type_tariff = Utils.findRequiredViewAsType(source, R.id.car_type_tariff, "field 'car_type_tariff'", TextView.class);
    target.driver_car = Utils.findRequiredViewAsType(source, R.id.driver_car, "field 'driver_car'", ImageView.class);
    target.driver_img = Utils.findRequiredViewAsType(source, R.id.driver_img, "field 'driver_img'", ImageView.class);
    target.imageView22 = Utils.findRequiredViewAsType(source, R.id.imageView22, "field 'imageView22'", ImageView.class);
    target.status_image = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'status_image'", ImageView.class);
    target.curency = Utils.findRequiredViewAsType(source, R.id.curency, "field 'curency'", TextView.class);
    target.namedriver = Utils.findRequiredViewAsType(source, R.id.namedriver, "field 'namedriver'", TextView.class);
    target.textView28 = Utils.findRequiredViewAsType(source, R.id.textView28, "field 'textView28'", TextView.class);
    target.text20 = Utils.findRequiredViewAsType(source, R.id.text20, "field 'text20'", TextView.class);
    target.text5 = Utils.findRequiredViewAsType(source, R.id.text5, "field 'text5'", TextView.class);
    target.text10 = Utils.findRequiredViewAsType(source, R.id.text10, "field 'text10'", TextView.class);
    target.tripstext = Utils.findRequiredViewAsType(source, R.id.tripstext, "field 'tripstext'", TextView.class);
    target.star_text = Utils.findRequiredViewAsType(source, R.id.star_text, "field 'star_text'", TextView.class);
    target.viewtouched = Utils.findRequiredViewAsType(source, R.id.viewtouched, "field 'viewtouched'", LinearLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    target.sharelinear = Utils.findRequiredViewAsType(source, R.id.sharelinear, "field 'sharelinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.l_plus_5, "field 'l_plus_5' and method 'on_l_plus_5'");
    target.l_plus_5 = Utils.castView(view, R.id.l_plus_5, "field 'l_plus_5'", LinearLayout.class);
    lPlus5TouchView = view;
    // A touch listener, unlike a click listener, hands the handler every MotionEvent of the
    // gesture, such as press, move and release, and not only a completed tap. No debouncing
    // applies.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.on_l_plus_5(p0, p1);
        // Returning true marks every event as consumed, so the view's own onTouchEvent never runs:
        // the view gets no pressed state or click dispatch. Whatever on_l_plus_5 returns or
        // decides, the event counts as consumed, so the handler must deal with the whole gesture
        // itself.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.l_plus_10, "field 'l_plus_10' and method 'on_l_plus_10'");
    target.l_plus_10 = Utils.castView(view, R.id.l_plus_10, "field 'l_plus_10'", LinearLayout.class);
    lPlus10TouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.on_l_plus_10(p0, p1);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.l_plus_20, "field 'l_plus_20' and method 'on_l_plus_20'");
    target.l_plus_20 = Utils.castView(view, R.id.l_plus_20, "field 'l_plus_20'", LinearLayout.class);
    lPlus20TouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.on_l_plus_20(p0, p1);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.l_plus_text, "field 'l_plus_text' and method 'on_l_plus_text'");
    target.l_plus_text = Utils.castView(view, R.id.l_plus_text, "field 'l_plus_text'", LinearLayout.class);
    lPlusTextTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.on_l_plus_text(p0, p1);
        return true;
      }
    });
    target.dashed_line = Utils.findRequiredViewAsType(source, R.id.dashed_line, "field 'dashed_line'", LinearLayout.class);
    target.extra_layout = Utils.findRequiredViewAsType(source, R.id.extra_layout, "field 'extra_layout'", LinearLayout.class);
    target.extra_line = Utils.findRequiredViewAsType(source, R.id.extra_line, "field 'extra_line'", LinearLayout.class);
    target.cancel_line = Utils.findRequiredViewAsType(source, R.id.cancel_line, "field 'cancel_line'", LinearLayout.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
    target.adresslsit = Utils.findRequiredViewAsType(source, R.id.adresslsit, "field 'adresslsit'", RecyclerView.class);
    // l_ring is a FrameLayout, unlike the LinearLayout targets above, but it is wired the same
    // way, with a touch listener that always consumes the event.
    view = Utils.findRequiredView(source, R.id.l_ring, "field 'l_ring' and method 'on_l_ring'");
    target.l_ring = Utils.castView(view, R.id.l_ring, "field 'l_ring'", FrameLayout.class);
    lRingTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.on_l_ring(p0, p1);
        return true;
      }
    });
    // Library view classes are cast like platform ones, so the layout must declare these exact
    // types at these IDs or binding fails.
    target.img_drver_car = Utils.findRequiredViewAsType(source, R.id.img_drver_car, "field 'img_drver_car'", EasyFlipView.class);
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flex, "field 'flexboxLayout'", FlexboxLayout.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is cleared, so the rest of the method can still
    // reach the activity's fields.
    MapPendingOrder target = this.target;
    // A repeated call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the activity's references to the views. Later reads from the
    // activity see null.
    target.mContainer = null;
    target.cancel = null;
    target.text_tariff = null;
    target.driver_layout = null;
    target.ch_price_layout = null;
    target.share = null;
    target.text_searching_start = null;
    target.pay_type = null;
    target.textView16 = null;
    target.price = null;
    target.car_number = null;
    target.car_type_tariff = null;
    target.driver_car = null;
    target.driver_img = null;
    target.imageView22 = null;
    target.status_image = null;
    target.curency = null;
    target.namedriver = null;
    target.textView28 = null;
    target.text20 = null;
    target.text5 = null;
    target.text10 = null;
    target.tripstext = null;
    target.star_text = null;
    target.viewtouched = null;
    target.main = null;
    target.sharelinear = null;
    target.l_plus_5 = null;
    target.l_plus_10 = null;
    target.l_plus_20 = null;
    target.l_plus_text = null;
    target.dashed_line = null;
    target.extra_layout = null;
    target.extra_line = null;
    target.cancel_line = null;
    target.progressBar2 = null;
    target.adresslsit = null;
    target.l_ring = null;
    target.img_drver_car = null;
    target.flexboxLayout = null;

    // Click and touch listeners are cleared with their matching setters, which drops the listener
    // objects that hold the activity. The saved view references are then nulled as well.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    lPlus5TouchView.setOnTouchListener(null);
    lPlus5TouchView = null;
    lPlus10TouchView.setOnTouchListener(null);
    lPlus10TouchView = null;
    lPlus20TouchView.setOnTouchListener(null);
    lPlus20TouchView = null;
    lPlusTextTouchView.setOnTouchListener(null);
    lPlusTextTouchView = null;
    lRingTouchView.setOnTouchListener(null);
    lRingTouchView = null;
  }
}
