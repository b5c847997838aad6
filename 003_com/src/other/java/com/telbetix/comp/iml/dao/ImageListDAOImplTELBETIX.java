/*
 * Refreshes an image list from a tree of nodes. For a non-blank fun, reload fills a fresh root
 * through the service gateway, forwards the root's messages, applies its setup, stores its
 * children as the list's nodes and rebuilds the images. With no fun, it only rebuilds images from
 * nodes already present, if there are any. Each image takes the node's user object and row, and
 * its text attributes are passed through the list's expression evaluation.
 */
package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Dependent
@Default
public class ImageListDAOImplTELBETIX extends AbstractComponentDAO<ImageList> implements ImageListDAO {

	private static final long serialVersionUID = 1L;

	private static void initImageList(ImageList iml) {
		// The images list is replaced rather than appended to, so after each rebuild there is
		// exactly one image per current node, in node order.
		iml.setImages(new ArrayList<>());
		for (TelbetixTreeNode node : iml.getNodes()) {
			Image image = new Image();
			image.setTelbetixObject(node.getUserObject());
			setImageAttributes(iml, image, node);

			iml.getImages().add(image);
		}
	}

	/**
	 * The gateway fills the node in place; the messages it leaves on the node are then forwarded
	 * for this list.
	 */
	private void loadTreeNode(ImageList iml, TelbetixTreeNode tn) {

		getTelbetixServiceGateway().complete(tn);

		List<TelbeTixMessage> sml = tn.getMessages();

		sendMessages(iml, sml);
	}

	@Override
	public ImageList reload(ImageList iml, String funToLaunch, Webup webup) {

		TelbetixTreeNode newRoot = new TelbetixTreeNode();

		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			newRoot.setFunFromString(funToLaunch);

			loadTreeNode(iml, newRoot);
			this.applySetup(iml, newRoot.getSetup());
			newRoot.setFunFromString(iml.getFun());

			iml.setDebugInfo(newRoot.getDebugInfo());

			iml.setNodes(newRoot.getChildren());

			initImageList(iml);
		} else {
			// Null nodes are skipped because initImageList iterates over them directly.
			if (iml.getNodes() != null)
				initImageList(iml);
		}
		return iml;
	}

	/**
	 * Every attribute is read from the image's TelbetixObject, which must already be set, and is
	 * then run through the component's evaluateExpression; only the row comes from the tree node
	 * itself.
	 */
	private static void setImageAttributes(BasicTelbetixUIComponent iml, Image image, TelbetixTreeNode node) {
		image.setTipo(iml.evaluateExpression(image.getTelbetixObject().getTipo()));
		image.setParametro(iml.evaluateExpression(image.getTelbetixObject().getParametro()));
		image.setDesc(iml.evaluateExpression(image.getTelbetixObject().getTesto()));
		image.setCodice(iml.evaluateExpression(image.getTelbetixObject().getCodice()));
		image.setExec(iml.evaluateExpression(image.getTelbetixObject().getExec()));
		image.setTesto(iml.evaluateExpression(image.getTelbetixObject().getTesto()));

		image.setRow(node.getRow());
	}
}
