/*
 * Watches the code field and enables the submit button only while the field holds at least one
 * character; the before- and on-change callbacks do nothing.
 */
package com.elveza.android.choosestocks;

import android.text.Editable;
import android.text.TextWatcher;

class OpenExpeActivityA22$3
  implements TextWatcher
{
  final OpenExpeActivityA22 activity;

  OpenExpeActivityA22$3(OpenExpeActivityA22 paramOpenExpeActivityA22)
  {
    this.activity = paramOpenExpeActivityA22;
  }

  public void afterTextChanged(Editable paramEditable)
  {
    // Whitespace counts as input here, so the button can be enabled while the click handler, which
    // trims, still sees an empty code.
    if (paramEditable.length() > 0)
    {
      this.activity.submitButton.setEnabled(true);
      return;
    }

    this.activity.submitButton.setEnabled(false);
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
