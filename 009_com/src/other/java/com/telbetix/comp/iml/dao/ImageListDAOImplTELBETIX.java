/*
 * Rebuilds an image list's Image entries from its tree nodes, and can first reload that tree from
 * a fun. reload either loads a new root and copies its messages, setup, debug info and children
 * onto the list before rebuilding the images, or, when the fun is blank, rebuilds the images from
 * the nodes the list already holds. Each image's text fields are evaluated as expressions by the
 * list component.
 */
package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

/**
 * The Class ImageListDAOImplTELBETIX.
 * 
 * 
 */
@Dependent
@Default
public class ImageListDAOImplTELBETIX extends TelbetixTreeNodeDAO<ImageList> implements ImageListDAO {

	private static final long serialVersionUID = 1L;

	private static void initImageList(final ImageList iml) {
		List<Image> images =  iml.getNodes().stream().map(node -> {
			Image image = new Image(node);
			// The Telbetix object must be set first, because setImageAttributes reads every
			// evaluated field from it.
			image.setTelbetixObject(node.getUserObject());
			setImageAttributes(iml, image, node);
			return image;
		}).collect(Collectors.toList());
		
		iml.setImages(images);
	}

	@Override
	public ImageList reload(ImageList iml, String funToLaunch, Webup webup) {  

		// A null, empty or whitespace-only fun skips the server load, and existing nodes are only
		// re-imaged. If the nodes are also null, the list is returned unchanged.
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			TelbetixTreeNode newRoot = loadTreeNode(iml, funToLaunch);
	        
			iml.setRoot(newRoot);
			sendMessages(iml, newRoot.getMessages());
			applySetup(iml, newRoot.getSetup());
	
			newRoot.setFunFromString(iml.getFun());
	
			iml.setDebugInfo(newRoot.getDebugInfo());
	        
	        // Only the root's direct children become nodes, so the root itself gets no image.
	        iml.setNodes(newRoot.getChildren());
	        
	        initImageList(iml);
	        

		} else if (iml.getNodes() != null) {
			initImageList(iml);
		}
		return iml;
	}

	private static void setImageAttributes(BasicTelbetixUIComponent iml,Image image, TelbetixTreeNode node) {
		image.setTipo(iml.evaluateExpression(image.getTelbetixObject().getTipo()));
		image.setParametro(iml.evaluateExpression(image.getTelbetixObject().getParametro()));
		image.setDesc(iml.evaluateExpression(image.getTelbetixObject().getTesto()));
		image.setCodice(iml.evaluateExpression(image.getTelbetixObject().getCodice()));
		image.setExec(iml.evaluateExpression(image.getTelbetixObject().getExec()));
		image.setTesto(iml.evaluateExpression(image.getTelbetixObject().getTesto()));
		image.setRow(new Row(node.getRow()));
	}

}
