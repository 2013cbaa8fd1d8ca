/*
 * Runs the model browser's element commands (copy, cut, paste, move, delete, rename, placeholder
 * insert, copy link, attachment download and upload). Each test selects elements in the browser's
 * tree viewer and executes the command through the workbench handler service, then checks the
 * server, the clipboard and the tree. Elements are made on the server by create, which also
 * notifies the views so the browser can show them. Dialogs that a command opens are answered by
 * callbacks registered with answer before run. Native GTK file dialogs are answered by a timer
 * poll that answerFileDialog sets up before run. Checks whose effect may take time to arrive poll
 * with waitFor.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.TestUtil.answer;
import static de.vw.exam.client.application.core.tests.TestUtil.closeProblemDialogs;
import static de.vw.exam.client.application.core.tests.TestUtil.examProject;
import static de.vw.exam.client.application.core.tests.TestUtil.find;
import static de.vw.exam.client.application.core.tests.TestUtil.page;
import static de.vw.exam.client.application.core.tests.TestUtil.press;
import static de.vw.exam.client.application.core.tests.TestUtil.shell;
import static de.vw.exam.client.application.core.tests.TestUtil.spin;
import static de.vw.exam.client.application.core.tests.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.application.core.commands.PasteCommand;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.IServerErrorListener;
import de.vw.exam.client.rpc.api.notifications.ServerErrorNotifier;
import de.vw.exam.client.rpc.standin.ExamServerStandIn;
import de.vw.exam.client.utilities.util.listener.CutCopy;
import de.vw.exam.client.utilities.util.listener.CutPasteNotifyListener;
import de.vw.exam.client.utilities.util.listener.ExamTransfer;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateModelDomainTO;
import de.vw.exam.shared.ws1.types.PlaceholderNameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.BeforeClass;
import org.junit.Test;

/** The commands on model elements in the model browser. */
@SuppressWarnings("restriction")
public class ElementCommandsTest {

  /**
   * Prefix of the command ids; run appends the short name, e.g. "copyElements".
   */
  static final String CMD = "de.vw.exam.client.application.core.commands.";
  /**
   * Endpoint of this class's project; the link that copyLink puts on the clipboard is expected to
   * carry its host and path.
   */
  static final String ENDPOINT = "http://cmds.example/exam";
  /**
   * Id of the model browser view, whose viewer the commands work on.
   */
  static final String VIEW = "view.modeler.modelbrowser.nonRestricted";

  // ---------------------------------------------------------------- helpers

  /** Makes the EXAM project of these tests the open, connected one. */
  @BeforeClass
  public static void openProject() throws Exception {
    // Runs once for the class, so all tests share one project and server and use distinct element
    // names.
    examProject("examCmds", ENDPOINT);
  }

  static Modeler modeler() throws Exception {
    // Server of the open project, looked up on each call.
    return ExamServerRepo.INSTANCE.srv().modeler();
  }

  /** Creates an element on the server and tells the views, as the New wizards do; the parent null is the root. */
  static ModelElementTO create(CreateElementTO to, String name, ModelElementTO parent) throws Exception {
    to.setName(NameUtil.createSimpleNameTO(name));
    // A null parent is replaced by the root that the server returns.
    to.setParentId((parent == null ? modeler().getRootElement() : parent).getId());
    // Model domains need the dedicated createModelDomain call, and any other request goes through
    // createElement; both results are cast to ModelElementTO.
    ModelElementTO created = (ModelElementTO) (to instanceof CreateModelDomainTO
        ? modeler().createModelDomain((CreateModelDomainTO) to) : modeler().createElement(to));
    ElementChangedNotifier.notifyParentContentModified(created);
    return created;
  }

  static ModelElementTO pkg(String name, ModelElementTO parent) throws Exception {
    return create(CreateMeta.FACTORY.createCreatePackageTO(), name, parent);
  }

