/*
 * Serves JSON requests from a card-style client component that edits the columns of a Matrix or
 * Tree, writing each reply straight to the JSF response and then calling responseComplete. Most
 * handlers find the target component by the request's key through the component manager, read a
 * column, and then either change column metadata or build autocomplete lists. Extra-column trees
 * are built and stored in infoManager, so a later "nodeExpand" request can find the node by its
 * index path. Object and OAV lists come from backend FUN calls and are joined into hand-built JSON
 * fragments. The default click handlers turn t/p/k request parameters into a FUN that runs as a
 * dynamism or opens in a new window.
 */
package com.telbetix.comp;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.tooltip.KupTipInfoManager;
import com.telbetix.comp.tree.KupTreeController;
import com.telbetix.comp.tree.TreeController;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.extracolumns.ExtraColumnsController;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.ketchup.comp.card.KupCardChangeIsKeyEvent;
import com.telbetix.ketchup.comp.card.KupCardChangeObjectOavEvent;
import com.telbetix.ketchup.comp.card.KupCardColumnsEvent;
import com.telbetix.ketchup.comp.card.KupCardInputObjectOavEvent;
import com.telbetix.ketchup.comp.card.KupCardObjectsListEvent;
import com.telbetix.ketchup.comp.card.KupColumnMenuActiveEvent;
import com.telbetix.ketchup.comp.matrix.MatrixToJson;
import com.telbetix.ketchup.comp.tree.TreeToJson;
import com.telbetix.ketchup.dto.comp.KetchupChipDTO;
import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.converter.KetchupTreeNode2DTOConverter;
import com.telbetix.ketchup.dto.converter.qualifiers.KupTreeNodeConverter;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.tree.Tree;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.ExtraColumnsBuilder;
import it.zenviro.webapp.telbetix.component.TreeNodeAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.primefaces.context.RequestContext;

/**
 * Request-scoped, so a new instance serves each request and keeps nothing between calls; the
 * extra-columns tree that must outlive a request is held by infoManager instead.
 */
