/*
 * Backs the favorites UI for desktop and mobile pages. Each action builds a FUN string with
 * FunBuilder and runs it as a Dynamism on a component through DynamismManager. Adding or removing
 * an entry then reloads the favorites tree into the shared Favorite. That Favorite also holds the
 * description typed for a new entry; produceFavorite creates it lazily, and getFavorite returns
 * null until that producer or setFavorite has run.
 */
package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.event.MessageEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Favorite;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Produces;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller.
 * 
 */
@ViewScoped
@Named
public class FavoriteController implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = LoggerFactory.getLogger(FavoriteController.class);

  /**
   * Resolved through get() in getDynamismManager on each use instead of being held directly.
   */
  @Inject
  private Instance<DynamismManager> dynamismManager;
  
  @Inject
  @Current
  protected Instance<Webup> webup;
  
  @Inject
  private TelbetixServiceGateway telbetixServiceGateway;
  
  @Inject
  private LanguagesManager languageManager;
  
  @Inject
  private Event<MessageEvent> messageReceived;
  
  @Inject
  private FunBuilder funBuilder;

  /**
   * Shared between the producer below and getFavorite; the add and remove paths read and refresh
   * it.
   */
  private Favorite favorite;

  /**
   * Fills the new-entry description from the active component first, so the description and the
   * refreshed tree are ready together.
   */
  public void loadFavorites(final Favorite fav) {
    prepareAddToFavorites();
    loadFavorite(fav);
  }

  /**
   * Instead of loading the tree into a Favorite, runs the list FUN as a Dynamism on the active
   * component and returns a PrimeFaces Mobile outcome for the favorite page.
   */
  public String loadMobileFavorites(final Favorite fav) {
    final String exec = getWebup().evaluateExpression(funBuilder.buildAsString(FunHelper.LIST_FAV));
    final Dynamism d = new Dynamism(getWebup().getActiveComponent()).exec(exec);
    getDynamismManager().execute(d);
    return "pm:favorite?transition=slideup";
  }
  
  public void prepareAddToFavorites() {
    final TelbetixUIComponent comp = getWebup().getActiveComponent();
    final String title;
    // A Scheda supplies its complete title; any other component falls back to getTitle.
    if (comp instanceof Scheda) {
      title = ((Scheda)comp).getCompleteTitle();
    } else {
      title = comp.getTitle();
    }
    getFavorite().setNewFavoriteDesc(title);
  }
  
  public void openFavorite(final TelbetixTreeNode n) {
    openFavoritePriv(n);
    // After the favorite runs, hides the desktop dialog through its PrimeFaces widget 'favDlg'.
    RequestContext.getCurrentInstance().execute("PF('favDlg').hide()");
  }
  
  public String openMobileFavorite(final TelbetixTreeNode n) {
    openFavoritePriv(n);
    return "pm:main?main=slidedown";
  }
  
  private void openFavoritePriv(final TelbetixTreeNode n) {
    // The exec string comes from the node's object but runs against the active component.
    final String exec = n.getUserObject().getExec();
    final Dynamism d = new Dynamism(getWebup().getActiveComponent()).exec(exec);
    getDynamismManager().execute(d);
  }
  
  public void addToFavorite() {
    addToFavoritePriv(getWebup().getActiveComponent());
  }
  
  /**
   * Unlike the other add methods, this overload also fires a MessageEvent built from two
   * LanguagesManager strings for observers to display.
   */
  public void addToFavorite(final TelbetixUIComponent comp) {
    addToFavoritePriv(comp);
    
    final MessageEvent messageEvent = new MessageEvent();
    messageEvent.setTelbetixMessage(new TelbeTixMessage(30, languageManager.getString("MSG.0002", ""), languageManager.getString("WEB.0127", "Scheda aggiunta ai preferiti"), ""));
    messageReceived.fire(messageEvent);
  }
  
  public void addToFavoriteMobile() {
    addToFavoritePriv(getWebup().getActiveComponent());
    RequestContext.getCurrentInstance().execute("PF('addFavDlg').hide()");
  }
  
  /**
   * The add FUN combines the component's own FUN with the description held in the shared Favorite,
   * and it runs on that component. The tree is then reloaded so the new entry shows.
   */
  private void addToFavoritePriv(final TelbetixUIComponent comp) {
    final String f = comp.getFun();
    final String t = getFavorite().getNewFavoriteDesc();

    final String fun = funBuilder.buildAsString(FunHelper.ADD_TO_FAV, f, t);
    final Dynamism d = new Dynamism(comp).exec(fun);
    getDynamismManager().execute(d);
    
    loadFavorite(getFavorite());
  }
  
  public void removeNode(TelbetixTreeNode n) {
    // The remove FUN identifies the entry by the canonical form of the node's object.
    final String fun = funBuilder.buildAsString(FunHelper.REMOVE_FAV, n.getUserObject().getCanonicalForm());

    final Dynamism d = new Dynamism(getWebup().getActiveComponent()).exec(fun);
    getDynamismManager().execute(d);
    
    loadFavorite(getFavorite());
  }
  
  @Produces
  @Named("favorite")
  @Current
  public Favorite produceFavorite() {
    // Created once per controller instance, so later calls return the same object that getFavorite
    // reads.
    if (favorite == null) {
      LOGGER.trace("Creating favorite object");
      favorite = new Favorite();
    }
    return favorite;
  }
  
  private void loadFavorite(final Favorite fav) {
    final String fun = getWebup().evaluateExpression(funBuilder.buildAsString(FunHelper.LIST_FAV));
    
    // Unlike the other actions, the list is fetched straight through the gateway as a
    // TelbetixTreeNode. That node becomes the root of the Favorite passed in.
    final TelbetixTreeNode root = getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(fun));
    fav.setRoot(root);
  }
  
  public String getImageName(TelbetixTreeNode n) {
    final TelbetixObject userObject = n.getUserObject();
    // A non-empty local icon code from getI wins; otherwise the object's image name is used.
    if (userObject.getI() != null && !userObject.getI().isEmpty()) {
      return userObject.getI(); // Use local icon
    }
    return userObject.getImageName();
  }

  /********************** SETTERS/GETTERS *****************************************************/

  public DynamismManager getDynamismManager() {
    return dynamismManager.get();
  }

  public Webup getWebup() {
    return webup.get();
  }

  public Favorite getFavorite() {
    return favorite;
  }

  public void setFavorite(final Favorite favorite) {
    this.favorite = favorite;
  }

  public TelbetixServiceGateway getTelbetixServiceGateway() {
    return telbetixServiceGateway;
  }
}