  /** A placeholder in a new model domain (placeholders and attachments lie in model domains). */
  static ModelElementTO placeholder(String name) throws Exception {
    // Each call also creates a new model domain to hold the placeholder.
    return create(CreateMeta.FACTORY.createCreatePlaceholderTO(), name, domain());
  }

  static ModelElementTO domain() throws Exception {
    CreateModelDomainTO to = CreateMeta.FACTORY.createCreateModelDomainTO();
    to.setType(ElementKind.TEST_LOGIC);
    // Registers a circle named "Testers" on the server for ENDPOINT and gives the domain the value
    // returned. Each call creates another circle and another domain named "Domain" under the root.
    to.getUserCircles().add(ExamServerStandIn.forEndpoint(ENDPOINT).addUserCircle("Testers", ""));
    return create(to, "Domain", null);
  }

  static String parentId(ModelElementTO e) throws Exception {
    // The root has no parent, which gives null.
    BrowserElementTO parent = modeler().getParent(e);
    return parent == null ? null : parent.getId();
  }

  /** The model browser's viewer, its view active. */
  static TreeViewer browser() throws Exception {
    // showView opens the view or brings an open one forward; activating it makes it the active
    // part that the command handlers work with.
    IViewPart view = page().showView(VIEW);
    page().activate(view);
    return (TreeViewer) view.getSite().getSelectionProvider();
  }

  /** Selects the elements in the model browser and runs the command. */
  static void run(String command, Object... selection) throws Exception {
    shell().forceActive(); // no window manager under Xvfb: give the workbench window back the activation
    TreeViewer viewer = browser();
    // reveal=true scrolls to the elements and expands down to them. The size check fails early if
    // the viewer could not select all of them, e.g. one it does not show.
    viewer.setSelection(new StructuredSelection(selection), true);
    spin();
    assertEquals(selection.length, viewer.getStructuredSelection().size());
    // executeCommand returns only after the handler does, so any dialog the command opens must
    // already have an answer registered.
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(CMD + command, null);
  }

  /** Whether the model browser shows the element (by id), the parent (if given) expanded. */
  static boolean shows(ModelElementTO parent, String id) throws Exception {
    TreeViewer viewer = browser();
    if (parent != null) {
      // Expands the parent one level so its children get tree items; the search below does not
      // expand anything itself.
      viewer.expandToLevel(parent, 1);
    }
    return item(viewer.getTree().getItems(), id, false) != null;
  }

