package de.vw.exam.client.application.core.links;

import de.vw.exam.client.common.core.links.IExamLinkSearchEngine;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.ui.PlatformUI;

/**
 * Implementation of the link search engine for EXAM specific links.
 */
public class ExamLinkSearchEngine implements IExamLinkSearchEngine {

  /**
   * The flag is never reset, so once canceled this instance suppresses display and logging for
   * good.
   */
  private boolean canceled = false;

  /**
   * {@inheritDoc}
   */
  @Override
  public void cancel() {
    canceled = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean search(final String text, boolean checkbefore) {
    return doSearch(text, false);
  }

  /**
   * Searches like {@link #search(String, boolean)}, but does not log errors.
   *
   * @param text the text representing an exam link
   * @return <code>true</code> if the link could be resolved
   */
  public boolean quicksearch(final String text, boolean checkbefore) {
    return doSearch(text, true);
  }

  /**
   * Triggers the search for a valid {@link ModelElementTO} to the given text.
   * <p>
   * If the text is not a valid link, then <code>false</code> is returned.
   * </p>
   *
   * @param text the text representing an exam link
   * @return <code>true</code> if the link could be resolved
   */
  private boolean doSearch(final String text, final boolean supressExceptions) {
    try {
      ExamLinkResolver resolver = new ExamLinkResolver();
      final ModelElementTO elementTO = resolver.resolveLink(text);
      // Cancel is checked again inside the async runnable, because it may arrive after scheduling.
      if (elementTO != null && !canceled) {
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
          if (!canceled) {
            BrowserTools.showInBrowser("perspective.modeler.nonRestricted",
                "view.modeler.modelbrowser.nonRestricted", elementTO);
          }
        });
      }
      // Returns true whenever the link resolved, even if display was canceled.
      return true;
    } catch (Exception e) {
      if(!supressExceptions && !canceled){
        Log.logger(this).error(e.getMessage(), e);
      }
    }
    return false;
  }
}
