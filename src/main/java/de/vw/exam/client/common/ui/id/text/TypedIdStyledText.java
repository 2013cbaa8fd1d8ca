package de.vw.exam.client.common.ui.id.text;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FragmentTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.PlaceholderNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A text for names that contain typed id references. A reference is shown underlined with the referenced
 * element's name and is kept as one piece; editing inside it turns it into plain text.
 */
public class TypedIdStyledText extends StyledText {

  /** A reference: its range in the text and its fragment. */
  private static final class Ref {
    /**
     * The start offset is mutable because it is shifted on edits before the reference. The end is
     * derived from the fragment text.
     */
    int start;
    final FragmentTO fragment;

    Ref(int start, FragmentTO fragment) {
      this.start = start;
      this.fragment = fragment;
    }

    int end() {
      return start + fragment.getText().length();
    }
  }

  /** The references, in text order. */
  private final List<Ref> refs = new ArrayList<>();

  /** References of the text being inserted, taken over by the next verify event. */
  private final List<Ref> pending = new ArrayList<>();

  public TypedIdStyledText(Composite parent, int style) {
    super(parent, style);
    addVerifyListener(e -> {
      // The length change of the edit, e.g. replacing 2 characters with 5 gives +3.
      int delta = e.text.length() - (e.end - e.start);
      // This drops every reference the replaced range overlaps, and every reference a pure
      // insertion falls strictly inside. A caret exactly at a reference's start or end keeps it.
      refs.removeIf(r -> e.start < r.end() && e.end > r.start || e.start == e.end && e.start > r.start && e.start < r.end());
      // References at or after the edit shift by the delta; an insertion at a reference's start
      // moves it along.
      refs.stream().filter(r -> r.start >= e.end).forEach(r -> r.start += delta);
      // Pending references already carry offsets in the new text, so they are added only after the
      // shift.
      refs.addAll(pending);
      // This keeps text order, which toExpandedReferencingStringTO relies on.
      refs.sort((a, b) -> a.start - b.start);
      // Pending references apply to this one edit only.
      pending.clear();
    });
    // The modify event follows the verify event, so the styles see the updated references.
    addModifyListener(this::toDoAfterModify);
    addListener(SWT.MouseUp, e -> {
      int offset = getCaretOffset();
      for (Ref r : refs) {
        // Only a click strictly inside a reference counts; its first and last offsets do not.
        if (offset > r.start && offset < r.end()) {
          BrowserElementTO element = BrowserMeta.FACTORY.createBrowserElementTO();
          element.setId(r.fragment.getRefId());
          element.setType(r.fragment.getRefType());
          element.setName(NameUtil.createSimpleNameTO(r.fragment.getText()));
          // The widget may be disposed before the deferred call runs.
          getDisplay().asyncExec(() -> {
            if (!isDisposed()) {
              asyncExecClickOn(element);
            }
          });
          return;
        }
      }
    });
  }

  /** Called (asynchronously) when the user clicks on a reference; does nothing here. */
  protected void asyncExecClickOn(BrowserElementTO element) {
    // nothing by default
  }

  /** Runs after every modification of the text: renders the references. */
  protected void toDoAfterModify(ModifyEvent e) {
    List<StyleRange> styles = new ArrayList<>();
    for (Ref r : refs) {
      StyleRange range = new StyleRange(r.start, r.fragment.getText().length(), null, null);
      range.underline = true;
      styles.add(range);
    }
    // This replaces all style ranges, so styles set elsewhere are lost on each modification.
    setStyleRanges(styles.toArray(new StyleRange[0]));
  }

  /** Shows the name; the fragments of a placeholder name become references. */
  public void setDisplayText(NameTO name) {
    // A placeholder name with no fragments takes the plain path.
    if (name instanceof PlaceholderNameTO && !((PlaceholderNameTO) name).getFragments().isEmpty()) {
      // The whole current text is replaced, so every old reference is dropped by the verify event.
      insertFragments(((PlaceholderNameTO) name).getFragments(), 0, getCharCount());
    } else {
      // A null name clears the text. setText also drops all references.
      setText(name == null ? "" : name.getDisplayText());
    }
  }

  /** Returns the text as shown. */
  public String getUiText() {
    return getText();
  }

  /** Returns the content as plain text and reference fragments. */
  public ExpandedReferencingStringTO toExpandedReferencingStringTO() {
    ExpandedReferencingStringTO result = TypesMeta.FACTORY.createExpandedReferencingStringTO();
    String text = getText();
    int pos = 0;
    for (Ref r : refs) {
      // This relies on sorted, non-overlapping references. E.g. "ab" + ref + "c" gives plain "ab",
      // the ref's fragment, then plain "c"; empty pieces are skipped.
      addPlain(result, text.substring(pos, r.start));
      // The result holds a copy, so changing it does not touch the widget's references.
      result.getFragments().add(EcoreUtil.copy(r.fragment));
      pos = r.end();
    }
    addPlain(result, text.substring(pos));
    return result;
  }

  /** Inserts the text (with its references) at the caret, replacing the selection, as if pasted. */
  public void handlePasteOrDrop(ExpandedReferencingStringTO text) {
    Point sel = getSelection();
    // An empty selection (x equals y) just inserts at the caret.
    insertFragments(text.getFragments(), sel.x, sel.y);
  }

  private void insertFragments(List<FragmentTO> fragments, int start, int end) {
    StringBuilder sb = new StringBuilder();
    for (FragmentTO f : fragments) {
      // Only fragments with a non-null ref id become references; the others are plain text.
      if (!IdUtil.isNull(f.getRefId())) {
        // Its offset is in the new text, e.g. fragments "a " then a reference inserted at 3 put
        // the reference at 5.
        pending.add(new Ref(start + sb.length(), EcoreUtil.copy(f)));
      }
      sb.append(f.getText());
    }
    // This fires the verify event, which takes over the pending references.
    replaceTextRange(start, end - start, sb.toString());
    setCaretOffset(start + sb.length());
  }

  private static void addPlain(ExpandedReferencingStringTO result, String text) {
    if (!text.isEmpty()) {
      FragmentTO plain = TypesMeta.FACTORY.createFragmentTO();
      plain.setText(text);
      result.getFragments().add(plain);
    }
  }
}