  /** Finds the item of the element with the id, expanding items (as the user does) if asked. */
  static TreeItem item(TreeItem[] items, String id, boolean expand) {
    for (TreeItem i : items) {
      // Only items that carry a BrowserElementTO are matched, by id.
      if (i.getData() instanceof BrowserElementTO && id.equals(((BrowserElementTO) i.getData()).getId())) {
        return i;
      }
      // SWT.Expand is sent before setExpanded so the tree's Expand listeners create the children
      // that the recursive search then walks.
      if (expand && i.getData() != null) {
        Event e = new Event();
        e.item = i;
        i.getParent().notifyListeners(SWT.Expand, e);
        i.setExpanded(true);
      }
      // Depth-first: an item's children are searched right after it, and the first match ends the
      // search; null means no item below carries the id.
      TreeItem found = item(i.getItems(), id, expand);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Selects the element in the first tree of the dialog, as a click does. */
  static void select(Shell dialog, String id) {
    Tree tree = find(dialog, Tree.class, null);
    // expand=true opens items as the search goes, so elements deep in a dialog's tree are found;
    // the Selection event then lets the dialog react as it would to a click.
    TreeItem item = item(tree.getItems(), id, true);
    tree.setSelection(item);
    Event e = new Event();
    e.item = item;
    tree.notifyListeners(SWT.Selection, e);
  }

  static Object clipboard(org.eclipse.swt.dnd.Transfer transfer) {
    // A new clipboard on each call, disposed in finally so its native resources are freed even if
    // reading fails; getContents gives null when nothing of that transfer type is on it.
    Clipboard clipboard = new Clipboard(Display.getCurrent());
    try {
      return clipboard.getContents(transfer);
    } finally {
      clipboard.dispose();
    }
  }

  /**
   * Answers the next native GTK file dialog (a toplevel GtkFileChooserDialog under GTK 3) with the file, then
   * accepts it. Runs in the dialog's event loop.
   */
  static void answerFileDialog(File file, boolean save) {
    Display d = Display.getCurrent();
    // The poll reschedules itself every 50 ms and stops after 20 seconds (20_000 ms) without
    // reporting anything.
    long end = System.currentTimeMillis() + 20_000;
    // Single-element arrays let the lambda reschedule itself and remember a dialog found on an
    // earlier tick.
    Runnable[] poll = new Runnable[1];
    long[] dialog = new long[1];
    poll[0] = () -> {
      if (dialog[0] == 0) {
        // First phase: walks the GTK toplevel windows for a visible one whose GObject type name is
        // GtkFileChooserDialog; the last match wins.
        long list = GTK.gtk_window_list_toplevels();
        for (long l = list; l != 0; l = OS.g_list_next(l)) {
          long w = OS.g_list_data(l);
          if (GTK.gtk_widget_get_visible(w)
              && "GtkFileChooserDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false))) {
            dialog[0] = w;
          }
        }
        // Frees only the list cells, not the windows they point to.
        OS.g_list_free(list);
        // A save dialog gets the folder and the file name separately, so the name lands in its
        // name field; an open dialog gets the file's URI.
        if (dialog[0] != 0 && save) {
          GTK3.gtk_file_chooser_set_current_folder_uri(dialog[0], cString(file.getParentFile().toPath().toUri()));
          GTK.gtk_file_chooser_set_current_name(dialog[0], Converter.javaStringToCString(file.getName()));
        } else if (dialog[0] != 0) {
          GTK3.gtk_file_chooser_set_uri(dialog[0], cString(file.toPath().toUri()));
        }
      } else {
        // Second phase: reads back the chooser's current file and accepts only once it equals the
        // wanted path, so the dialog is not accepted before the set file has taken effect.
        long name = GTK3.gtk_file_chooser_get_filename(dialog[0]);
        // true frees the string that GTK returned; a zero pointer means no file is chosen yet.
        String chosen = name == 0 ? null : Converter.cCharPtrToJavaString(name, true);
        if (file.getPath().equals(chosen)) {
          // Emitting response with ACCEPT acts like pressing the accept button; the return ends
          // the polling.
          OS.g_signal_emit_by_name(dialog[0], OS.response, GTK.GTK_RESPONSE_ACCEPT);
          return;
        }
      }
      // Reschedules until the deadline, also after the dialog is found, so later ticks run the
      // second phase.
      if (System.currentTimeMillis() < end) {
        d.timerExec(50, poll[0]);
      }
    };
    d.timerExec(50, poll[0]);
  }

  private static byte[] cString(java.net.URI uri) {
    // GTK takes a NUL-terminated byte string, which javaStringToCString produces.
    return Converter.javaStringToCString(uri.toString());
  }

  // ---------------------------------------------------------------- copy and cut

  @Test
  public void copyPutsCopiesOfTheElementsOnTheClipboard() throws Exception {
    ModelElementTO one = pkg("CopyA1", null);
    ModelElementTO two = pkg("CopyA2", null);
    run("copyElements", one, two);
    // The clipboard holds the copied selection, and its elements come back as BrowserElementTO.
    IStructuredSelection content = (IStructuredSelection) clipboard(ExamTransfer.getTransfer());
    assertEquals(2, content.size());
    BrowserElementTO first = (BrowserElementTO) content.getFirstElement();
    assertEquals(one.getId(), first.getId());
    assertEquals("CopyA1", first.getName().getDisplayText());
    // The copy on the clipboard keeps the id and name but carries no full name.
    assertNull(first.getFullname());
    // The flag reads 0 after a copy and 1 after a cut, as the next test checks.
    assertEquals(0, CutCopy.get());
  }

  @Test
  public void cutPutsTheElementsOnTheClipboardAndTellsTheViews() throws Exception {
    ModelElementTO one = pkg("CutB", null);
    List<Object> told = new ArrayList<>();
    PropertyChangeListener listener = e -> told.add(e.getNewValue());
    // Listens for the notice that views get on a cut; it is removed in finally so it does not
    // collect events of later tests.
    CutPasteNotifyListener.addPropertyChangeListener(listener);
    try {
      run("cutElements", one);
    } finally {
      CutPasteNotifyListener.removePropertyChangeListener(listener);
    }
    IStructuredSelection content = (IStructuredSelection) clipboard(ExamTransfer.getTransfer());
    assertEquals(one.getId(), ((BrowserElementTO) content.getFirstElement()).getId());
    // Exactly one notice is expected, and its new value is the list of cut elements.
    assertEquals(List.of(content.toList()), told);
    assertEquals(1, CutCopy.get());
  }

  // ---------------------------------------------------------------- paste

  @Test
  public void pasteCopiesAfterCopyAndMovesAfterCut() throws Exception {
    ModelElementTO source = pkg("PasteSrc", null);
    // The source has a child, so the pasted copy can be checked for a copied child as well.
    ModelElementTO child = pkg("sub", source);
    ModelElementTO dest = pkg("PasteDest", null);
    run("copyElements", source);
    run("pasteElements", dest);
    waitFor(() -> children(dest).size() == 1);
    BrowserElementTO copy = children(dest).get(0);
    // A copy gets a new id, while the source keeps its own child with the same id as before.
    assertNotEquals(source.getId(), copy.getId());
    assertEquals("PasteSrc", copy.getName().getDisplayText());
    assertEquals("sub", modeler().getChildren(copy.getId()).get(0).getName().getDisplayText());
    assertEquals(child.getId(), modeler().getChildren(source.getId()).get(0).getId());
    // Waits until the browser shows the copy under its destination.
    waitFor(() -> safeShows(dest, copy.getId()));

    ModelElementTO dest2 = pkg("PasteDest2", null);
    // Cut then paste moves the element: its old id no longer resolves and the clipboard is
    // emptied.
    run("cutElements", source);
    run("pasteElements", dest2);
    waitFor(() -> children(dest2).size() == 1);
    assertEquals("PasteSrc", children(dest2).get(0).getName().getDisplayText());
    assertNull(modeler().findById(source.getId()));
    assertNull(clipboard(ExamTransfer.getTransfer()));
    waitFor(() -> safeShows(dest2, children(dest2).get(0).getId()));
  }

  @Test
  public void pasteWithoutADestinationCopiesIntoTheModelRoot() throws Exception {
    // The source is nested, so a copy among the root's children can only come from this paste.
    ModelElementTO source = pkg("PasteToRoot", pkg("PasteRootHolder", null));
    ModelElementTO root = (ModelElementTO) modeler().getRootElement();
    run("copyElements", source);
    // Calls the handler directly with an empty event, so there is no selected destination; the
    // copy is expected among the root's children.
    new PasteCommand().execute(new ExecutionEvent()); // no selection
    waitFor(() -> children(root).stream().anyMatch(e -> e.getName().getDisplayText().equals("PasteToRoot")));
  }

  @Test
  public void pasteIntoItselfShowsTheServersRefusalAndLeavesTheTree() throws Exception {
    ModelElementTO pkg = pkg("PasteSelf", null);
    ModelElementTO root = (ModelElementTO) modeler().getRootElement();
    int topLevel = children(root).size();
    // Synchronized because the error listener may be called on a thread other than the test's.
    List<String> refused = Collections.synchronizedList(new ArrayList<>());
    IServerErrorListener listener = f -> refused.add(f.getMessage());
    ServerErrorNotifier.addServerErrorListener(listener);
    try {
      run("copyElements", pkg);
      run("pasteElements", pkg);
      // Waits until exactly one problem dialog, the one showing the server's refusal, has been
      // closed.
      waitFor(() -> closeProblemDialogs() == 1);
    } finally {
      ServerErrorNotifier.removeServerErrorListener(listener);
    }
    assertEquals(List.of("PasteSelf cannot be copied into itself."), refused);
    assertTrue(children(pkg).isEmpty());
    // The refused paste adds no child to the package and no element at the top level.
    assertEquals(topLevel, children(root).size());
  }

  static List<BrowserElementTO> children(ModelElementTO e) {
    try {
      // Wraps the checked exception so the call can sit inside waitFor conditions and lambdas.
      return modeler().getChildren(e.getId());
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  static boolean safeShows(ModelElementTO parent, String id) {
    try {
      return shows(parent, id);
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  // ---------------------------------------------------------------- move

  @Test
  public void moveAsksForAnAcceptedDestinationAndKeepsTheIdOnRequest() throws Exception {
    ModelElementTO moved = pkg("MoveMe", null);
    ModelElementTO placeholder = placeholder("MovePh");
    ModelElementTO dest = pkg("MoveDest", null);
    // Records whether OK is enabled for three picks: a placeholder, the moved element itself and
    // the destination.
    boolean[] enabled = new boolean[3];
    answer("Select Destination", s -> {
      Button ok = find(s, Button.class, "OK");
      select(s, placeholder.getId());
      enabled[0] = ok.isEnabled();
      select(s, moved.getId());
      enabled[1] = ok.isEnabled();
      select(s, dest.getId());
      enabled[2] = ok.isEnabled();
      // Ticks the option that keeps the model id, so the moved element is still found by its old
      // id below.
      press(s, "Retain model ID");
      press(s, "OK");
    });
    run("moveElement", moved);
    assertFalse("a placeholder is no destination", enabled[0]);
    assertFalse("an element is no destination of itself", enabled[1]);
    assertTrue(enabled[2]);
    // Checks on the server, by the old id, that the parent is now the destination.
    waitFor(() -> dest.getId().equals(safeParentId(moved)));
    waitFor(() -> safeShows(dest, moved.getId()));
  }

  static String safeParentId(ModelElementTO e) {
    try {
      // null while the id cannot be found, so waitFor keeps polling instead of failing on a
      // missing element.
      return modeler().findById(e.getId()) == null ? null : parentId(e);
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  // ---------------------------------------------------------------- delete

  @Test
  public void deleteRemovesTheElementsAfterConfirmation() throws Exception {
    ModelElementTO one = pkg("DeleteE1", null);
    ModelElementTO two = pkg("DeleteE2", null);
    ModelElementTO root = (ModelElementTO) modeler().getRootElement();
    // The confirmation is answered Yes before the delete starts.
    answer("Confirm Delete", s -> press(s, "Yes"));
    run("delete", one, two);
    // The name prefix covers both elements, so this waits until both are gone from the root.
    waitFor(() -> children(root).stream().noneMatch(c -> c.getName().getDisplayText().startsWith("DeleteE")));
    waitFor(() -> !safeShows(null, one.getId()));
  }

  // ---------------------------------------------------------------- rename

  @Test
  public void renameRefusesAnEmptyNameAndRenames() throws Exception {
    ModelElementTO element = pkg("RenameF", null);
    boolean[] refused = new boolean[1];
    // The dialog title carries the element's current name.
    answer("Rename RenameF", s -> {
      TypedIdStyledText text = find(s, TypedIdStyledText.class, null);
      // A whitespace-only name must leave OK disabled.
      text.setText(" ");
      refused[0] = !find(s, Button.class, "OK").isEnabled();
      text.setText("RenamedF");
      press(s, "OK");
    });
    run("renameElement", element);
    assertTrue(refused[0]);
    assertEquals("RenamedF", modeler().findById(element.getId()).getName().getDisplayText());
    TreeViewer viewer = browser();
    // Waits for the tree item's text to catch up with the server.
    waitFor(() -> "RenamedF".equals(item(viewer.getTree().getItems(), element.getId(), false).getText()));
  }

  @Test
  public void renameWithPlaceholderInsertsThePickedPlaceholder() throws Exception {
    ModelElementTO element = pkg("Tpl", null);
    ModelElementTO placeholder = placeholder("Speed");
    boolean[] okAfterPick = new boolean[1];
    int[] underlined = new int[1];
    answer("Rename Tpl", s -> {
      select(s, placeholder.getId());
      okAfterPick[0] = find(s, Button.class, "OK").isEnabled();
      TypedIdStyledText text = find(s, TypedIdStyledText.class, null);
      try {
        // The first Insert puts a reference at the caret, which the stored name shows ended up
        // after "Tpl"; the caret is then moved to 0 for the second.
        press(s, "Insert");
        text.setSelection(0);
        press(s, "Insert"); // before the first reference
        underlined[0] = text.getStyleRanges().length;
      } finally {
        press(s, "OK");
      }
    });
    run("insertPlaceholder", element);
    assertTrue(okAfterPick[0]);
    // One style range per inserted reference, two in all.
    assertEquals(2, underlined[0]);
    ModelElementTO renamed = modeler().findById(element.getId());
    assertTrue(renamed.getName() instanceof PlaceholderNameTO);
    String ref = "@" + placeholder.getId() + "@";
    // Stored text marks each reference as the placeholder id between @ signs, and display text
    // shows the placeholder's name instead, so "@id@Tpl@id@" reads "SpeedTplSpeed".
    assertEquals(ref + "Tpl" + ref, NameUtil.getDatabaseText(renamed.getName()));
    assertEquals("SpeedTplSpeed", renamed.getName().getDisplayText());
  }

  // ---------------------------------------------------------------- copy link

  @Test
  public void copyLinkPutsTheExamLinkOnTheClipboard() throws Exception {
    ModelElementTO element = pkg("LinkH", null);
    run("copyLink", element);
    String link = (String) clipboard(TextTransfer.getInstance());
    // The link carries the endpoint's host and path, and ends with the element kind and id.
    assertTrue(link, link.startsWith("exam://cmds.example/exam?Model&"));
    assertTrue(link, link.endsWith("&PACKAGE&" + element.getId()));
  }

  // ---------------------------------------------------------------- attachments

  @Test
  public void downloadSavesTheAttachmentIntoThePickedFile() throws Exception {
    // toRealPath resolves symlinks, so this path matches the filename that the chooser reports in
    // answerFileDialog.
    File dir = Files.createTempDirectory("examDownload").toRealPath().toFile();
    File content = new File(dir, "in.txt");
    Files.writeString(content.toPath(), "attached content");
    ModelElementTO attachment = create(CreateMeta.FACTORY.createCreateAttachmentTO(), "Spec", domain());
    modeler().uploadAttachment(attachment.getId(), content.getPath());
    File target = new File(dir, "out.txt");
    // The poll is set up before run because run blocks while the dialog is open; the poll ticks
    // inside the dialog's event loop.
    answerFileDialog(target, true);
    run("downloadAttachment", attachment);
    assertEquals("attached content", Files.readString(target.toPath()));
  }

  @Test
  public void uploadReplacesTheAttachmentWithThePickedFile() throws Exception {
    File dir = Files.createTempDirectory("examUpload").toRealPath().toFile();
    File source = new File(dir, "new.txt");
    Files.write(source.toPath(), "new content".getBytes(StandardCharsets.UTF_8));
    ModelElementTO attachment = create(CreateMeta.FACTORY.createCreateAttachmentTO(), "Report", domain());
    // false makes the poll set the file's URI, as an open dialog needs.
    answerFileDialog(source, false);
    run("uploadAttachment", attachment);
    File check = new File(dir, "check.txt");
    // The new content is checked by downloading it into another file.
    modeler().downloadAttachment(attachment.getId(), check.getPath());
    assertEquals("new content", Files.readString(check.toPath()));
  }
}
