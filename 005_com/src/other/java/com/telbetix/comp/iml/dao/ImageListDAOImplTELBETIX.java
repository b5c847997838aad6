/*
 * Rebuilds an image list component from a backend function. With a function, reload fills a fresh
 * root tree node over a connection that is closed afterwards, then copies title, setup, debug info
 * and child nodes onto the component. It then turns each node into an Image whose fields are
 * expressions resolved from the node's object. With a null or blank function it makes no backend
 * call and only rebuilds images from nodes already held.
 */
package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

/**
 * Data Access Object implementation for Image List
 */
@Default
@Dependent
public class ImageListDAOImplTELBETIX  extends AbstractComponentDAO<ImageList> implements ImageListDAO {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Replaces any previous image list with a new one holding one Image per node, in node order.
	 * It iterates getNodes() directly, so the node list must be non-null when this runs.
	 */
	private static void initImageList(ImageList iml) {
		iml.setImages(new ArrayList<Image>());
		for (TelbetixTreeNode node : iml.getNodes()) {
			Image image = new Image();
			image.setTelbetixObject(node.getUserObject());
			setImageAttributes(iml, image, node);
			iml.getImages().add(image);			
		}
	}

	/**
	 * Fills tn in place from its own function. The finally block closes the connection even if
	 * completion throws. In that case the exception skips sendMessages, so messages go out only
	 * after a successful load.
	 */
	private  void loadTreeNode(ImageList iml, TelbetixTreeNode tn) {

		Connection connection = null;
		try {
			connection = getConnection(tn.getFun());
			FUNToTelbetixTreeNode funToUITreeNode = new FUNToTelbetixTreeNode();
			funToUITreeNode.setConnection(connection);
			funToUITreeNode.complete(tn);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		List<TelbeTixMessage> sml = tn.getMessages();
		sendMessages(iml, sml);

	}
	
	@Override
	public ImageList reload(ImageList iml,  String funToLaunch) {
		TelbetixTreeNode newRoot = new TelbetixTreeNode();

		// A null or whitespace-only function skips loading, so images are rebuilt from existing
		// nodes, and only when there are any.
		if ((null == funToLaunch) || (funToLaunch.trim().isEmpty())) {
			if (iml.getNodes() != null) {
				initImageList(iml);
			}
		} else {
			newRoot.setFun(funToLaunch);
			iml.setTitle(resolveExpression(iml, iml.getOTitle()));
			loadTreeNode(iml, newRoot);
			applySetup(iml, newRoot.getSetup());
			newRoot.setFun(iml.getFun());
			iml.setDebugInfo(newRoot.getDebugInfo());
			iml.setNodes(newRoot.getChildren());
			initImageList(iml);
		}
		return iml;
	}
	
	/**
	 * Every field is resolved against the component, and both desc and testo come from the
	 * object's getTesto value.
	 */
	private static void setImageAttributes(BasicTelbetixUIComponent iml, Image image, TelbetixTreeNode node) {
		image.setTipo(resolveExpression(iml, image.getTelbetixObject()
				.getTipo()));
		image.setParametro(resolveExpression(iml, image
				.getTelbetixObject().getParametro()));
		image.setDesc(resolveExpression(iml, image.getTelbetixObject()
				.getTesto()));
		image.setCodice(resolveExpression(iml, image
				.getTelbetixObject().getCodice()));
		image.setExec(resolveExpression(iml, image.getTelbetixObject()
				.getExec()));
		image.setTesto(resolveExpression(iml, image.getTelbetixObject()
				.getTesto()));
		image.setRow(node.getRow());
		
		
	}

	
}
