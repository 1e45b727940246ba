/*
 * Shows a location as a title line and a secondary address line beside an icon. The content comes
 * from an Address, from an OrgLocation, or from a none placeholder that hides the address line.
 * Theme changes style both text views from the theme's device text styles and size the icon to
 * match the title.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.StringRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.styles.TextStyle;

public class LocationLayout extends ConstraintLayout implements ThemeChangeListener {

  private ThemedTextView titleView;
  private ThemedTextView addressView;
  private IconView iconView;

  private String themeName;

  public LocationLayout(Context context) {
    super(context);
    init(context);
  }

  public LocationLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(LayoutRes.location_layout, this);

    titleView = findViewById(ViewIds.title);
    addressView = findViewById(ViewIds.address);
    iconView = findViewById(ViewIds.icon);
  }

  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    // Only this view's own state is restored; the child views are skipped.
    dispatchThawSelfOnly(container);
  }

  @Override
  protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    dispatchFreezeSelfOnly(container);
  }

  @Override
  public void onThemeChanged(AppTheme theme) {
    // Restyles only when the theme name differs; init applies no theme, so themeName stays null
    // until the first call.
    if (themeName == null || !themeName.equals(theme.getName())) {
      themeName = theme.getName();
      TextStyle textStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
      titleView.applyThemedStyle(theme, textStyle);
      addressView.applyThemedStyleByName(theme, theme.devices.getDescriptionTextStyle());
      // getTextSize returns pixels, so the icon is set in px to match the title's size, and its
      // line spacing is copied too.
      iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize());
      iconView.setLineSpacing(titleView.getLineSpacingExtra(), titleView.getLineSpacingMultiplier());
    }
  }

  public String getThemeName() {
    return themeName;
  }

  public void setAddress(Address address) {
    titleView.setText(address.getStreetAddress());
    addressView.setText(address.toFormattedString(false));
    // Made visible again here because showNone hides it.
    addressView.setVisibility(VISIBLE);
  }

  public void setOrgLocation(OrgLocation orgLocation) {
    titleView.setText(orgLocation.getName());
    addressView.setText(orgLocation.toFormattedString());
    addressView.setVisibility(VISIBLE);
  }

  public void showNone() {
    // The title shows the none string and the address line is removed from the layout.
    titleView.setText(StringRes.none);
    addressView.setVisibility(GONE);
  }
}
