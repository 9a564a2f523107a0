/*
 * Click handler that, when the row's page fragment exists, refreshes that page with true and then
 * updates the shared pager.
 */
package app.document;

import android.view.View;

public final class ActionClickListener
  implements View.OnClickListener{
  public final FormFieldRow form;
  public ActionClickListener(FormFieldRow form){
    this.form = form;
  }
  @Override
  public final void onClick(View v) {
      PageFragment pr = form.page;
      if(pr != null){
        pr.refresh(true);
        PageFragment.pager.update();
      }
  }

}
