/*
 * Loads and maintains Fld components. `reload` sets the root tree node from the gateway, or
 * restores clones of the original objects when no fun is given. It then ensures an object exists,
 * applies variables, the default value and the row selection, and decodes descriptions.
 * `setupChanged` recomputes the graphical type and reruns the default, selection and decode steps
 * in that same order, so a selected row overrides a default before decoding.
 */
package com.telbetix.comp.fld.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class FldDAOTelbetix extends AbstractComponentDAO<Fld> implements FldDAO {

   private static final long serialVersionUID = 1L;

   @Inject
   private FunUtilityDAO funUtilityDAO;

   public FunUtilityDAO getFunUtilityDAO() {
      return funUtilityDAO;
   }

   @Override
   public void decode(final Fld fld) {
      // A decodable tree node takes precedence; its text is fetched only when null or empty. A
      // node that cannot be decoded falls through to the field's own object.
      if (fld.getTelbetixTreeNode() != null && fld.getTelbetixTreeNode().getUserObject().canBeDecoded()) {
         if ("".equals(fld.getTelbetixTreeNode().getUserObject().getTesto()) || null == fld.getTelbetixTreeNode().getUserObject().getTesto()) {
            final TelbetixObject so = fld.getTelbetixTreeNode().getUserObject();
            so.setTesto(getFunUtilityDAO().getDec(so));
         }
      } else {
         if (null != fld.getTelbetixObject()) {
            // For list objects, every entry with null or empty text is passed in one
            // `getMultipleDec` call, which is skipped when none needs it.
            if (fld.getTelbetixObject().isJLTelbetixObject()) {
               if (fld.getTelbetixObjectList() != null && !fld.getTelbetixObjectList().isEmpty()) {
                  final List<TelbetixObject> toBeDecoded = fld.getTelbetixObjectList().stream().filter(so -> so.getTesto() == null || so.getTesto().isEmpty()).collect(Collectors.toList());
                  if (!toBeDecoded.isEmpty()) {
                     getFunUtilityDAO().getMultipleDec(toBeDecoded);
                  }
               }
            } else {
               // A single object is decoded whenever it can be, even if it already has text.
               if (fld.getTelbetixObject().canBeDecoded()) {
                  final TelbetixObject so = fld.getTelbetixObject();
                  so.setTesto(getFunUtilityDAO().getDec(so));
               }

            }

         }
      }
   }

   @Override
   protected Fld reload(final Fld fld, final String funToLaunch, final Webup webup) {
      // Root and objects are cleared first, so nothing from an earlier load survives.
      fld.setRoot(null);
      fld.clearTelbetixObject();
      if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
         final TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, funToLaunch);
         // An autocomplete field still takes debug info, setup, variables, messages and actions
         // from the node, but its root stays null.
         if (!fld.isAutocomplete()) {
            fld.setRoot(root);
         }
         fld.setDebugInfo(root.getDebugInfo());
         applySetup(fld, root.getSetup());
         executeAndLogAssignments(fld, fld, root.getVariables());
         sendMessages(fld, root.getMessages());
         fld.setActions(root.getActions());
      } else {
         if (!fld.isAutocomplete() && fld.getOriginalDoggs() != null) {
            // Cloning leaves the original objects unchanged for later reloads without a fun.
            fld.getOriginalDoggs().forEach(so -> fld.addTelbetixObject(so.clone()));
         }
      }

      // With no object set, one is made from the first child's type and parameter with an empty
      // code, or an empty object when there is no child.
      if (fld.getTelbetixObject() == null) {
         if (fld.getRoot() != null && fld.getRoot().getChildCount() > 0) {
            final TelbetixObject so = ((TelbetixTreeNode) fld.getRoot().getChildAt(0)).getUserObject();
            fld.setTelbetixObject(new TelbetixObject(so.getTipo(), so.getParametro(), ""));
         } else {
            fld.setTelbetixObject(new TelbetixObject());
         }
      }

      if (fld.getRoot() != null) {
         // After a fetch these root variables run a second time, now against a field whose object
         // is set.
         executeAndLogAssignments(fld, fld, fld.getRoot().getVariables());
      }

      updateDefaulfValue(fld);

      updateSelection(fld);

      decode(fld);

      return fld;
   }

   public void setupChanged(@Observes final SetupChangedEvent<Fld> event) {
      Fld fld = event.getComp();
      if (fld.existsAndNotEmptyAttr(SetupFieldType.FLD_TYPE)) {
         fld.setGraphComp(GraphComp.fromString(fld.getResolvedAttrValue(SetupFieldType.FLD_TYPE)));
      } else {
         fld.setGraphComp(null);
      }

      updateDefaulfValue(fld);

      updateSelection(fld);

      decode(fld);

   }

   @Override
   public void updateSelection(Fld fld) {
    if (fld.hasSelectRow() || fld.isSelFirst()) {
      // Rows are 1-based: with select row 3, `getChildAt(2)` is used when the root has at least 3
      // children; otherwise selection is left as is.
      Integer rowIndex = fld.isSelFirst() ? 1 : fld.getSelectRow().intValue();
      if (fld.getRoot() != null && fld.getRoot().getChildren().size() >= rowIndex) {

        fld.setTelbetixTreeNode((TelbetixTreeNode) fld.getRoot().getChildAt(rowIndex - 1));
        if (null != fld.getTelbetixTreeNode()) {
          TelbetixObject so = fld.getTelbetixTreeNode().getUserObject();
          // The selected object is copied together with its text, so the field does not share the
          // node's instance.
          fld.setTelbetixObject(new TelbetixObject(so.getTipo(), so.getParametro(), so.getCodice()));
          fld.getTelbetixObject().setTesto(so.getTesto());
        }
      }
    }
   }
   
     private void updateDefaulfValue(final Fld fld) {
      if (fld.hasDefaultValue()) {
         // The default replaces any current object; a non-list object, or an empty value, gets a
         // single new tree node.
         fld.setTelbetixObject(new TelbetixObject(fld.getDefaultValue()));
         if (!fld.getTelbetixObject().isJLTelbetixObject() || fld.getValue().isEmpty()) {
            fld.setTelbetixTreeNode(new TelbetixTreeNode(fld.getTelbetixObject()));
         } else {
            fld.updateTreeNodeList();
         }
      }
  }
}
