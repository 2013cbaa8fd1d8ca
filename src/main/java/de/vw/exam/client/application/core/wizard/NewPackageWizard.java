/*
 * Configures the generic simple-creation wizard for packages by supplying its banner image, the
 * PACKAGE element kind and a new package transfer object. It also returns true from
 * isAvailableOutsideModelDomain.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewSimpleWizard;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;

/**
 * A wizard to create a new Package.
 *
 */
public class NewPackageWizard
  extends AbstractEXAMNewSimpleWizard {

  @Override
  public ExamImageDescriptor getExamImageDescriptor() {
    return ImageConstants.WIZBAN_NEW_PACKAGE;
  }

  @Override
  public ElementKind getKindOfResourceToCreate() {
    return ElementKind.PACKAGE;
  }

  @Override
  public CreateElementTO createElement() {
    // Each call returns a new, empty transfer object.
    return CreateMeta.FACTORY.createCreatePackageTO();
  }

  @Override
  public boolean isAvailableOutsideModelDomain() {
    return true;
  }
}
