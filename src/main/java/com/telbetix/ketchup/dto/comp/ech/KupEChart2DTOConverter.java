package com.telbetix.ketchup.dto.comp.ech;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;

import it.zenviro.comp.graph.Graph;
import it.zenviro.comp.graph.GraphType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.table.Column;
import it.zenviro.util.TelbetixUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the ECharts DTO (used for the chart types that Google charts don't draw, such as geo maps
 * and gaussians) from a Graph: types, axis, series, legend, title, colors, sizes, map and ranges,
 * and the data as a table. A map that is none of the built-in ones is read as JSON from the geo
 * maps folder, first from its "customer" sub-folder, then from its "telbetix" one.
 */
public class KupEChart2DTOConverter {

	private static final Logger LOGGER = LoggerFactory.getLogger(KupEChart2DTOConverter.class);

	/**
	 * Folders are searched in this order, so a customer map shadows a telbetix map with the same
	 * name.
	 */
	private static final String[] MAP_FOLDERS = { "customer", "telbetix" };

	@Inject
	private KupTable2DTOConverter tableConverter;

	/**
	 * Config is always filled; data is set only when the graph has data.
	 */
	public KupEChartDTO convert(Graph graph, KetchupOptions options) throws Exception {
		KupEChartDTO dto = new KupEChartDTO(graph.getKey());
		config(graph, dto.getConfig(), options);
		if (graph.getData() != null) {
			dto.setData(tableConverter.convert(graph, null, null, options));
		}
		return dto;
	}

	private void config(Graph graph, KupEChartConfigDTO config, KetchupOptions options) throws Exception {
		// One entry per graph type, in graph order. A class that no constant matches becomes UNK.
		config.setTypesFromString(
				graph.getGraphTypes().stream().map(GraphType::getKetchupClass).collect(Collectors.toList()));
		if (graph.getAxes() != null && !graph.getAxes().isEmpty()) {
			// Only the first axis is used. When there are ranges, setRanges at the end blanks the
			// axis and series set here, so that call must stay last.
			config.setAxis(graph.getAxes().get(0).getCode());
		}
		config.setSeries(graph.getSeriesColumns().stream().map(Column::getCode).collect(Collectors.toList()));

		if (graph.hasLegend()) {
			config.setLegendFromString(graph.getLegendPosition());
		} else {
			// No legend means hidden, whatever position the graph holds.
			config.setLegend(KupEChartConfigDTO.KupEchartLegendPlacement.hidden);
		}

		KupEChartConfigDTO.ChartTitle title = new KupEChartConfigDTO.ChartTitle();
		title.setValue(graph.getGraphTitle());
		String titleColor = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_COLOR);
		if (StringUtils.isNotBlank(titleColor)) {
			title.setColor(TelbetixUtils.getRGB(titleColor.trim()));
		}
		String titleSize = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_SIZE);
		// Only plain digits pass. Blank, "-5" or "1.5" leave the size unset, and digits beyond int
		// range make parseInt throw.
		if (StringUtils.isNumeric(titleSize)) {
			title.setSize(Integer.parseInt(titleSize));
		}
		String titlePos = graph.getResolvedAttrValue(SetupFieldType.EXA_TITLE_POS);
		if (StringUtils.isNotBlank(titlePos)) {
			// Unknown text gives unk.
			title.setPosition(KupEChartConfigDTO.KupEchartTitlePlacement.valueOfIgnoreCaseByString(titlePos.trim()));
		}
		config.setChartTitle(title);

		if (graph.getColors() != null) {
			// Colors are split on "|". Entries that getRGB maps to null are dropped, so the list
			// can be shorter than the input; with no colors the list stays null.
			config.setColors(Arrays.stream(graph.getColors().split("\\|")).map(TelbetixUtils::getRGB)
					.filter(rgb -> rgb != null).collect(Collectors.toList()));
		}
		// A blank height gives "300px", while a blank width gives null.
		config.setSizeY(size(graph.getHeight(), "300"));
		config.setSizeX(size(graph.getWidth(), null));

		// Must come after setTypesFromString, since it reads the types set above.
		if (config.getTypes().contains(KupEChartConfigDTO.KupEchartTypes.Map)) {
			map(graph.getResolvedAttrValue(SetupFieldType.EXA_GEOMAP), config, options);
		}

		// The ranges replace axis and series with one column a range.
		config.setRanges(graph.getRanges());
	}

	/**
	 * A numeric size gets "px"; a missing one takes the default (none when null).
	 */
	private static String size(String value, String defaultValue) {
		// Numeric text gets "px": "200" gives "200px", while "50%" is kept as is.
		String size = StringUtils.isBlank(value) ? defaultValue : value.trim();
		return StringUtils.isNumeric(size) ? size + "px" : size;
	}

	private static void map(String name, KupEChartConfigDTO config, KetchupOptions options) {
		// A blank name also lands here and gives world, the fallback of valueOfIgnoreCaseByString.
		if (StringUtils.isBlank(name) || KupEChartConfigDTO.KupEchartMaps.containsIgnoreCaseByString(name.trim())) {
			config.setMapObj(KupEChartConfigDTO.KupEchartMaps.valueOfIgnoreCaseByString(StringUtils.trimToNull(name)));
			return;
		}
		List<Path> candidates = Arrays.stream(MAP_FOLDERS)
				.map(folder -> Paths.get(options.getGeoMapsPath(), folder, name.trim() + ".json"))
				.collect(Collectors.toList());
		for (Path path : candidates) {
			if (Files.isRegularFile(path)) {
				try {
					config.setMapJson(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
					return;
				} catch (IOException e) {
					LOGGER.error("Unreadable geo map " + path, e);
				}
			}
		}
		// Reached only when no folder gives a readable file.
		LOGGER.warn("Geo map " + name + " not found in " + candidates + ", the world map is shown");
		config.setMapObj(KupEChartConfigDTO.KupEchartMaps.world);
	}

}
