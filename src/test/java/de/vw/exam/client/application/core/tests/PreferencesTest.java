/*
 * Drives the real workbench UI from JUnit to check the core plug-in's preference pages, how error
 * handling shows problems, the preference export and import wizards, and two editor commands. Each
 * test opens dialogs without blocking and spins the display loop through the TestUtil helpers. It
 * then reads the plug-in's preference store to see what was persisted. Tests that change the store
 * reset the keys to their defaults before they end, so later tests start from the original values.
 * Each test registers its dialog answer with answer before the step that raises that dialog.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.TestUtil.answer;
import static de.vw.exam.client.application.core.tests.TestUtil.closeProblemDialogs;
import static de.vw.exam.client.application.core.tests.TestUtil.find;
import static de.vw.exam.client.application.core.tests.TestUtil.openWizard;
import static de.vw.exam.client.application.core.tests.TestUtil.page;
import static de.vw.exam.client.application.core.tests.TestUtil.press;
import static de.vw.exam.client.application.core.tests.TestUtil.shell;
import static de.vw.exam.client.application.core.tests.TestUtil.spin;
import static de.vw.exam.client.application.core.tests.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.application.core.errorhandling.ErrorhandlingPreferenceConstants;
import de.vw.exam.client.application.core.errorhandling.ErrorhandlingPreferencePage;
import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.application.core.preferences.ExamPreferencePage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/** The preference pages, the status handler, preference export/import and the editor commands. */
public class PreferencesTest {

  /**
   * Id of the error handling page, also the last segment of its path under the root page in the
   * preference manager.
   */
  private static final String ERROR_PAGE = "de.vw.exam.client.application.core.errorhandling.ErrorhandlingPreferencePage";

