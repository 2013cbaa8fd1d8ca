package de.vw.exam.shared.common.types;

/** A mutable boolean, e.g. for results set inside lambdas or anonymous classes. */
public class BooleanByRef {

  private boolean value;

  public BooleanByRef(boolean value) {
    this.value = value;
  }

  public void set(boolean value) {
    this.value = value;
  }

  public boolean toBoolean() {
    return value;
  }
}
