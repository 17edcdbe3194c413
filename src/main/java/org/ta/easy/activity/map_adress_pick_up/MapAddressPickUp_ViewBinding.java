/*
 * Connects the views of a MapAddressPickUp screen to that activity's fields and click handlers,
 * and later releases them. The constructor looks up each view by resource id under a root view,
 * stores it in the matching activity field and, for each of twelve clickable views, keeps its own
 * reference and installs a listener that calls one activity method. unbind clears the activity
 * fields, then removes every listener and drops its own references, so the views no longer point
 * back at the activity. unbind works once per instance; a second call throws.
 */
package org.ta.easy.activity.map_adress_pick_up;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import org.ta.easy.R;

/**
 * Holds the bound activity plus one reference per view that got a click listener, because unbind
 * needs those views again to detach the listeners.
 */
public class MapAddressPickUp_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here is how a repeated unbind is detected.
   */
  private MapAddressPickUp target;

  /**
   * Each *ClickView field is the same view object that was stored in the matching activity field;
   * it is kept here so the listener can be removed even after that field is nulled.
   */
  private View btnActionClickView;

  private View searchLinClickView;

  private View satrtlinClickView;

  private View aboutClickView;

  private View gpsButtonClickView;

  private View operatorClickView;

  private View imgMyLocClickView;

  private View homeClickView;

  private View portfolioClickView;

  private View adress1ClickView;

  private View adress2ClickView;

  private View butAddAdressInfo2ClickView;

  /**
   * The search root is the window's decor view, so this only succeeds once the activity's content
   * view is in place; otherwise the first required lookup throws.
   */
  public MapAddressPickUp_ViewBinding(MapAddressPickUp target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If an id is missing under source or a view is not the expected class, ButterKnife's Utils
   * throws IllegalStateException carrying the description string. Fields assigned before that
   * point stay set.
   */
  public MapAddressPickUp_ViewBinding(final MapAddressPickUp target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the error message when the lookup fails, naming both
    // the field and the handler that depend on this view.
    view = Utils.findRequiredView(source, R.id.btnAction, "field 'mAction' and method 'ClickBtnAction'");
    target.mAction = Utils.castView(view, R.id.btnAction, "field 'mAction'", Button.class);
    btnActionClickView = view;
    // ButterKnife's DebouncingOnClickListener calls doClick only when no other debounced click is
    // in progress, so a fast double tap runs ClickBtnAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBtnAction();
      }
    });
    // Views with no click handler are looked up and cast in one call and get no *ClickView field,
    // so unbind has no listener to remove for them.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigationView'", NavigationView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search_lin, "field 'search_lin' and method 'Clicksearch_lin'");
    target.search_lin = Utils.castView(view, R.id.search_lin, "field 'search_lin'", LinearLayout.class);
    searchLinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clicksearch_lin();
      }
    });
    view = Utils.findRequiredView(source, R.id.satrtlin, "field 'satrtlin' and method 'ClickSatrtlin'");
    target.satrtlin = Utils.castView(view, R.id.satrtlin, "field 'satrtlin'", LinearLayout.class);
    satrtlinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickSatrtlin();
      }
    });
    target.helpful = Utils.findRequiredViewAsType(source, R.id.helpful, "field 'helpful'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'ClickAbout'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", LinearLayout.class);
    aboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.gpsButton, "field 'gpsButton' and method 'ClickGpsButton'");
    target.gpsButton = Utils.castView(view, R.id.gpsButton, "field 'gpsButton'", ImageView.class);
    gpsButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickGpsButton();
      }
    });
    target.textfinish = Utils.findRequiredViewAsType(source, R.id.textfinish, "field 'textfinish'", TextView.class);
    target.copyright = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'copyright'", TextView.class);
    view = Utils.findRequiredView(source, R.id.operator, "field 'operator' and method 'ClickOperator'");
    target.operator = Utils.castView(view, R.id.operator, "field 'operator'", LinearLayout.class);
    operatorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickOperator();
      }
    });
    target.textstart = Utils.findRequiredViewAsType(source, R.id.textstart, "field 'textstart'", TextView.class);
    target.finish_city = Utils.findRequiredViewAsType(source, R.id.finish_city, "field 'finish_city'", TextView.class);
    target.startrcity = Utils.findRequiredViewAsType(source, R.id.startrcity, "field 'startrcity'", TextView.class);
    target.company_name = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'company_name'", TextView.class);
    // Clicks on img_my_loc are routed to ClickTextstart, as the description string also states;
    // the handler name does not follow the field name here.
    view = Utils.findRequiredView(source, R.id.img_my_loc, "field 'img_my_loc' and method 'ClickTextstart'");
    target.img_my_loc = Utils.castView(view, R.id.img_my_loc, "field 'img_my_loc'", ImageView.class);
    imgMyLocClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickTextstart();
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'Clickhome_v'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", ImageView.class);
    homeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clickhome_v();
      }
    });
    view = Utils.findRequiredView(source, R.id.portfolio, "field 'portfolio' and method 'Click_portfolio'");
    target.portfolio = Utils.castView(view, R.id.portfolio, "field 'portfolio'", ImageView.class);
    portfolioClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click_portfolio();
      }
    });
    view = Utils.findRequiredView(source, R.id.adress1, "field 'Adress1' and method 'Click_adress1'");
    target.Adress1 = Utils.castView(view, R.id.adress1, "field 'Adress1'", Button.class);
    adress1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click_adress1();
      }
    });
    view = Utils.findRequiredView(source, R.id.adress2, "field 'Adress2' and method 'Click_adress2'");
    target.Adress2 = Utils.castView(view, R.id.adress2, "field 'Adress2'", Button.class);
    adress2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click_adress2();
      }
    });
    view = Utils.findRequiredView(source, R.id.but_add_adress_info2, "field 'but_add_adress_info2' and method 'ClickBut_add_adress_info2'");
    target.but_add_adress_info2 = Utils.castView(view, R.id.but_add_adress_info2, "field 'but_add_adress_info2'", Button.class);
    butAddAdressInfo2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBut_add_adress_info2();
      }
    });
    // Last lookup and another view with no listener; if its id is missing, every earlier field and
    // listener is already set when the exception is thrown.
    target.lin_drop_off = Utils.findRequiredViewAsType(source, R.id.lin_drop_off, "field 'lin_drop_off'", LinearLayout.class);
  }

  /**
   * Must run only after a successful constructor, since it dereferences each *ClickView field
   * without a null check.
   */
  @Override
  public void unbind() {
    MapAddressPickUp target = this.target;
    // Checked before anything is cleared, so a repeated call fails fast instead of nulling fields
    // a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 23 activity fields the constructor assigned, so the activity stops referencing the
    // view tree.
    target.mAction = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.container = null;
    target.search_lin = null;
    target.satrtlin = null;
    target.helpful = null;
    target.about = null;
    target.gpsButton = null;
    target.textfinish = null;
    target.copyright = null;
    target.operator = null;
    target.textstart = null;
    target.finish_city = null;
    target.startrcity = null;
    target.company_name = null;
    target.img_my_loc = null;
    target.home = null;
    target.portfolio = null;
    target.Adress1 = null;
    target.Adress2 = null;
    target.but_add_adress_info2 = null;
    target.lin_drop_off = null;

    // Each anonymous listener captures target. Clearing the listener breaks the view-to-activity
    // link, and nulling the field drops this object's reference to the view.
    btnActionClickView.setOnClickListener(null);
    btnActionClickView = null;
    searchLinClickView.setOnClickListener(null);
    searchLinClickView = null;
    satrtlinClickView.setOnClickListener(null);
    satrtlinClickView = null;
    aboutClickView.setOnClickListener(null);
    aboutClickView = null;
    gpsButtonClickView.setOnClickListener(null);
    gpsButtonClickView = null;
    operatorClickView.setOnClickListener(null);
    operatorClickView = null;
    imgMyLocClickView.setOnClickListener(null);
    imgMyLocClickView = null;
    homeClickView.setOnClickListener(null);
    homeClickView = null;
    portfolioClickView.setOnClickListener(null);
    portfolioClickView = null;
    adress1ClickView.setOnClickListener(null);
    adress1ClickView = null;
    adress2ClickView.setOnClickListener(null);
    adress2ClickView = null;
    butAddAdressInfo2ClickView.setOnClickListener(null);
    butAddAdressInfo2ClickView = null;
  }
}
