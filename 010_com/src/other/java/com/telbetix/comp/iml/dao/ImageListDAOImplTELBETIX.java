/*
 * Turns a loaded tree into the images of an ImageList. For a non-blank fun, reload loads a tree
 * root and copies its messages, setup, popup and debug info onto the list. It then stores the
 * root's children as the list's nodes. initImageList maps each node to an Image whose fields come
 * from expressions evaluated on the node's user object. With a blank fun, the images are only
 * rebuilt from nodes already present.
 */
package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Dependent
@Default
public class ImageListDAOImplTELBETIX extends TelbetixTreeNodeDAO<ImageList> implements ImageListDAO {

    private static final long serialVersionUID = 1L;

    private static void initImageList(ImageList iml) {
        // Builds one Image per node in node order and replaces the whole image list.
        List<Image> images = iml.getNodes().stream().map(node -> {
            Image image = new Image(node);
            image.setTelbetixObject(node.getUserObject());
            setImageAttributes(iml, image, node);

            return image;
        }).collect(Collectors.toList());
        iml.setImages(images);
    }

    @Override
    public ImageList reload(ImageList iml, String funToLaunch, Webup webup) {
        if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {

            TelbetixTreeNode newRoot = loadTreeNode(iml, funToLaunch);
            iml.setRoot(newRoot);
            sendMessages(iml, newRoot.getMessages());
            applySetup(iml, newRoot.getSetup());
            ComponentDAO.applyUIPopup(iml, newRoot.getUIPopup());
            newRoot.setFunFromString(iml.getFun());
            iml.setDebugInfo(newRoot.getDebugInfo());
            // Nodes must be set before initImageList, which reads them through getNodes.
            iml.setNodes(newRoot.getChildren());
            initImageList(iml);

        } else if (iml.getNodes() != null) {
            initImageList(iml);
        }

        return iml;
    }

    /**
     * From a node set the value of attributes to image
     * 
     * @param iml
     *            is the ImageList
     * @param image
     *            is the image
     * @param node
     *            is the node
     */
    private static void setImageAttributes(BasicTelbetixUIComponent iml, Image image, TelbetixTreeNode node) {
        image.setTipo(iml.evaluateExpression(image.getTelbetixObject().getTipo()));

        image.setParametro(iml.evaluateExpression(image.getTelbetixObject().getParametro()));

        // Desc and Testo are both evaluated from getTesto, so they hold the same text.
        image.setDesc(iml.evaluateExpression(image.getTelbetixObject().getTesto()));

        image.setCodice(iml.evaluateExpression(image.getTelbetixObject().getCodice()));

        image.setExec(iml.evaluateExpression(image.getTelbetixObject().getExec()));

        image.setTesto(iml.evaluateExpression(image.getTelbetixObject().getTesto()));

        // The row is copied as is, without expression evaluation.
        image.setRow(node.getRow());
    }
}
