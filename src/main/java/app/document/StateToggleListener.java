/*
 * Switch listener that stores "on" or an empty string as the row spec's default value. It then
 * calls the row page's refresh with false and updates the shared pager.
 */
package app.document;

import android.widget.CompoundButton;

public final class StateToggleListener
  implements CompoundButton.OnCheckedChangeListener {

  public final FormFieldRow form;

  public StateToggleListener(FormFieldRow form) {
    this.form = form;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if(isChecked){
      form.spec.defaultValue = "on";
    } else {
      form.spec.defaultValue = "";
    }
    form.page.refresh(false);
    PageFragment.pager.update();

  }
}
