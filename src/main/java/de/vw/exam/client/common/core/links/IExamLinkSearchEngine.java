package de.vw.exam.client.common.core.links;

/** Resolves an EXAM link text and shows its target. */
public interface IExamLinkSearchEngine {

  /** Cancels a running search. */
  void cancel();

  /**
   * Resolves the link and shows the element it points to.
   *
   * @param text the link text
   * @param checkbefore whether the text should be checked before (implementations may ignore it)
   * @return true if the link could be resolved
   */
  boolean search(String text, boolean checkbefore);
}
