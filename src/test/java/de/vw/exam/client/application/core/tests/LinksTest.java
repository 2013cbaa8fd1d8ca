/*
 * Checks following a link to a model element. The link search runs on its own thread, as in the
 * client, and the test thread polls the result. One test closes the shared project and expects the
 * search to reopen it and select the element in the browser, while the configuration dialog is
 * cancelled on the way. The other feeds three malformed links and expects each to be refused, with
 * one problem dialog in all and a logged message for each.
 */
package de.vw.exam.client.application.core.tests;

import static de.vw.exam.client.application.core.tests.ElementCommandsTest.browser;
import static de.vw.exam.client.application.core.tests.ElementCommandsTest.pkg;
import static de.vw.exam.client.application.core.tests.TestUtil.answer;
import static de.vw.exam.client.application.core.tests.TestUtil.closeProblemDialogs;
import static de.vw.exam.client.application.core.tests.TestUtil.press;
import static de.vw.exam.client.application.core.tests.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.application.core.links.ExamLinkFactory;
import de.vw.exam.client.application.core.links.ExamLinkSearchEngine;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.junit.BeforeClass;
import org.junit.Test;

/** Following an EXAM link. */
public class LinksTest {

  @BeforeClass
  public static void openProject() throws Exception {
    // Reuses ElementCommandsTest's setup, so pkg() and browser() work on its project.
    ElementCommandsTest.openProject();
  }

  /** Runs the link search as the client's link handling does: off the UI thread. */
  private static Boolean[] search(String link) {
    // The single slot stays null until the thread stores the result; callers poll it with waitFor.
    Boolean[] result = new Boolean[1];
    // The thread is not joined, so the caller gets the array back at once.
    new Thread(() -> result[0] = new ExamLinkSearchEngine().search(link, false)).start();
    return result;
  }

  @Test
  public void linkOpensItsProjectAndShowsTheElementInTheModelBrowser() throws Exception {
    ModelElementTO element = pkg("LinkTarget", null);
    String link = ExamLinkFactory.createLink(element);
    IProject project = ProjectHelperExam.getDefaultEXAMProject();
    ((IProjectAdapter) ExamAdapterManager.getAdapter(project, IProjectAdapter.class)).closeProject(project, false);
    // The link must reopen the project that was just closed.
    assertFalse(project.isOpen());

    boolean[] answered = new boolean[1];
    // The configuration dialog is cancelled, and the project is still expected to open.
    answer("Select ModelConfiguration", s -> {
      answered[0] = true;
      press(s, "Cancel");
    });
    Boolean[] found = search(link);
    waitFor(() -> found[0] != null);
    assertTrue(found[0]);
    assertTrue(project.isOpen());
    // The selection appears later, so it is polled; checked exceptions are rethrown unchecked to
    // fit the condition.
    waitFor(() -> {
      try {
        IStructuredSelection sel = browser().getStructuredSelection();
        return sel.size() == 1 && element.getId().equals(((ModelElementTO) sel.getFirstElement()).getId());
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  public void linksWithABadProtocolQueryOrIdAreRefusedWithTheirMessage() throws Exception {
    // Log entries can come from the search threads, hence the synchronized list.
    List<String> logged = Collections.synchronizedList(new ArrayList<>());
    ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
    Platform.addLogListener(listener);
    try {
      for (String link : new String[] { "http://cmds.example/exam?Model&PACKAGE&PACKAGE-1",
          "exam://cmds.example/exam?Model&PACKAGE", "exam://cmds.example/exam?Model&PACKAGE&nonsense" }) {
        Boolean[] found = search(link);
        waitFor(() -> found[0] != null);
        assertFalse(link, found[0]);
      }
    } finally {
      Platform.removeLogListener(listener);
    }
    // The three refused links leave a single problem dialog.
    assertEquals(1, closeProblemDialogs());
    String prefix = ExamLinkSearchEngine.class.getName() + ": ";
    // Only messages prefixed with the search engine's class name are compared, in the order they
    // were logged.
    assertEquals(List.of(prefix + "Unknown protocol in link: http",
        prefix + "Number of query segments does not match expectations: expected 3 or 4, got 2",
        prefix + "The given id nonsense is not a valid model id."),
        logged.stream().filter(m -> m.startsWith(prefix)).toList());
  }
}
