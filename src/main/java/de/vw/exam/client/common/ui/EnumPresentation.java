package de.vw.exam.client.common.ui;

import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The labels under which the client shows enum literals.
 */
public final class EnumPresentation {

  private EnumPresentation() {
  }

  /** The label of the literal ("Operation implementation" for OPERATION_IMPLEMENTATION); "" for null. */
  public static String getLabel(Enumerator literal) {
    return EnumPresentationUtil.getEnglishText(literal);
  }
}
