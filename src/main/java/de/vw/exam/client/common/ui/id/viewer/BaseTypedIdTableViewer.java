package de.vw.exam.client.common.ui.id.viewer;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.jface.viewers.TableViewer;

/**
 * A table viewer that underlines the typed id references in its cells, as subclasses report them through
 * {@link #getTypedIdRegions(ITypedIdItem, int)}.
 */
public abstract class BaseTypedIdTableViewer extends TableViewer {

  public BaseTypedIdTableViewer(Composite parent, int style) {
    super(parent, style);
    getTable().addListener(SWT.PaintItem, e -> {
      TableItem item = (TableItem) e.item;
      Object data = item.getData();
      Collection<TextSegment> regions = getTypedIdRegions(new ITypedIdItem() {
        @Override
        public Object getData() {
          return data;
        }

        @Override
        public Object getEntityFromData() {
          return data;
        }
      }, e.index);
      if (regions == null || regions.isEmpty()) {
        return;
      }
      String text = item.getText(e.index);
      Rectangle bounds = item.getTextBounds(e.index);
      GC gc = e.gc;
      int x = bounds.x + getFixOffsetTextBoundsX(e.index);
      int y = bounds.y + getFixOffsetTextBoundsY(e.index) + gc.getFontMetrics().getHeight() + getFixUnderlineOffset(e.index);
      for (TextSegment s : regions) {
        if (s.getOffset() + s.getLength() <= text.length()) {
          int from = x + gc.textExtent(text.substring(0, s.getOffset())).x;
          int to = x + gc.textExtent(text.substring(0, s.getOffset() + s.getLength())).x;
          gc.drawLine(from, y, to, y);
        }
      }
    });
  }

  /** The ranges of the cell text that are references (drawn underlined), or null for none. */
  protected abstract Collection<TextSegment> getTypedIdRegions(ITypedIdItem item, int columnIdx);

  /** Pixel correction of the text position in x. */
  protected int getFixOffsetTextBoundsX(int columnIdx) {
    return 0;
  }

  /** Pixel correction of the text position in y. */
  protected int getFixOffsetTextBoundsY(int columnIdx) {
    return 0;
  }

  /** Pixel correction of the underline position below the text. */
  protected int getFixUnderlineOffset(int columnIdx) {
    return 0;
  }
}
