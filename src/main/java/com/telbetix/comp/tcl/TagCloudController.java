/*
 * Builds a PrimeFaces tag cloud model from a TagCloud component's tabular data, and runs the
 * component's click dynamisms when a tag is selected. getTagCloudModel returns the model cached on
 * the component, or calls build once and stores the result there. build turns each row into an
 * item, removes duplicates, filters by threshold and maximum size, computes ratings, and adds the
 * items to the model. onSelect gets the component from the event and passes the clicked item's row
 * to each "Click" dynamism before executing it.
 */
package com.telbetix.comp.tcl;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.util.ratings.WeightedObject;
import com.telbetix.util.ratings.WeightedObjectsClassifier;

import it.zenviro.comp.tcl.TagCloud;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.table.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.enterprise.inject.Model;

import org.primefaces.event.SelectEvent;
import org.primefaces.model.tagcloud.DefaultTagCloudModel;
import org.primefaces.model.tagcloud.TagCloudModel;

/**
 * Bean per tagcloud
 *
 */
@Model
public class TagCloudController extends ComponentController {
	private static final Logger LOGGER = Logger.getLogger(TagCloudController.class.getName());

	private static final String COMP = "comp";

	public TagCloudModel getTagCloudModel(TagCloud tagCloud) {
		LOGGER.finest("Get tag cloud model");
		// build never returns null, so even the empty model produced for missing columns is cached
		// and reused on later calls.
		TagCloudModel tagCloudModel = (TagCloudModel) tagCloud.getCache();
		if (tagCloudModel != null) {
			LOGGER.finest("Return cached tag cloud model");
			return tagCloudModel;
		}
		tagCloudModel = build(tagCloud);
		tagCloud.setCache(tagCloudModel);
		return tagCloudModel;
	}

	private TagCloudModel build(TagCloud tagCloud) {
		/* Generate TagCloudModel with TelbetixTagCloudItems */
		List<WeightedObject> tagCloudItems = new ArrayList<WeightedObject>();
		TagCloudModel tagCloudModel = new DefaultTagCloudModel();

		/* Controllare che la pagine abbia entrambe le colonne che servono */
		String labelColumn = tagCloud.getLabelColumn();
		String weigthColumn = tagCloud.getWeightColumn();

		List<String> mandatoryColumns = Arrays.asList(labelColumn, weigthColumn);

		// Both the label and weight columns must exist, otherwise every row would fail in the
		// TelbetixTagCloudItem constructor.
		if (tagCloud.getData() == null || tagCloud.getData().getColumnNames() == null ||!tagCloud.getData().getColumnNames().containsAll(mandatoryColumns)) {
			/* no viable data */
			return tagCloudModel;
		}

		for (Row row : tagCloud.getData().getRows()) {
			tagCloudItems.add(new TelbetixTagCloudItem(row, labelColumn, weigthColumn));
		}

		tagCloudItems = WeightedObjectsClassifier.deduplicate(tagCloudItems);

		// If both thresholds are set, only the lower-and-equals one is applied. The boolean flag
		// is true only for that threshold.
		if (tagCloud.getLowerAndEqualsThreshold() != null) {
			tagCloudItems = WeightedObjectsClassifier.removeLowerWeightObjects(tagCloudItems, tagCloud.getLowerAndEqualsThreshold(), true);
		} else if (tagCloud.getLowerThreshold() != null) {
			tagCloudItems = WeightedObjectsClassifier.removeLowerWeightObjects(tagCloudItems, tagCloud.getLowerThreshold(), false);
		}

		if (tagCloud.getMaxSize() != null) {
			// The size limit runs after deduplication and threshold filtering, so it counts only
			// the items that are left.
			tagCloudItems = WeightedObjectsClassifier.keepOnlySomeHeigherWeightObjects(tagCloudItems, tagCloud.getMaxSize());
		}

		Map<String, Object> algorithmParams = new HashMap<String, Object>();
		algorithmParams.put("minNumber", tagCloud.getMinNumber());
		algorithmParams.put("maxNumber", tagCloud.getMaxNumber());

		tagCloudItems = WeightedObjectsClassifier.calculateFiveStarsRatings(tagCloudItems, tagCloud.getAlgorithm(), algorithmParams);

		if (!tagCloud.isMinInZero()) {
			// Imposta il minimo a 1
			tagCloudItems = WeightedObjectsClassifier.transformStrength(tagCloudItems, 0, 1);
		}

		for (WeightedObject telbetixTagCloudItem : tagCloudItems) {
			LOGGER.finest("Label=" + telbetixTagCloudItem.getLabel() + ", weight=" + telbetixTagCloudItem.getWeight() + ", strength=" + telbetixTagCloudItem.getStrength());

			// The cast assumes the classifier returns items of the same type it was given, all of
			// which were created as TelbetixTagCloudItem in the row loop.
			tagCloudModel.addTag((TelbetixTagCloudItem) telbetixTagCloudItem);
		}

		return tagCloudModel;
	}

	public void onSelect(SelectEvent event) {
		TelbetixTagCloudItem telbetixTagCloudItem = (TelbetixTagCloudItem) event.getObject();

		// The TagCloud is read from the clicked component's attribute named by COMP, so that
		// attribute must hold the component.
		TagCloud tagCloud = (TagCloud) event.getComponent().getAttributes().get(COMP);

		LOGGER.finest("Find and exec dynamism when click");

		/* dynamism */
		if (tagCloud.hasDynamisms()) {
			List<Dynamism> dynamisms = tagCloud.getDynamisms("Click");

			dynamisms.forEach(dynamism -> {
				LOGGER.finest("Exec dynamism " + dynamism);
				// When the clicked item has no row, its dynamisms are neither given variables nor
				// executed.
				if (telbetixTagCloudItem.getRow() != null) {
					dynamism.implicitVariables(telbetixTagCloudItem.getRow());
					getDynamismManager().execute(dynamism);
				}
			});
		}
	}

}
