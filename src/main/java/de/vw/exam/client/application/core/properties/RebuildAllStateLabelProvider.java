/*
 * Fills the rebuild-all state column of a subgenerator status table. Each row's
 * GCSubGeneratorStatusTO supplies a RebuildAllState, and its English text and a matching status
 * icon are put into the cell after the base provider's update.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.RebuildAllState;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.generator.GCSubGeneratorStatusTO;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.viewers.ViewerCell;

public class RebuildAllStateLabelProvider extends SubgeneratorLabelProvider {

    public RebuildAllStateLabelProvider(IObservableMap attributeMap) {
        super(attributeMap);
    }

    @Override
    public void update(ViewerCell cell) {
        // The base update runs first, so the text and image set below replace whatever it put into
        // the cell.
        super.update(cell);
        GCSubGeneratorStatusTO element = (GCSubGeneratorStatusTO) cell.getElement();
        RebuildAllState rebuildAllState = element.getRebuildAllState();
        // A missing state shows "indeterminable" with the not-available icon.
        if (rebuildAllState == null) {
            cell.setText("indeterminable");
            cell.setImage(ImageHelper.getImage(ImageConstants.NOT_AVAILABLE));
        } else {
            cell.setText(EnumPresentationUtil.getEnglishText(rebuildAllState));
            // NOT_REQUIRED gets the active icon and REQUIRED the inactive one. The four
            // in-progress states share the processing icon, and any other value shows text with no
            // icon.
            switch (rebuildAllState) {
            case NOT_REQUIRED:
                cell.setImage(ImageHelper.getImage(ImageConstants.ACTIVE_TRUE));
                break;
            case REQUIRED:
                cell.setImage(ImageHelper.getImage(ImageConstants.ACTIVE_FALSE));
                break;
            case ENQUEUED:
            case PROCESSING:
            case RESTARTING:
            case ABORTING:
                cell.setImage(ImageHelper.getImage(ImageConstants.PROCESSING));
                break;
            default:
                cell.setImage(null);
                break;
            }
        }
    }
}