@Named("kupCardController")
@RequestScoped
public class KupCardController extends ComponentController implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Current Webup, used to load every tree built here and as the source of the application
	 * context added to FUNs as CONAP.
	 */
	@Inject
	@Current
	private Webup webup;
	@Inject
	private ExtraColumnsController extraColumnsController;
	@Inject
	private TreeToJson treeToJson;
	@Inject
	private MatrixToJson matToJson;
	@Inject
	private TreeDAOTelbetix treeDAOTelbetix;
	@Inject
	private FunUtilityDAO funUtilityDAO;
	@Inject
	private FunBuilder funBuilder;
	@Inject
	private KupTipInfoManager infoManager;
	/**
	 * kupTreeController turns a comma-separated index path into a node; treeController performs
	 * the actual node expansion.
	 */
	@Inject
	private KupTreeController kupTreeController;
	@Inject
	private TreeController treeController;
	@Inject
	@KupTreeNodeConverter
	private KetchupTreeNode2DTOConverter treeConverter;
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	@Inject
	private LanguagesManager languageManager;
	@Inject
	private SessionManager sessionManager;
	@Inject
	private TooltipHelper tooltipHelper;
	/**
	 * Label keys looked up through languageManager, with the English fallbacks given at the call
	 * sites.
	 */
	private static final String TELBETIX_OBJECTS_LABEL_KEY = "WEB.XXXX";
	private static final String OAV_OBJECTS_LABEL_KEY = "WEB.XXXY";
	/**
	 * Passed as the row limit to both list FUNs, so each autocomplete list has at most 15 entries.
	 */
	private static final int AUTOCOMPLETE_MAX_ITEMS_DISPLAYED = 15;
	
	/**
	 * The "tree" type builds the extra-columns tree, stores it in infoManager and returns all of
	 * it; "nodeExpand" reads that stored tree back, so a "tree" request must come first. If obj
	 * and objs are both null, or type is null, it returns without writing any response. Any other
	 * type, or a node with no code, writes an empty string as the body.
	 */
	public void onCardExtraColumnsTree( KupCardColumnsEvent event ) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = "";
		String object = event.getObj();
		String objs = event.getObjs();
		// "A,B" splits into two elements, which selects the multi-object branch below; a single
		// value gives a one-element array.
		String objects[] = objs == null ? null : objs.split( "," );
		String type = event.getType();
		String treeNodePath = event.getTreeNodePath();
		if( object == null && objs == null ) { return; }
		if( type == null ) { return; }
		Tree tree;
		switch( type ) {
			case "tree":
				// && binds tighter than ||, so this reads (both empty) or (object is "**"); either
				// case loads the default tree on a fresh empty root.
				if( StringUtils.isEmpty( object ) && StringUtils.isEmpty( objs ) || "**".equals( object ) ) {
					tree = new Tree();
					tree.setRoot( new TelbetixTreeNode() );
					tree = treeDAOTelbetix.load( tree, webup );
					tree.setWebup( webup );
				}
				else if( !ArrayUtils.isEmpty( objects ) && objects.length > 1 ) {
					// When adding extra columns is disabled, each branch falls back to the same
					// default tree as the empty case.
					if( sessionManager.isAddExtraColumnsEnabled() ) {
						tree = getTreeColumnsByObjects( objects );
					} else {
						tree = new Tree();
						tree.setRoot( new TelbetixTreeNode() );
						tree = treeDAOTelbetix.load( tree, webup );
						tree.setWebup( webup );
					}
				}
				else {
					if( sessionManager.isAddExtraColumnsEnabled() ) {
						tree = getTreeColumns( object );
					} else {
						tree = new Tree();
						tree.setRoot( new TelbetixTreeNode() );
						tree = treeDAOTelbetix.load( tree, webup );
						tree.setWebup( webup );
					}
				}
				// Stored here so a later nodeExpand request, handled by another bean instance, can
				// find nodes in the same tree.
				infoManager.setTree( tree );
				response = treeToJson.toJson( tree );
				break;
			case "nodeExpand":
				tree = infoManager.getTree();
				// A path such as "0,2" becomes a list of child indexes that getNodeByPath walks
				// down from the root.
				List<Integer> path = kupTreeController.getPath( treeNodePath.split( "," ) );
				TelbetixTreeNode node = kupTreeController.getNodeByPath( tree, path );
				if( node != null && node.getUserObject() != null && !StringUtils.isEmpty( node.getUserObject().getCodice() ) ) {
					String obj = node.getUserObject().getCodice();
					// The node's own code is the object of the FUN; the other three arguments are
					// blank.
					String nodeFun = funBuilder.buildAsString( FunHelper.EXTRA_COLUMN_LIST, obj, "", "", "" );
					TelbetixTreeNode parent = node.getParent();
					node.setParent( null );// temporary set parent to null, necessary for conversion
					node.setFun( new FUNParser().parse( nodeFun ) ); //mandatory to add fun to node
					treeController.onNodeExpand( node, tree );
					node.setParent( parent );// reset parent node
					// Marks the adapter's matching node as expanded so the expanded state is kept
					// on the stored tree.
					TreeController.getNode( ((TreeNodeAdapter) TreeController.getUserData( tree )), node ).setExpanded( true );
					// heteroObjsPatch true rewrites the leaf objects under this node using the
					// node's code; see expandNode.
					expandNode( tree, node, obj, true );
					KetchupOptions options = new KetchupOptions();
					String contextRoot = FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath();
					options.setContextRoot( contextRoot );
					// The section's parent Scheda is cast to StylesContainer for styling; it is
					// null when the tree has no section.
					Scheda scheda = tree.getSection() != null ? tree.getSection().getParentComponent() : null;
					// Only the expanded node and its subtree are converted and sent back, not the
					// whole tree.
					KetchupTreeNodeDTO convertedRoot = treeConverter.convert( node, options.getContextRoot(), tree.isSpecificIcon(), (StylesContainer) scheda, 
							options, tree, false, new ArrayList<>(), tree.getShowIcons(), false, tree.isExpanded() );
					Jsonb jsonb = JsonbBuilder.create();
					response = jsonb.toJson( convertedRoot );
				}
				break;
		}
		// Reached by both switch cases and by unknown types, so the JSON content type is set even
		// when the body is empty.
		facesContext.getExternalContext().setResponseContentType( "application/json" );
		facesContext.getResponseWriter().write( response );
		facesContext.responseComplete();
	}
	
	/**
	 * Logs the event, then returns the first part of the tooltip for the t/p/k object. That only
	 * happens when t is non-empty and the protocol handler is not an open provider; in every other
	 * case the body is "{}".
	 */
	public void onCardColumnMenuActive( KupColumnMenuActiveEvent event ) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = "{}";
		KetchupUtils.addKupEventLog( (TelbetixUIComponent) event.getComponent().getAttributes().get( "value" ), event.getEventParametersMap() );
		if( null != event.getT() && !event.getT().isEmpty() ) {
			if( !sessionManager.getProtocolSettings().getProtocolHandler().isOpenProvider() ) {
				TelbetixObject so = new TelbetixObject( event.getT(), event.getP(), event.getK() );
				response = tooltipHelper.getFirstPartTooltip( so );
			}
		}
		facesContext.getExternalContext().setResponseContentType( "application/json" );
		facesContext.getResponseWriter().write( response );
		facesContext.responseComplete();
	}
	
	/**
	 * Returns the objects list for a column, plus the OAV list when the column is not the key
	 * column, as one JSON object. Each early exit writes "{}" so the client always gets valid
	 * JSON.
	 */
	public void onCardObjectsList( KupCardObjectsListEvent event ) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = "{}";
		KetchupUtils.addKupEventLog( (TelbetixUIComponent) event.getComponent().getAttributes().get( "value" ), event.getEventParametersMap() );
		String key = event.getKey();
		String columnName = event.getColumnName();
		if( key == null || columnName == null ) { 
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		TelbetixUIComponent telbetixComp = getComponentManager().getIdentifiableComponentByKey( key );
		if( telbetixComp == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		Column column = null;
		Column keyColumn = null;
		TelbetixDataStructure data = null;
		// Components that are neither Matrix nor Tree leave column null and so get "{}".
		if( telbetixComp instanceof Matrix ) {
			column = ( (Matrix) telbetixComp ).getData().getColumnByName( columnName );
			keyColumn = ( (Matrix) telbetixComp ).getData().getKeyColumn();
			data = ( (Matrix) telbetixComp ).getData();
		}
		else if( telbetixComp instanceof Tree ) {
			column = ( (Tree) telbetixComp ).getRoot().getColumnByName( columnName );
			keyColumn = ( (Tree) telbetixComp ).getRoot().getKeyColumn();
			data = ( (Tree) telbetixComp ).getTelbetixDataStructure();
		}
		if( column == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		// No filter is passed, so the list is seeded from the column's current object and carries
		// it as initialValue.
		String objectListJson = getObjectsListJson( column.getColumnObject(), null );
		String oavListJson = null;
		// The OAV list needs a key column other than the requested one, because it is built from
		// the key column's object type.
		if( keyColumn != null && !column.getCode().equals( keyColumn.getCode() ) ) {
			TelbetixObject keyColumnObject = keyColumn.getColumnObject();
			// When the key column has no object, one is made from its first resolved value:
			// "ARABC" becomes "AR;ABC;", the first two characters as type and the rest as
			// parameter. Values shorter than two characters leave it empty.
			if( isEmptyTelbetixObject( keyColumnObject ) ) {
				String[] objs = ExtraColumnsBuilder.resolveObjects( data, keyColumn.getOgg(), null );
				if( objs != null && objs.length > 0 ) {
					String obj = objs[0];
					if( obj != null && !obj.isEmpty() && obj.length() >= 2 ) {
						keyColumnObject = new TelbetixObject( obj.substring( 0, 2 ) + ";" + obj.substring( 2 ) + ";" );
					}
				}
			}
			oavListJson = getOavsListJson( keyColumnObject, column.getOavColumnObject(), null, telbetixComp.getWebup() );
		}
		// Wraps both fragments in one object, e.g. {"objects": {...}, "oavs": {...}}; the OAV part
		// is left out when it is null or empty.
		response = "{" + objectListJson + ( StringUtils.isNotEmpty( oavListJson ) ? ", " + oavListJson : "" ) + "}";
		facesContext.getExternalContext().setResponseContentType( "application/json" );
		facesContext.getResponseWriter().write( response );
		facesContext.responseComplete();
	}
	
	/**
	 * Autocomplete while the user types: newValue is the search filter and the event type picks
	 * the objects list or the OAV list. Unlike onCardObjectsList, it requires a key column even
	 * for "object-change", and returns "{}" without one.
	 */
	public void onCardInputObjectOav( KupCardInputObjectOavEvent event ) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = "{}";
		KetchupUtils.addKupEventLog( (TelbetixUIComponent) event.getComponent().getAttributes().get( "value" ), event.getEventParametersMap() );
		String key = event.getKey();
		String columnName = event.getColumnName();
		String newValue = event.getNewValue();
		if( key == null || columnName == null || StringUtils.isEmpty( newValue ) ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		TelbetixUIComponent telbetixComp = getComponentManager().getIdentifiableComponentByKey( key );
		if( telbetixComp == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		Column column = null;
		Column keyColumn = null;
		TelbetixDataStructure data = null;
		if( telbetixComp instanceof Matrix ) {
			column = ( (Matrix) telbetixComp ).getData().getColumnByName( columnName );
			keyColumn = ( (Matrix) telbetixComp ).getData().getKeyColumn();
			data = ( (Matrix) telbetixComp ).getData();
		}
		else if( telbetixComp instanceof Tree ) {
			column = ( (Tree) telbetixComp ).getRoot().getColumnByName( columnName );
			keyColumn = ( (Tree) telbetixComp ).getRoot().getKeyColumn();
			data = ( (Tree) telbetixComp ).getTelbetixDataStructure();
		}
		if( column == null || keyColumn == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		// Same fallback as in onCardObjectsList: a key column with no object takes one from its
		// first resolved value.
		TelbetixObject keyColumnObject = keyColumn.getColumnObject();
		if( isEmptyTelbetixObject( keyColumnObject ) ) {
			String[] objs = ExtraColumnsBuilder.resolveObjects( data, keyColumn.getOgg(), null );
			if( objs != null && objs.length > 0 ) {
				String obj = objs[0];
				if( obj != null && !obj.isEmpty() && obj.length() >= 2 ) {
					keyColumnObject = new TelbetixObject( obj.substring( 0, 2 ) + ";" + obj.substring( 2 ) + ";" );
				}
			}
		}
		// An event type other than the two handled ones produces an empty body.
		response = inputTelbetixObjectOav( telbetixComp, keyColumnObject, column, newValue, event.getType() );
		facesContext.getExternalContext().setResponseContentType( "application/json" );
		facesContext.getResponseWriter().write( response );
		facesContext.responseComplete();
	}
	
	/**
	 * Applies a value picked from a list to the column, then returns the whole component as JSON.
	 * newValue must contain ';', otherwise nothing changes and "{}" is returned; the
	 * editable-table buttons are still refreshed in that case.
	 */
	public void onCardChangeObjectOav( KupCardChangeObjectOavEvent event ) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = "{}";
		KetchupUtils.addKupEventLog( (TelbetixUIComponent) event.getComponent().getAttributes().get( "value" ), event.getEventParametersMap() );
		String key = event.getKey();
		String columnName = event.getColumnName();
		String newValue = event.getNewValue();
		if( key == null || columnName == null || StringUtils.isEmpty( newValue ) ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		TelbetixUIComponent telbetixComp = getComponentManager().getIdentifiableComponentByKey( key );
		if( telbetixComp == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		Column column = null;
		if( telbetixComp instanceof Matrix ) {
			column = ( (Matrix) telbetixComp ).getData().getColumnByName( columnName );
		}
		else if( telbetixComp instanceof Tree ) {
			column = ( (Tree) telbetixComp ).getRoot().getColumnByName( columnName );
		}
		if( column == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		// Returns null for blank input or input without ';', which skips the change below.
		TelbetixObject newObj = getTelbetixObjectFromString( newValue );
		if( newObj != null ) {
			changeTelbetixObjectOav( telbetixComp, column, newObj, event.getType() );
			if( telbetixComp instanceof Matrix ) {
				response = matToJson.getJson( (Matrix) telbetixComp );
			}
			else if( telbetixComp instanceof Tree ) {
				response = treeToJson.toJson( (Tree) telbetixComp );
			}
		}
		// The PrimeFaces update of "editableTableButtons_" plus the key is queued whether or not
		// anything changed.
		RequestContext rc = RequestContext.getCurrentInstance();
		String update = "editableTableButtons_" + key;
		rc.update( update );
		facesContext.getExternalContext().setResponseContentType( "application/json" );
		facesContext.getResponseWriter().write( response );
		facesContext.responseComplete();
	}
	
	/**
	 * The filter is always non-null here, so neither fragment carries an initialValue. Unknown
	 * types return "".
	 */
	private String inputTelbetixObjectOav( TelbetixUIComponent telbetixComp, TelbetixObject keyColumnObject, Column column, String filter, String type ) {
		String retValue = "";
		switch( type ) {
			case "object-change":
				retValue = "{" + getObjectsListJson( column.getColumnObject(), filter ) + "}";
				break;
			case "oav-change":
				retValue = "{" + getOavsListJson( keyColumnObject, column.getOavColumnObject(), filter, telbetixComp.getWebup() ) + "}";
				break;
		}
		return retValue;
	}

	/**
	 * Types other than "object-change" and "oav-change" change nothing.
	 */
	private void changeTelbetixObjectOav( TelbetixUIComponent telbetixComp, Column column, TelbetixObject newObj, String type ) {
		switch( type ) {
			case "object-change":
				changeTelbetixObject( telbetixComp, column, newObj );
				break;
			case "oav-change":
				changeOav( telbetixComp, column, newObj );
				break;
		}
	}
	
	/**
	 * Sets or clears the key flag of one column and returns the component as JSON. Setting it
	 * clears the flag on every other column, so at most one column stays a key; clearing it
	 * touches only the named column.
	 */
	public void onCardChangeIsKey( KupCardChangeIsKeyEvent event ) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = "{}";
		KetchupUtils.addKupEventLog( (TelbetixUIComponent) event.getComponent().getAttributes().get( "value" ), event.getEventParametersMap() );
		String key = event.getKey();
		String columnName = event.getColumnName();
		boolean isKey = event.isNewValue();
		if( key == null || columnName == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		TelbetixUIComponent telbetixComp = getComponentManager().getIdentifiableComponentByKey( key );
		if( telbetixComp == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		Column column = null;
		if( telbetixComp instanceof Matrix ) {
			column = ( (Matrix) telbetixComp ).getData().getColumnByName( columnName );
		}
		else if( telbetixComp instanceof Tree ) {
			column = ( (Tree) telbetixComp ).getRoot().getColumnByName( columnName );
		}
		if( column == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		Collection<Column> columnList = null;
		if( telbetixComp instanceof Matrix ) {
			columnList = ( (Matrix) telbetixComp ).getData().getColumns();
		}
		else if( telbetixComp instanceof Tree ) {
			columnList = ( (Tree) telbetixComp ).getRoot().getColumns();
		}
		if( columnList == null ) {
			facesContext.getExternalContext().setResponseContentType( "application/json" );
			facesContext.getResponseWriter().write( response );
			facesContext.responseComplete();
			return;
		}
		// Columns are matched on getCode against columnName. For columns A, B, C with isKey true
		// for B: B becomes key with an empty OAV form, and A and C are cleared. With false, only B
		// is cleared.
		for( Column col : columnList ) {
			if( col.getCode().equals( columnName ) ) {
				col.setIsKey( isKey );
				if( isKey ) {
					col.setOavCanonicalForm( "" );
				}
			}
			else {
				if( isKey ) {
					col.setIsKey( false );
				}
			}
		}
		// A Matrix recomputes its editability setup after the key change and before it is
		// serialized; a Tree is serialized as it is.
		if( telbetixComp instanceof Matrix ) {
			( (Matrix) telbetixComp ).setEditabilitySetup();
			response = matToJson.getJson( (Matrix) telbetixComp );
		}
		else if( telbetixComp instanceof Tree ) {
			response = treeToJson.toJson( (Tree) telbetixComp );
		}
		facesContext.getExternalContext().setResponseContentType( "application/json" );
		facesContext.getResponseWriter().write( response );
		facesContext.responseComplete();
	}

	/**
	 * Entry point driven by request parameters: a missing key or unknown component returns without
	 * writing a response.
	 */
	public void onCardApplyExtraColumn() throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = parameters.get( "key" );
		if( key == null ) { return; }
		TelbetixUIComponent telbetixComp = getComponentManager().getIdentifiableComponentByKey( key );
		if( telbetixComp == null ) { return; }
		onCardApplyExtraColumn( telbetixComp );
	}
	
	/**
	 * Replaces a column's extra columns: the chips in chipsBefore are removed, the chips in
	 * chipsAfter are added, then the result is applied. The component and column must be selected,
	 * and the current list loaded, before any remove or add, because extraColumnsController works
	 * on that selection.
	 */
	public void onCardApplyExtraColumn( TelbetixUIComponent telbetixComp ) throws IOException {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String columnName = parameters.get( "columnName" );
		String chipsJsonBefore = parameters.get( "chipsBefore" );
		String chipsJsonAfter = parameters.get( "chipsAfter" );
		if( columnName == null ) { return; }
		Jsonb jsonb = JsonbBuilder.create();
		List<KetchupChipDTO> chipListBefore = new ArrayList<KetchupChipDTO>();
		if( chipsJsonBefore != null && !chipsJsonBefore.isEmpty() ) {
			// The anonymous ArrayList subclass keeps the generic type List<KetchupChipDTO>, so
			// JSON-B builds typed chips rather than raw maps.
			chipListBefore = jsonb.fromJson( chipsJsonBefore, (new ArrayList<KetchupChipDTO>(){ private static final long serialVersionUID = 1L;}).getClass().getGenericSuperclass() );
		}
		List<KetchupChipDTO> chipListAfter = new ArrayList<KetchupChipDTO>();
		if( chipsJsonAfter != null && !chipsJsonAfter.isEmpty() ) {
			chipListAfter = jsonb.fromJson( chipsJsonAfter, (new ArrayList<KetchupChipDTO>(){ private static final long serialVersionUID = 1L;}).getClass().getGenericSuperclass() );
		}
		if( telbetixComp instanceof Matrix ) {
			extraColumnsController.setSelectedComponent( (Matrix) telbetixComp );
		}
		else if( telbetixComp instanceof Tree ) {
			extraColumnsController.setSelectedComponent( (Tree) telbetixComp );
		}
		extraColumnsController.setSelectedColumnCode( columnName );
		extraColumnsController.setCurrentExtraColumnsList();
		// A chip whose id names no column of the component is skipped.
		for( KetchupChipDTO chip : chipListBefore ) {
			Column col = null;
			if( telbetixComp instanceof Matrix ) {
				col = ( (Matrix) telbetixComp ).getData().getColumnByName( chip.getId() );
			}
			else if( telbetixComp instanceof Tree ) {
				col = ( (Tree) telbetixComp ).getRoot().getColumnByName( chip.getId() );
			}
			if( col != null ) {
				extraColumnsController.removeExtraColumn( col, false );
			}
		}
		for( KetchupChipDTO chip : chipListAfter ) {
			TelbetixObject telbetixObject = new TelbetixObject( chip.getObj().getT(), chip.getObj().getP(), chip.getObj().getK() );
			// The text is blanked so only type, parameter and code come from the chip.
			telbetixObject.setTesto( "" );
			extraColumnsController.addCurrentSelectedExtraColumn( telbetixObject );
		}
		// Applied once, after both the removals and the additions.
		extraColumnsController.applyCurrentExtraColumns();
	}

	/**
	 * Parameters missing from the request are passed to the object as null.
	 */
	private TelbetixObject getTelbetixObjectFromParameters() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String t = parameters.get( "t" );
		String p = parameters.get( "p" );
		String k = parameters.get( "k" );
		return new TelbetixObject( t, p, k );
	}

	/**
	 * Returns null when the key is missing or names no component; the event is logged only when a
	 * component is found and logging is requested.
	 */
	private TelbetixUIComponent getComponentByKeyFromParameters( boolean addKupEventLog ) {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		TelbetixUIComponent comp = null;
		String key = parameters.get( "key" );
		if( key != null ) {
			comp = getComponentManager().getIdentifiableComponentByKey( key );
			if( comp != null && addKupEventLog ) {
				KetchupUtils.addKupEventLog( comp, parameters );
			}
		}
		return comp;
	}

	/**
	 * The CONAP setup is added to the FUN first. For a new window the component is looked up only
	 * so the event gets logged, and the URL-encoded FUN is opened through a client-side
	 * window.open on webup.jsf. Otherwise the FUN runs as a dynamism on the component found by
	 * key.
	 */
	private void executeDynamysmForComponentFromParameters( boolean addKupEventLog, String fun, boolean onNewWindow ) throws Exception {
		fun = AssigmentExecutor.addToSetupSetup( fun, "CONAP", webup.getApplicationContext() );
		if( onNewWindow ) {
			getComponentByKeyFromParameters( addKupEventLog );
			String openWin = "window.open('webup.jsf?fun=" + URLEncoder.encode( fun, "UTF-8" ) + "')";
			RequestContext.getCurrentInstance().execute( openWin );
		}
		else {
			TelbetixUIComponent comp = getComponentByKeyFromParameters( addKupEventLog );
			getDynamismManager().execute( new Dynamism( comp ).exec( fun ) );
		}
	}

	/**
	 * Preview FUN for the clicked object, run in the current window.
	 */
	public void onCardDefaultPreviewClicked() throws Exception {
		TelbetixObject so = normalizeJLObject( getTelbetixObjectFromParameters() );
		executeDynamysmForComponentFromParameters( true, MessageFormat.format( FunHelper.OBJECT_PREVIEW.getFun(), so.getCanonicalForm() ), false );
	}

	/**
	 * Object FUN, opened in a new window.
	 */
	public void onCardDefaultActionClicked() throws Exception {
		TelbetixObject so = normalizeJLObject( getTelbetixObjectFromParameters() );
		executeDynamysmForComponentFromParameters( true, MessageFormat.format( FunHelper.OBJECT.getFun(), so.getCanonicalForm() ), true );
	}
	
	/**
	 * Same FUN as the action click but in the current window, and only when object navigation is
	 * on; otherwise it does nothing.
	 */
	public void onCardDefaultOptionClicked() throws Exception {
		if( sessionManager.getWebUPConfig().isObjectNavigationEnabled() ) {
			TelbetixObject so = normalizeJLObject( getTelbetixObjectFromParameters() );
			executeDynamysmForComponentFromParameters( true, MessageFormat.format( FunHelper.OBJECT.getFun(), so.getCanonicalForm() ), false );
		}
	}

	/**
	 * The new-object FUN takes parameter and code rather than the canonical form, and opens in a
	 * new window.
	 */
	public void onCardDefaultNewClicked() throws Exception {
		TelbetixObject so = normalizeJLObject( getTelbetixObjectFromParameters() );
		executeDynamysmForComponentFromParameters( true, MessageFormat.format( FunHelper.NEW_OBJECT.getFun(), so.getParametro(), so.getCodice() ), true );
	}

	/**
	 * JL objects are rebuilt from their JL type and parameter with the same code. "OG;JL;ARABC"
	 * gives parameter "AR" and code "ABC"; a code of two characters or fewer becomes the parameter
	 * with an empty code. Any other object is returned unchanged.
	 */
	private TelbetixObject normalizeJLObject( TelbetixObject so ) {
		TelbetixObject newSo = null;
		if( so.isJLTelbetixObject() ) {
			newSo = new TelbetixObject( so.getTelbetixObjectJLTipo(), so.getTelbetixObjectJLParametro(), so.getCodice() );
		}
		else if( so.getTipo().equals( "OG" ) && so.getParametro().equals( "JL" ) ) {
			String newPar = "", newCod = "";
			if( so.getCodice().length() > 2 ) {
				newPar = so.getCodice().substring( 0, 2 );
				newCod = so.getCodice().substring( 2 );
			} else {
				newPar = so.getCodice();
			}
			newSo = new TelbetixObject( so.getTipo(), newPar, newCod );
		}
		if( newSo == null ) {
			newSo = so;
		}
		return newSo;
	}
	
	/**
	 * Builds a flat tree with one root child per object that decodes to a non-blank code, each
	 * prefixed "OG;;". The objects are decoded in one batch, and each node gets a "**" object
	 * carrying the decoded text. Setup: dynamic expand, icons, text-only node labels, collapsed,
	 * medium density.
	 */
	private Tree getTreeColumnsByObjects( String[] objects ) {
		Tree tree = new Tree();
		tree.setRoot( new TelbetixTreeNode() );
		Setup setup = new Setup();
		Map<String, String> values = new HashMap<String, String>();
		values.put( SetupFieldType.TRE_DYN_EXPAND.getName(), "Yes" );
		values.put( SetupFieldType.TRE_ICONE.getName(), "Yes" );
		values.put( SetupFieldType.TRE_NODE_TEXT.getName(), "Text" );
		values.put( SetupFieldType.TRE_EXPANDED.getName(), "No" );
		values.put( SetupFieldType.TRE_DENSITY.getName(), "medium" );
		setup.setAttributes( SetupKey.TRE, values );
		tree.setSetup( setup );
		List<TelbetixObject> objectsDec = new ArrayList<>();
		for( String object : objects ) {
			TelbetixObject so = new TelbetixObject( "OG;;" + object );
			if( so.canBeDecoded() && so.getCodice() != null && !so.getCodice().trim().isEmpty() ) {
				objectsDec.add( so );
			}
		}
		// The batch decode is skipped when no object is valid.
		if( !objectsDec.isEmpty() ) {
			funUtilityDAO.getMultipleDec( objectsDec );
		}
		for( TelbetixObject objectDec : objectsDec ) {
			TelbetixTreeNode objectNode = new TelbetixTreeNode();
			TelbetixObject soObjectNode = new TelbetixObject( "**;;" + objectDec.getCodice() );
			soObjectNode.setTesto( objectDec.getTesto() );
			objectNode.setUserObject( soObjectNode );
			tree.getRoot().add( objectNode );
		}
		// Node texts are adjusted before loading, and the setup is applied after loading so it
		// acts on the loaded tree.
		treeDAOTelbetix.adjustNodeTextAndSaveRequest( tree, tree.getRoot(), null );
		tree = treeDAOTelbetix.load( tree, webup );
		treeDAOTelbetix.applySetup( tree, setup );
		tree.setWebup( webup );
		return tree;
	}

	/**
	 * Builds the extra-columns tree for one object from its FUN, using the same setup as the
	 * multi-object tree, and expands it eagerly without leaf patching. If no FUN can be built, an
	 * empty, unloaded Tree is returned.
	 */
	private Tree getTreeColumns( String object ) {
		Tree tree = new Tree();
		String fun = funBuilder.buildAsString( FunHelper.EXTRA_COLUMN_LIST, object, "", "", "" );
		if( fun != null ) {
			tree = treeDAOTelbetix.buildComponent( fun );
			Setup setup = new Setup();
			Map<String, String> values = new HashMap<String, String>();
			values.put( SetupFieldType.TRE_DYN_EXPAND.getName(), "Yes" );
			values.put( SetupFieldType.TRE_ICONE.getName(), "Yes" );
			values.put( SetupFieldType.TRE_NODE_TEXT.getName(), "Text" );
			values.put( SetupFieldType.TRE_EXPANDED.getName(), "No" );
			values.put( SetupFieldType.TRE_DENSITY.getName(), "medium" );
			setup.setAttributes( SetupKey.TRE, values );
			tree.setSetup( setup );
			tree = treeDAOTelbetix.load( tree, webup );
			tree.setWebup( webup );
			expandNode( tree, tree.getRoot(), object, false );
		}
		return tree;
	}
	
	private void expandNode( Tree tree, TelbetixTreeNode telbetixNode, String obj, boolean heteroObjsPatch ) {
		for( TelbetixTreeNode node : telbetixNode.getChildren() ) {
			if( node.getUserObject().getParametro().equals( "NOT" ) 
					|| node.getUserObject().getParametro().equals( "PNO" )
					|| node.getUserObject().getParametro().equals( "PRO" ) ) {
				telbetixNode.remove( node );
				continue;
			}
			if( !node.isLeaf() ) {
				if( node.getUserObject().getTipo().equals( "**" ) ) {
					String nodeFun = funBuilder.buildAsString( FunHelper.EXTRA_COLUMN_LIST, obj, 
							node.getUserObject().getTipo(), 
							node.getUserObject().getParametro(), 
							node.getUserObject().getCodice() );
					node.setFun( new FUNParser().parse( nodeFun ) );
					treeController.onNodeExpand( node, tree );
					if( node.getChildren().isEmpty() ) {
						telbetixNode.remove( node );
						continue;
					}
					expandNode( tree, node, obj, heteroObjsPatch );
				}
			}
			else if( heteroObjsPatch ) {
				TelbetixObject so = node.getUserObject();
				TelbetixObject patchedSo;
				if( so != null && ("DEC".equals(so.getParametro()) || "D_C".equals(so.getParametro()) || "C_D".equals(so.getParametro())) ) {
					patchedSo = new TelbetixObject("OA;" + so.getParametro() + ";" + obj);
				} else {
					patchedSo = new TelbetixObject(so.getTipo() + ";" + so.getParametro() + ";" + so.getParametro() + so.getCodice());
				}
				patchedSo.setLeaf(so.getLeaf());
				node.setUserObject(patchedSo);
			}
		}
	}
	
	/**
	 * Returns a key-value fragment, not a whole object: "objects": {"data": {"kup-list": {"data":
	 * [...]}, "kup-text-field": {"label": ...}}, "initialValue": ...}. Each row gives its ID_DE
	 * text as value and its ID_LI code, normalized, as id; rows where either is blank are left
	 * out. initialValue is added only when there is no filter and the initial object is not empty.
	 */
	private String getFakeJsonForObjectsList( TelbetixTable table, TelbetixObject initialValue, String filter ) {
		String s = "\"objects\": { \"data\": { \"kup-list\": { \"data\": ";
		ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data = new ArrayList<KetchupListDTO.KetchupComponentListElementDTO>();
		Jsonb jsonb = JsonbBuilder.create();
		if( table != null ) {
			for( Row row : table.getRows() ) {
				String value = row.get( "ID_DE" ).getTelbetixObject().getTesto();
				String id = normalizeObjectFromString( row.get( "ID_LI" ).getTelbetixObject().getCodice() );
				if( StringUtils.isBlank( id ) || StringUtils.isBlank( value ) ) { continue; }
				KetchupListDTO.KetchupComponentListElementDTO item = new KetchupListDTO.KetchupComponentListElementDTO();
				item.setValue( value );
				item.setId( id );
				data.add( item );
			}
		}
		s += jsonb.toJson( data );
		s += " }";
		s += ", \"kup-text-field\": { \"label\": \"" + languageManager.getString( TELBETIX_OBJECTS_LABEL_KEY, "TelbeTix objects" ) + "\"";
		s += "}";
		s += "}";
		if( !isEmptyTelbetixObject( initialValue ) && filter == null ) {
			s += ", \"initialValue\": \"" + initialValue.getCanonicalForm() + "\"";
		}
		s += " }";
		return s;
	}

	/**
	 * Same shape as the table version, under the key "oavs". Items come from the root's direct
	 * children only, with text as value and canonical form as id.
	 */
	private String getFakeJsonForObjectsList( Tree tree, TelbetixObject initialValue, String filter ) {
		String s = "\"oavs\": { \"data\": { \"kup-list\": { \"data\": ";
		ArrayList<KetchupListDTO.KetchupComponentListElementDTO> data = new ArrayList<KetchupListDTO.KetchupComponentListElementDTO>();
		Jsonb jsonb = JsonbBuilder.create();
		if( tree != null ) {
			for( TelbetixTreeNode node : tree.getRoot().getChildren() ) {
				String value = node.getUserObject().getTesto();
				String id = node.getUserObject().getCanonicalForm();
				if( StringUtils.isBlank( id ) || StringUtils.isBlank( value ) ) { continue; }
				KetchupListDTO.KetchupComponentListElementDTO item = new KetchupListDTO.KetchupComponentListElementDTO();
				item.setValue( value );
				item.setId( id );
				data.add( item );
			}
		}
		s += jsonb.toJson( data );
		s += " }";
		s += ", \"kup-text-field\": { \"label\": \"" + languageManager.getString( OAV_OBJECTS_LABEL_KEY, "Oav objects" ) + "\"";
		s += "}";
		s += "}";
		if( !isEmptyTelbetixObject( initialValue ) && filter == null ) {
			s += ", \"initialValue\": \"" + initialValue.getCanonicalForm() + "\"";
		}
		s += " }";
		return s;
	}
	
	/**
	 * Pads to at least three characters and splits after the second: "ARABC" gives "AR;ABC;", "A"
	 * gives "A;;", and blank input gives ";;".
	 */
	private String normalizeObjectFromString( String input ) {
		if( StringUtils.isBlank( input ) ) { 
			return ";;";
		}
		input = StringUtils.rightPad( input, 3 );
		return input.substring( 0, 2 ).trim() + ";" + input.substring( 2 ).trim() + ";";
	}

	/**
	 * Only strings containing ';' are treated as canonical objects; anything else gives null.
	 */
	private TelbetixObject getTelbetixObjectFromString( String input ) {
		if( StringUtils.isBlank( input ) ) { 
			return null;
		}
		if( !input.contains( ";" ) ) {
			return null;
		}
		return new TelbetixObject( input );
	}
	
	/**
	 * Stores the OAV's canonical form on the column and uses its code as the column fill.
	 */
	private void changeOav( TelbetixUIComponent telbetixComp, Column column, TelbetixObject newObj ) {
		column.setOavCanonicalForm( newObj.getCanonicalForm() );
		column.setFill( newObj.getCodice() );
	}

	/**
	 * Sets the column's canonical form, drops the key flag if the new object is empty, then
	 * rewrites the type and parameter of the column's cell in every Matrix row or Tree node. The
	 * cells' codes are left as they are.
	 */
	private void changeTelbetixObject( TelbetixUIComponent telbetixComp, Column column, TelbetixObject newObj ) {
		column.setCanonicalForm( newObj.getCanonicalForm() );
		if( isEmptyTelbetixObject( newObj ) && column.isKey() ) {
			column.setIsKey( false );
		}
		if( telbetixComp instanceof Matrix ) {
			changeTelbetixObject( ( (Matrix) telbetixComp ).getData(), column, newObj );
		}
		else if( telbetixComp instanceof Tree ) {
			changeTelbetixObject( ( (Tree) telbetixComp ).getRoot(), column, newObj );
		}
	}
	
	/**
	 * Rows without a cell for the column are skipped.
	 */
	private void changeTelbetixObject( Row row, String columnName, TelbetixObject newObj ) {
		Cell cell = row.get( columnName );
		if( cell != null ) {
			cell.getTelbetixObject().getTelbetixClass().setTipo( newObj.getTipo() );
			cell.getTelbetixObject().getTelbetixClass().setParametro( newObj.getParametro() );
		}
	}
	
	private void changeTelbetixObject( UITelbetixTable data, Column column, TelbetixObject newObj ) {
		for( Row row : data.getRows() ) {
			changeTelbetixObject( row, column.getCode(), newObj );
		}
	}
	
	/**
	 * Depth-first: the node's own row is updated, then each child subtree.
	 */
	private void changeTelbetixObject( TelbetixTreeNode tree, Column column, TelbetixObject newObj ) {
		changeTelbetixObject( tree.getRow(), column.getCode(), newObj );
		for( TelbetixTreeNode child : tree.getChildren() ) {
			changeTelbetixObject( child, column, newObj );
		}
	}

	/**
	 * True for null, or when type, parameter and code are all blank.
	 */
	private boolean isEmptyTelbetixObject( TelbetixObject initialValue ) {
		if( initialValue == null ) { return true; }
		return StringUtils.isBlank( initialValue.getTipo() )
				&& StringUtils.isBlank( initialValue.getParametro() )
				&& StringUtils.isBlank( initialValue.getCodice() );
	}
	
	/**
	 * Filter precedence: an explicit filter, trimmed, comes first; otherwise type plus parameter
	 * of the initial object ("AR;XY;123" gives "ARXY"); otherwise "". The filter and the 15-item
	 * limit fill the list FUN, whose table feeds the fragment builder.
	 */
	private String getObjectsListJson( TelbetixObject initialValue, String filter ) {
		String currentFilter;
		TelbetixTable table = null;
		if( filter != null ) { 
			currentFilter = filter.trim(); 
		}
		else if( !isEmptyTelbetixObject( initialValue ) ) { 
			currentFilter = initialValue.getTipo() + initialValue.getParametro(); 
		}
		else { 
			currentFilter = ""; 
		}
		if( currentFilter != null ) {
			FUN fun = new FUNParser().parse( MessageFormat.format( FunHelper.TELBETIX_OBJECTS_LIST_WITH_FILTER.getFun(), currentFilter, Integer.toString( AUTOCOMPLETE_MAX_ITEMS_DISPLAYED ) ) );
			table = telbetixServiceGateway.get( TelbetixTable.class, fun );
		}
		return getFakeJsonForObjectsList( table, initialValue, filter );
	}
	
	/**
	 * Like getObjectsListJson, but the filter falls back to the initial object's code. The FUN is
	 * keyed on the key column's type plus parameter, and the tree is built from that FUN and then
	 * loaded before the fragment is made.
	 */
	private String getOavsListJson( TelbetixObject k01ColumnObject, TelbetixObject initialValue, String filter, Webup webup ) {
		TelbetixObject columnObj = k01ColumnObject;
		String currentFilter;
		Tree tree = null;
		if( filter != null ) { 
			currentFilter = filter.trim(); 
		}
		else if( !isEmptyTelbetixObject( initialValue ) ) { 
			currentFilter = initialValue.getCodice(); 
		}
		else { 
			currentFilter = ""; 
		}
		if( currentFilter != null ) {
			String funStr = 
					MessageFormat.format( FunHelper.EXTRA_COLUMN_MENU_WITH_FILTER.getFun(), 
							columnObj.getTipo() + columnObj.getParametro(), 
							currentFilter, 
							Integer.toString( AUTOCOMPLETE_MAX_ITEMS_DISPLAYED ) );
			tree = treeDAOTelbetix.buildComponent( funStr );
			treeDAOTelbetix.load( tree, webup );
		}
		return getFakeJsonForObjectsList( tree, initialValue, filter );
	}

}
