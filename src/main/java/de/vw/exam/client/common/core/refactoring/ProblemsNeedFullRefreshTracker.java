package de.vw.exam.client.common.core.refactoring;

/**
 * Remembers that the problems (validation) view must be refreshed fully, e.g. after a rename changed names
 * that problem markers show. The problems view lives in another plug-in.
 */
public final class ProblemsNeedFullRefreshTracker {

  private static volatile boolean needsFullRefresh;

  private ProblemsNeedFullRefreshTracker() {
  }

  /** Marks that a full refresh is needed. */
  public static void setNeedsFullRefresh() {
    needsFullRefresh = true;
  }
}
