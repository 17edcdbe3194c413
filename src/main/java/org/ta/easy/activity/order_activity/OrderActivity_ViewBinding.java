/*
 * Binds the views of an order screen into fields of OrderActivity and sends taps on thirteen of
 * them to its handler methods. The constructor looks up each view by resource ID under a source
 * view and casts it to the field's type. For each clickable view it installs a debounced click
 * listener that calls the matching method on the target. Each clickable view is also kept in a
 * private field of this binding so that unbind can later remove its listener. unbind undoes the
 * work: it drops the target, nulls every bound field and clears each listener, and it can succeed
 * only once per instance.
 */
package org.ta.easy.activity.order_activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ta.easy.R;

public class OrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null here as proof that the bindings
   * were already cleared.
   */
  private OrderActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view. Each ...ClickView field
   * below follows the same pattern: it is set once in the constructor and nulled in unbind.
   */
  private View adressLinearClickView;

  private View circlePlusAddAdrClickView;

  private View addAdressClickView;

  private View proporseLinearClickView;

  private View linearCommentClickView;

  private View linearAdditionalClickView;

  private View linearOrderTypeClickView;

  private View linearPreOrdreClickView;

  private View createOrderButtonClickView;

  private View chooseCarButtonClickView;

  private View buttonbacklinClickView;

  private View imageAddAdressClickView;

  private View butAddAdressInfoClickView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. If it is not, the first required lookup throws.
   */
  public OrderActivity_ViewBinding(OrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing ID, or a view of the wrong class, throws an
   * IllegalStateException whose message is built from the description string. Fields assigned
   * before the failure stay set. The source can be any view that contains these IDs, not only the
   * decor view.
   */
  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up untyped first, so that the same object can be cast into the field and
    // also saved for listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.adress_linear, "field 'adressLinear' and method 'onClick_Adres_Lin'");
    target.adressLinear = Utils.castView(view, R.id.adress_linear, "field 'adressLinear'", LinearLayout.class);
    adressLinearClickView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still being handled, so a quick double tap runs the handler once. The clicked view passed as
    // p0 is not forwarded to the handler here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Adres_Lin();
      }
    });
    // Display-only views are bound with a single typed lookup and get no listener, so unbind only
    // has to null their field.
    target.start_road = Utils.findRequiredViewAsType(source, R.id.start_position_order, "field 'start_road'", TextView.class);
    view = Utils.findRequiredView(source, R.id.circle_plus_add_adr, "field 'circle_plus_add_adr' and method 'onClick_circle_plus_add_adr'");
    target.circle_plus_add_adr = Utils.castView(view, R.id.circle_plus_add_adr, "field 'circle_plus_add_adr'", LinearLayout.class);
    circlePlusAddAdrClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_circle_plus_add_adr();
      }
    });
    target.stop_road = Utils.findRequiredViewAsType(source, R.id.stop_position_order, "field 'stop_road'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_adress, "field 'add_adress' and method 'onClick_add_adress'");
    target.add_adress = Utils.castView(view, R.id.add_adress, "field 'add_adress'", LinearLayout.class);
    addAdressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_add_adress();
      }
    });
    target.progressBar_tariff = Utils.findRequiredViewAsType(source, R.id.progressBar_tariff, "field 'progressBar_tariff'", ProgressBar.class);
    // Both the tariff list and the later recyclerView are required RecyclerViews, bound under
    // different IDs, so the layout must contain both.
    target.rec_trlistinfo = Utils.findRequiredViewAsType(source, R.id.tarrif_info_list, "field 'rec_trlistinfo'", RecyclerView.class);
    target.text_proporse_price = Utils.findRequiredViewAsType(source, R.id.text_proporse_price, "field 'text_proporse_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.proporse_linear, "field 'proporse_price_but' and method 'onClick_proporse_linear'");
    target.proporse_price_but = Utils.castView(view, R.id.proporse_linear, "field 'proporse_price_but'", LinearLayout.class);
    proporseLinearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_proporse_linear();
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_comment, "field 'lin_comment' and method 'onClick_linear_comment'");
    target.lin_comment = Utils.castView(view, R.id.linear_comment, "field 'lin_comment'", LinearLayout.class);
    linearCommentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_linear_comment();
      }
    });
    target.comment_add = Utils.findRequiredViewAsType(source, R.id.comment_add, "field 'comment_add'", TextView.class);
    target.imageView9 = Utils.findRequiredViewAsType(source, R.id.imageView9, "field 'imageView9'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.linear_additional, "field 'lin_additional' and method 'onClick_linear_additional'");
    target.lin_additional = Utils.castView(view, R.id.linear_additional, "field 'lin_additional'", LinearLayout.class);
    linearAdditionalClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_linear_additional();
      }
    });
    target.text_additional = Utils.findRequiredViewAsType(source, R.id.text_additionall, "field 'text_additional'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_order_type, "field 'lin_order_type' and method 'onClick_linear_order_type'");
    target.lin_order_type = Utils.castView(view, R.id.linear_order_type, "field 'lin_order_type'", LinearLayout.class);
    linearOrderTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_linear_order_type();
      }
    });
    target.text_type_cash = Utils.findRequiredViewAsType(source, R.id.text_type_cash, "field 'text_type_cash'", TextView.class);
    target.default_card = Utils.findRequiredViewAsType(source, R.id.default_card, "field 'default_card'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_pre_ordre, "field 'lin_pre_ordre' and method 'onClick_linear_pre_ordre'");
    target.lin_pre_ordre = Utils.castView(view, R.id.linear_pre_ordre, "field 'lin_pre_ordre'", LinearLayout.class);
    linearPreOrdreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_linear_pre_ordre();
      }
    });
    target.lin2 = Utils.findRequiredViewAsType(source, R.id.lin2, "field 'lin2'", LinearLayout.class);
    target.text_preOrder = Utils.findRequiredViewAsType(source, R.id.text_preOrder, "field 'text_preOrder'", TextView.class);
    target.cr_but_lin = Utils.findRequiredViewAsType(source, R.id.cr_but_lin, "field 'cr_but_lin'", LinearLayout.class);
    // create_order_button is cast to Button, while most clickable targets here are LinearLayouts.
    // A layout that declares a different view class at this ID fails the cast at bind time.
    view = Utils.findRequiredView(source, R.id.create_order_button, "field 'create_order_button' and method 'onClick_create_order_button'");
    target.create_order_button = Utils.castView(view, R.id.create_order_button, "field 'create_order_button'", Button.class);
    createOrderButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_create_order_button();
      }
    });
    target.ch_but_lin = Utils.findRequiredViewAsType(source, R.id.ch_but_lin, "field 'ch_but_lin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.choose_car_button, "field 'ch_car_but' and method 'onClick_choose_car_button'");
    target.ch_car_but = Utils.castView(view, R.id.choose_car_button, "field 'ch_car_but'", Button.class);
    chooseCarButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_choose_car_button();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonbacklin, "field 'buttonbacklin' and method 'onClick_buttonbacklin'");
    target.buttonbacklin = Utils.castView(view, R.id.buttonbacklin, "field 'buttonbacklin'", LinearLayout.class);
    buttonbacklinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_buttonbacklin();
      }
    });
    // The handler name differs from the field name. The description string names both, so a lookup
    // error points at the right member.
    view = Utils.findRequiredView(source, R.id.imageAddAdress, "field 'imageAddAdress' and method 'initClickEditAdress'");
    target.imageAddAdress = Utils.castView(view, R.id.imageAddAdress, "field 'imageAddAdress'", ImageView.class);
    imageAddAdressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initClickEditAdress();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    // Bound as a plain View with no cast, so a view of any class at these IDs satisfies the
    // binding.
    target.order_layout1 = Utils.findRequiredView(source, R.id.order_layout1, "field 'order_layout1'");
    target.order_layout2 = Utils.findRequiredView(source, R.id.order_layout2, "field 'order_layout2'");
    view = Utils.findRequiredView(source, R.id.but_add_adress_info, "field 'but_add_adress_info' and method 'Click_but_add_adress_info'");
    target.but_add_adress_info = Utils.castView(view, R.id.but_add_adress_info, "field 'but_add_adress_info'", Button.class);
    butAddAdressInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click_but_add_adress_info();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is cleared, so the lines below can still reach
    // the activity's members.
    OrderActivity target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views. After this, any code in the
    // activity that reads these fields sees null.
    target.adressLinear = null;
    target.start_road = null;
    target.circle_plus_add_adr = null;
    target.stop_road = null;
    target.add_adress = null;
    target.progressBar_tariff = null;
    target.rec_trlistinfo = null;
    target.text_proporse_price = null;
    target.proporse_price_but = null;
    target.lin_comment = null;
    target.comment_add = null;
    target.imageView9 = null;
    target.lin_additional = null;
    target.text_additional = null;
    target.lin_order_type = null;
    target.text_type_cash = null;
    target.default_card = null;
    target.lin_pre_ordre = null;
    target.lin2 = null;
    target.text_preOrder = null;
    target.cr_but_lin = null;
    target.create_order_button = null;
    target.ch_but_lin = null;
    target.ch_car_but = null;
    target.buttonbacklin = null;
    target.imageAddAdress = null;
    target.recyclerView = null;
    target.order_layout1 = null;
    target.order_layout2 = null;
    target.but_add_adress_info = null;

    // Each anonymous listener holds the target activity. Removing the listeners keeps the views
    // from keeping the activity reachable. The saved ...ClickView references exist only for this
    // step and are dropped right after.
    adressLinearClickView.setOnClickListener(null);
    adressLinearClickView = null;
    circlePlusAddAdrClickView.setOnClickListener(null);
    circlePlusAddAdrClickView = null;
    addAdressClickView.setOnClickListener(null);
    addAdressClickView = null;
    proporseLinearClickView.setOnClickListener(null);
    proporseLinearClickView = null;
    linearCommentClickView.setOnClickListener(null);
    linearCommentClickView = null;
    linearAdditionalClickView.setOnClickListener(null);
    linearAdditionalClickView = null;
    linearOrderTypeClickView.setOnClickListener(null);
    linearOrderTypeClickView = null;
    linearPreOrdreClickView.setOnClickListener(null);
    linearPreOrdreClickView = null;
    createOrderButtonClickView.setOnClickListener(null);
    createOrderButtonClickView = null;
    chooseCarButtonClickView.setOnClickListener(null);
    chooseCarButtonClickView = null;
    buttonbacklinClickView.setOnClickListener(null);
    buttonbacklinClickView = null;
    imageAddAdressClickView.setOnClickListener(null);
    imageAddAdressClickView = null;
    butAddAdressInfoClickView.setOnClickListener(null);
    butAddAdressInfoClickView = null;
  }
}
