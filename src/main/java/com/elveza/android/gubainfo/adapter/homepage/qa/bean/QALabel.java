/*
 * Holds the label names and an int type for a label row in the Q&A list. The constructor and
 * setter store the array reference as given, without copying it.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.bean;

public class QALabel {
  private String[] labelNames;
  private int type;

  public QALabel(String[] labelNames, int type) {
    this.labelNames = labelNames;
    this.type = type;
  }

  public String[] getLabelNames() {
    return labelNames;
  }

  public void setLabelNames(String[] labelNames) {
    this.labelNames = labelNames;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
