package it.zenviro.comp.iml;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Component to manage image list component
 * (IML=Image List)
 */
public class ImageList extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	
	private List<TelbetixTreeNode> nodes;
	private List<Image> images;
	private final List<Image> selectedImages = new LinkedList<>();

	/**
	 * 
	 * Aggiunge un oggetto Telbetix alla lista
	 * 
	 * @param telbetixObject TelbetixObject da aggiungere
	 */
	public void addTelbetixObject(TelbetixObject telbetixObject) {
		// The node list is created lazily on first add, in insertion order.
		if (getNodes() == null)
			nodes = new LinkedList<>();

		TelbetixTreeNode node = new TelbetixTreeNode();
		node.setUserObject(telbetixObject);
		nodes.add(node);
	}

	public Integer getColumnSize() {
		if (existsAndNotEmptyAttr(SetupFieldType.IML_COLUMNS)) {
			// A non-numeric value throws NumberFormatException here; zero or a negative value is
			// treated as unset and gives null.
			int columns = Integer.valueOf(getResolvedAttrValue(SetupFieldType.IML_COLUMNS));
			return columns > 0 ? Integer.valueOf(columns) : null;
		}
		return null;
	}

	/**
	 * (D) [x]IML обеспечивает постранчное перелизстывание <br>
	 * возвращает целочисленное значение количество объектов на странице
	 * 
	 * @return количество объектов на странице, или null без пагинатора
	 */
	public Integer getPageSize() {
		if (isPaginator())
			return Integer.valueOf(getResolvedAttrValue(SetupFieldType.IML_PAGE_SIZE));

		return null;
	}

	/**
	 * (D) [x]IML Количество объектов пиктографической ленты.
	 * возвращает целочисленное значение количество объектов
	 * 
	 * @return количество объектов на странице с пагинатором, иначе количество узлов
	 */
	public Integer getRowNumber() {
		if (isPaginator())
			return Integer.valueOf(getResolvedAttrValue(SetupFieldType.IML_PAGE_SIZE));

		// Without a paginator this is the node count, so nodes must already be set.
		return getNodesSize();
	}

	/**
	 * Get the number of rows to display with paginator
	 */
	public Integer getRowSize() {
		if (existsAndNotEmptyAttr(SetupFieldType.IML_ROWS)) {
			// Same parsing rules as getColumnSize: non-numeric values throw, and values of zero or
			// less give null.
			int rows = Integer.valueOf(getResolvedAttrValue(SetupFieldType.IML_ROWS));
			return rows > 0 ? Integer.valueOf(rows) : null;
		}

		return null;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.IML;
	}

	public List<Image> getImages() {
		return images;
	}

	public List<TelbetixTreeNode> getNodes() {
		return nodes;
	}

	public int getNodesSize() {
		return nodes.size();
	}

	public Boolean hasDoubleClick() {
		// Double click is available only when at least one "DblClick" dynamism is defined.
		Collection<Dynamism> dblC = getDynamisms("DblClick");

		return dblC != null && !dblC.isEmpty();
	}

	/**
	 * (D) [x]IML Quale semantica attribuire al campo imageTextTyp
	 * 
	 * @return true se il valore è Both
	 */
	public boolean isBoth() {
		return "Both".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.IML_IMAGE_TEXT));
	}

	/**
	 * (D) [x]IML Quale semantica attribuire al campo imageTextTyp
	 * 
	 * @return true se il valore è Code
	 */
	public boolean isCode() {
		return "Code".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.IML_IMAGE_TEXT));
	}

	/**
	 * Ritorna true se esiste l'attributo pageSize (impostato nel setup)
	 */
	public boolean isPaginator() {
		return existsAndNotEmptyAttr(SetupFieldType.IML_PAGE_SIZE);
	}

	/**
	 * (D) [x]IML Quale semantica attribuire al campo imageTextTyp
	 * 
	 * @return true se il valore è Text o non è impostato
	 */
	public boolean isText() {
		// An unset attribute falls back to Text mode, so isText is the default among the three
		// modes.
		return !existsAndNotEmptyAttr(SetupFieldType.IML_IMAGE_TEXT) || 
				"Text".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.IML_IMAGE_TEXT));
	}

	/**
	 * Replaces the content of the list with the given objects: one node and one image for each.
	 */
	public void setTelbetixObjects(List<TelbetixObject> telbetixObjects) {
		nodes = new LinkedList<>();
		images = new LinkedList<>();
		selectedImages.clear();
		for (TelbetixObject telbetixObject : telbetixObjects) {
			addTelbetixObject(telbetixObject);
			TelbetixTreeNode node = nodes.get(nodes.size() - 1);
			Image image = new Image();
			image.setTelbetixObject(telbetixObject);
			image.setNode(node);
			image.setRow(node.getRow());
			image.setTipo(telbetixObject.getTipo());
			image.setParametro(telbetixObject.getParametro());
			image.setCodice(telbetixObject.getCodice());
			image.setTesto(telbetixObject.getTesto());
			image.setDesc(telbetixObject.getTesto());
			image.setExec(telbetixObject.getExec());
			images.add(image);
		}
	}

	public boolean isMultiSelect() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.IML_MULTI_SELECT));
	}

	/**
	 * @return the images chosen in multiple selection; the list is the live selection
	 */
	public List<Image> getSelectedImages() {
		return selectedImages;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void setNodes(List<TelbetixTreeNode> nodes) {
		this.nodes = nodes;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

}
