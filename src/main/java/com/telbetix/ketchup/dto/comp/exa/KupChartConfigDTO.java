package com.telbetix.ketchup.dto.comp.exa;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable chart configuration; fields left unset stay null.
 */
public class KupChartConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Set to "3D" for 3D graphs and left null otherwise.
     */
    private String asp;
    /**
     * Code of the first graph axis, or null when there are no axes.
     */
    private String axis;
    private List<String> types;
    /**
     * RGB strings produced by TelbetixUtils.getRGB, with null results already removed.
     */
    private List<String> colors;
    private List<KupChartConfigDTO.SerieObj> series;
    private ChartTitle chartTitle;
    private String sizeX;
    /**
     * Height string such as "300px", or a non-numeric value as given.
     */
    private String sizeY;
    /**
     * "right", "none" or the legend value as configured.
     */
    private String legend;
    /**
     * Set only to true, and only for single bar or unknown chart types.
     */
    private Boolean stacked;
    private Boolean showMarks;
    private KupChartAxisDTO hAxis;
    private KupChartAxisDTO vAxis;
    private KetchupObjectDTO obj;

    /**
     * @return the obj
     */
    public KetchupObjectDTO getObj() {
        return obj;
    }

    /**
     * @param obj the obj to set
     */
    public void setObj(KetchupObjectDTO obj) {
        this.obj = obj;
    }

    /**
     * @return the asp
     */
    public String getAsp() {
        return asp;
    }

    /**
     * @return the axis
     */
    public String getAxis() {
        return axis;
    }

    /**
     * @return the colors
     */
    public List<String> getColors() {
        return colors;
    }

    /**
     * @return the chartTitle
     */
    public ChartTitle getChartTitle() {
        return chartTitle;
    }

    /**
     * @return the height
     */
    public String getSizeY() {
        return sizeY;
    }

    /**
     * @return the legend
     */
    public String getLegend() {
        return legend;
    }

    /**
     * @return the series
     */
    public List<KupChartConfigDTO.SerieObj> getSeries() {
        return series;
    }

    /**
     * @return the stacked
     */
    public Boolean getStacked() {
        return stacked;
    }

    /**
     * @return the showMarks
     */
    public Boolean getShowMarks() {
        return showMarks;
    }

    /**
     * @return the types
     */
    public List<String> getTypes() {
        return types;
    }

    /**
     * @return the width
     */
    public String getSizeX() {
        return sizeX;
    }

    /**
     * @param asp the asp to set
     */
    public void setAsp(String asp) {
        this.asp = asp;
    }

    /**
     * @param axis the axis to set
     */
    public void setAxis(String axis) {
        this.axis = axis;
    }

    /**
     * @param colors the colors to set
     */
    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    /**
     * @param chartTitle the chartTitle to set
     */
    public void setChartTitle(final ChartTitle chartTitle) {
        this.chartTitle = chartTitle;
    }

    /**
     * @param sizeY the height to set
     */
    public void setSizeY(String sizeY) {
        this.sizeY = sizeY;
    }

    /**
     * @param legend the legend to set
     */
    public void setLegend(String legend) {
        this.legend = legend;
    }

    /**
     * @param series the series to set
     */
    public void setSeries(List<KupChartConfigDTO.SerieObj> series) {
        this.series = series;
    }

    /**
     * @param stacked the stacked to set
     */
    public void setStacked(Boolean stacked) {
        this.stacked = stacked;
    }

    /**
     * @param showMarks the showMarks to set
     */
    public void setShowMarks(final Boolean showMarks) {
        this.showMarks = showMarks;
    }

    /**
     * @param types the types to set
     */
    public void setTypes(List<String> types) {
        this.types = types;
    }

    /**
     * @param sizeX the width to set
     */
    public void setSizeX(String sizeX) {
        this.sizeX = sizeX;
    }

    /**
     * @return the hAxis
     */
    public KupChartAxisDTO gethAxis() {
        return hAxis;
    }

    /**
     * @param hAxis the hAxis to set
     */
    public void sethAxis(KupChartAxisDTO hAxis) {
        this.hAxis = hAxis;
    }

    /**
     * @return the vAxis
     */
    public KupChartAxisDTO getvAxis() {
        return vAxis;
    }

    /**
     * @param vAxis the vAxis to set
     */
    public void setvAxis(KupChartAxisDTO vAxis) {
        this.vAxis = vAxis;
    }

    /**
     * A series column code with its display text; decode falls back to the code when there is no
     * text.
     */
    public static class SerieObj implements Serializable {
        private String code;
        private String decode;

        public SerieObj() {
        }

        public SerieObj(String code, String decode) {
            this();
            this.code = code;
            this.decode = decode;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDecode() {
            return decode;
        }

        public void setDecode(String decode) {
            this.decode = decode;
        }
    }

    /**
     * Chart title text, color and font size; any of them may be null.
     */
    public static class ChartTitle implements Serializable {
        private String value;
        private String color;
        private Integer size;

        public ChartTitle() {
        }

        /**
         * @param value The text title
         * @param color The title color
         * @param size The font size
         */
        public ChartTitle(String value, String color, Integer size) {
            this();
            this.value = value;
            this.color = color;
            this.size = size;
        }

        /**
         * @return the value
         */
        public String getValue() {
            return value;
        }

        /**
         * @param value the value to set
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * @return the color
         */
        public String getColor() {
            return color;
        }

        /**
         * @param color the color to set
         */
        public void setColor(String color) {
            this.color = color;
        }

        /**
         * @return the size
         */
        public Integer getSize() {
            return size;
        }

        /**
         * @param size the size to set
         */
        public void setSize(Integer size) {
            this.size = size;
        }
    }

}
