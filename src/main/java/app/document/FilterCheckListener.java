/*
 * Checkbox listener that restyles the toggled box and then rewrites the row spec's default value.
 * The new value is the texts of all checked boxes in the row's group, in child order, joined by
 * semicolons.
 */
package app.document;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.document.forms.FormDefinitions;

public final class FilterCheckListener
  implements CompoundButton.OnCheckedChangeListener {

    public final FormFieldRow form;

    public FilterCheckListener(FormFieldRow form) {
        this.form = form;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

      if(isChecked){
        buttonView.setTypeface(AppState.regularTypeface);
      } else {
        buttonView.setTypeface(AppState.boldTypeface);
      }

      String checkedTexts = "";

      ViewGroup checkGroup = form.checkGroup;
      FormDefinitions.FieldSpec spec = form.spec;
      spec.defaultValue = checkedTexts;
      // joins the texts of all checked boxes with ';'
      for (int i = 0; i < checkGroup.getChildCount(); i++) {
        CheckBox checkBox = (CheckBox) checkGroup.getChildAt(i);
        if (checkBox.isChecked()) {
          if(!checkedTexts.isEmpty()) checkedTexts += ";";
          checkedTexts = checkedTexts + checkBox.getText().toString();
        }
      }
      // With boxes A, B and C where A and C are checked, this stores "A;C"; with none checked it
      // stores an empty string.
      spec.defaultValue = checkedTexts;

    }

}
