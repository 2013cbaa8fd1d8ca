/*
 * Reuses the platform's projects-import page unchanged, apart from an EXAM-specific title and
 * description; refreshing the project list for a path simply delegates to the superclass.
 */
package de.vw.exam.client.application.core.wizard;

import org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage;

@SuppressWarnings("restriction")
public class ExamProjectImportWizardPage extends WizardProjectsImportPage {

  public ExamProjectImportWizardPage() {
    super();
    setTitle("Import EXAM Projects");
    setDescription("Import EXAM Projects from a directory or an archive file.");
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage#updateProjectsList(java.lang.String)
   */
  @Override
  public void updateProjectsList(String path) {
    super.updateProjectsList(path);
  }
}