  /**
   * Callers own the returned dialog and must close it. The spin after open lets the selected page
   * build its controls before the test looks them up.
   */
  private static PreferenceDialog openPreferences(String pageId) {
    PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell(), pageId, null, null);
    // Without this, open would run the dialog's own event loop and return only after the dialog
    // was closed, so the test could never reach the widgets.
    dialog.setBlockOnOpen(false);
    dialog.open();
    spin();
    return dialog;
  }

  @Test
  public void examRootPageIsTheCategoryOfTheExamPages() {
    PreferenceDialog dialog = openPreferences("de.vw.exam.client.application.core.preferences.ExamPreferencePage");
    try {
      assertTrue(dialog.getSelectedPage() instanceof ExamPreferencePage);
      // The preference manager resolves slash-separated node ids, so finding the error page under
      // the root page's id proves it is nested there as a child.
      assertNotNull(dialog.getPreferenceManager().find(
          "de.vw.exam.client.application.core.preferences.ExamPreferencePage/" + ERROR_PAGE));
    } finally {
      // Closing in finally keeps a failed assertion from leaving a dialog open that later tests
      // would find.
      dialog.close();
    }
  }

  @Test
  public void errorHandlingChoicesAreSavedAndShownAgain() {
    PreferenceDialog dialog = openPreferences(ERROR_PAGE);
    assertTrue(dialog.getSelectedPage() instanceof ErrorhandlingPreferencePage);
    Shell prefShell = dialog.getShell();
    // By default errors are already shown in a popup, while warnings are not.
    assertTrue(find(prefShell, Button.class, "Show errors in a popup dialog").getSelection());
    // Turning on the warnings popup is what enables the warnings' plugin selection button that is
    // pressed below.
    press(prefShell, "Show warnings in a popup dialog");
    // the second "Select plugins..." button is the one of the warnings; keep only two plugins
    answer("Select plugins", s -> {
      for (TableItem item : find(s, Table.class, null).getItems()) {
        // Each item's data is a plug-in symbolic name, and exactly these two names stay checked.
        item.setChecked(item.getData().equals("org.eclipse.ui") || item.getData().equals(CorePlugin.getDefault().getSymbolicName()));
      }
      press(s, "OK");
    });
    Button[] select = selectButtons(prefShell);
    assertTrue(select[1].isEnabled());
    // All three buttons share one label, so pressing by text cannot pick the second one; the
    // selection event is sent to that button directly.
    select[1].notifyListeners(org.eclipse.swt.SWT.Selection, null);
    // Apply and Close writes the page's values into the store, which is read straight afterwards.
    press(prefShell, "Apply and Close");
    spin();
    IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
    assertTrue(store.getBoolean(ErrorhandlingPreferenceConstants.SHOW_WARNING_AS_WINDOW));
    // The stored value is the two checked names separated by a semicolon, in exactly the order
    // given here.
    assertEquals("de.vw.exam.client.application.core;org.eclipse.ui",
        store.getString(ErrorhandlingPreferenceConstants.WARNING_PLUGIN_LIST));

    // A fresh dialog must show the stored values again, which proves the page loads them from the
    // store.
    dialog = openPreferences(ERROR_PAGE);
    try {
      assertTrue(find(dialog.getShell(), Button.class, "Show warnings in a popup dialog").getSelection());
      assertTrue(selectButtons(dialog.getShell())[1].isEnabled());
      // Only the warnings' select button is enabled; the third one stays disabled.
      assertFalse(selectButtons(dialog.getShell())[2].isEnabled());
    } finally {
      dialog.close();
      // Both keys go back to their defaults so other tests see warnings off and no plug-in list.
      store.setToDefault(ErrorhandlingPreferenceConstants.SHOW_WARNING_AS_WINDOW);
      store.setToDefault(ErrorhandlingPreferenceConstants.WARNING_PLUGIN_LIST);
    }
  }

  /**
   * Takes all siblings of the first "Select plugins..." button that carry the same label, in child
   * order. This relies on the buttons sharing one parent, and index 1 is the second button in the
   * layout.
   */
  private static Button[] selectButtons(Shell shell) {
    Button first = find(shell, Button.class, "Select plugins...");
    return Arrays.stream(first.getParent().getChildren())
        .filter(c -> c instanceof Button && "Select plugins...".equals(((Button) c).getText())).toArray(Button[]::new);
  }

  @Test
  public void exportErrorIsShownInADialogOnlyWhileErrorsAreSwitchedOn() throws Exception {
    IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
    // The "missing" subfolder is never created inside the fresh temp directory, so writing the
    // export file is bound to fail.
    String file = new File(Files.createTempDirectory("exam").toFile(), "missing/prefs.epf").getPath();
    // Log entries may be delivered from another thread while the test thread reads the list, so
    // the list is synchronized.
    List<String> logged = Collections.synchronizedList(new ArrayList<>());
    ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
    Platform.addLogListener(listener);
    try {
      // With errors shown as windows (the default), exactly one problem dialog appears. After
      // switching the option off, the error is still logged, but no dialog is shown.
      assertEquals(1, exportAndCloseProblemDialogs(file, logged));
      store.setValue(ErrorhandlingPreferenceConstants.SHOW_ERROR_AS_WINDOW, false);
      assertEquals(0, exportAndCloseProblemDialogs(file, logged));
    } finally {
      // The listener is removed and the key reset even if an assertion fails, so other tests are
      // not affected.
      Platform.removeLogListener(listener);
      store.setToDefault(ErrorhandlingPreferenceConstants.SHOW_ERROR_AS_WINDOW);
    }
  }

  /** Exports the preferences into the file, waits until the error is logged, and closes the error dialogs. */
  private static int exportAndCloseProblemDialogs(String file, List<String> logged) throws Exception {
    // The list size is remembered first, so only entries logged by this export count; the first
    // new entry must be the export error.
    int before = logged.size();
    WizardDialog export = openWizard(PlatformUI.getWorkbench().getExportWizardRegistry()
        .findWizard("de.vw.exam.client.application.core.wizard.ExportPreferencesWizard"), StructuredSelection.EMPTY);
    setFile(export, file);
    // A failing export makes performFinish return false rather than throw.
    assertFalse(export.getCurrentPage().getWizard().performFinish());
    export.close();
    // The error can be logged after performFinish returns, so the test polls until a new entry
    // arrives.
    waitFor(() -> logged.size() > before);
    assertTrue(logged.get(before).contains("Could not export preferences: "));
    // Returns how many problem dialogs were closed, which tells the caller whether the error was
    // shown in a window.
    return closeProblemDialogs();
  }

  private static void setFile(WizardDialog dialog, String file) {
    // The first Text in the wizard shell is taken as the file field. The spin lets the page react
    // to the change and recompute whether it is complete.
    find(dialog.getShell(), Text.class, null).setText(file);
    spin();
  }

  @Test
  public void preferencesAreExportedAndImportedBackWithRestartQuestion() throws Exception {
    IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
    File file = File.createTempFile("exam", ".epf");
    // Deleting the fresh temp file keeps its unique name but leaves no file, so the export writes
    // it from scratch.
    file.delete();
    // Setting true here, then false before the import, lets the test see that the import really
    // restores the exported value.
    store.setValue(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW, true);

    WizardDialog export = openWizard(PlatformUI.getWorkbench().getExportWizardRegistry()
        .findWizard("de.vw.exam.client.application.core.wizard.ExportPreferencesWizard"), StructuredSelection.EMPTY);
    IWizardPage page = export.getCurrentPage();
    // A path of only blanks must leave the page incomplete.
    setFile(export, "  ");
    assertFalse(page.isPageComplete());
    setFile(export, file.getPath());
    assertTrue(page.isPageComplete());
    assertTrue(export.getCurrentPage().getWizard().performFinish());
    export.close();
    String exported = Files.readString(file.toPath());
    assertTrue(exported.contains(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW + "=true"));
    // read back only this plug-in's node: the whole export would replace the running workbench's nodes
    Files.writeString(file.toPath(), exported.lines().filter(l -> l.startsWith("file_export_version")
        || l.startsWith("/instance/" + CorePlugin.getDefault().getSymbolicName() + "/")).collect(Collectors.joining("\n")));

    store.setValue(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW, false);
    WizardDialog imp = openWizard(PlatformUI.getWorkbench().getImportWizardRegistry()
        .findWizard("de.vw.exam.client.application.core.wizard.ImportPreferencesWizard"), StructuredSelection.EMPTY);
    IWizard wizard = imp.getCurrentPage().getWizard();
    // Appending ".missing" names a file that does not exist, which the import page must refuse.
    setFile(imp, file.getPath() + ".missing");
    assertFalse(imp.getCurrentPage().isPageComplete());
    setFile(imp, file.getPath());
    assertTrue(imp.getCurrentPage().isPageComplete());
    // A one-element array lets the dialog callback report back from inside the lambda.
    boolean[] asked = new boolean[1];
    answer("Restart EXAM", s -> {
      asked[0] = true;
      press(s, "No");
    });
    assertTrue(wizard.performFinish());
    imp.close();
    // The restart question can come after performFinish returns. The loop dispatches UI events for
    // up to 20_000 ms, that is 20 seconds, until the question has been answered.
    long end = System.currentTimeMillis() + 20_000;
    while (!asked[0] && System.currentTimeMillis() < end) {
      Display.getCurrent().readAndDispatch();
    }
    assertTrue(asked[0]);
    // The imported file carried true, so the value set to false before the import must now read
    // true again.
    assertTrue(store.getBoolean(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW));
    store.setToDefault(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW);
  }

  @Test
  public void editorCommandsToggleTheAreaAndReopenTheEditor() throws Exception {
    IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
    // Toggling twice must return to the starting state, so the test works whatever the editor
    // area's visibility was at the start.
    boolean visible = page().isEditorAreaVisible();
    handlers.executeCommand("de.vw.exam.client.application.core.toggleEditorVisibility", null);
    assertEquals(!visible, page().isEditorAreaVisible());
    handlers.executeCommand("de.vw.exam.client.application.core.toggleEditorVisibility", null);
    assertEquals(visible, page().isEditorAreaVisible());

    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("editorProject");
    // The project and the file are created only if they are missing, so the test can run again in
    // the same workspace.
    if (!project.exists()) {
      project.create(null);
    }
    project.open(null);
    IFile file = project.getFile("a.txt");
    if (!file.exists()) {
      file.create(new ByteArrayInputStream("text".getBytes()), true, null);
    }
    IEditorPart editor = IDE.openEditor(page(), file);
    // executeCommand returns the handler's result, which here is the newly opened editor part.
    Object reopened = handlers.executeCommand("de.vw.exam.client.application.core.reloadEditor", null);
    // Reloading must give a new editor instance that is active and shows the same input as the old
    // one.
    assertNotSame(editor, reopened);
    assertSame(reopened, page().getActiveEditor());
    assertEquals(editor.getEditorInput(), ((IEditorPart) reopened).getEditorInput());
    // Passing false closes the editors without asking to save.
    page().closeAllEditors(false);
  }
}
