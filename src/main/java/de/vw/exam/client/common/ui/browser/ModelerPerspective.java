/*
 * Lays out the perspective. The model browser sits in a left folder taking 30% of the width, with
 * the project explorer below it taking 30% of that column's height. The properties sheet sits
 * below the editors and takes 40% of their height. It also adds show-view shortcuts and eight
 * new-wizard shortcuts.
 */
package de.vw.exam.client.common.ui.browser;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The EXAM perspective: the model browser on the left, the editors, and the properties below.
 */
public class ModelerPerspective implements IPerspectiveFactory {

  /** The perspective's id. */
  public static final String ID = "perspective.modeler.nonRestricted";

  @Override
  public void createInitialLayout(IPageLayout layout) {
    String editors = layout.getEditorArea();
    IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.3f, editors);
    left.addView(ModelBrowserView.ID);
    // Placed relative to the folder's id "left"; the browser keeps the top 70%.
    layout.addView(IPageLayout.ID_PROJECT_EXPLORER, IPageLayout.BOTTOM, 0.7f, "left");
    layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, 0.6f, editors);
    layout.addShowViewShortcut(ModelBrowserView.ID);
    layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
    // Each name becomes a wizard id by prefix + name + "Wizard".
    for (String w : new String[] {"Project", "Package", "Placeholder", "Shortname", "Attachment", "Stereotype",
        "TagDefinition", "ModelDomain"}) {
      layout.addNewWizardShortcut("de.vw.exam.client.application.core.wizard.New" + w + "Wizard");
    }
  }
}
